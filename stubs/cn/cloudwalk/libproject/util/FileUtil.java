// Stand-in for the CloudWalk face liveness SDK (cn.cloudwalk.libproject, a device SDK, not served): no camera,
// plain file helpers.
package cn.cloudwalk.libproject.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    public static void mkDir(String path) {
        new File(path).mkdirs();
    }

    public static void writeByteArrayToFile(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (IOException e) {
            Log.w("FileUtil", "cannot write " + path, e);
        }
    }
}
