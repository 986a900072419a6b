package tech.belnevex.core.device;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static void saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            Log.e("FileUtils", "saveBitmap: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void logLongMessage(String tag, String msg) {
        if (msg == null) {
            return;
        }
        int chunk = 3000;
        for (int i = 0; i < msg.length(); i += chunk) {
            Log.d(tag, msg.substring(i, Math.min(msg.length(), i + chunk)));
        }
    }
}
