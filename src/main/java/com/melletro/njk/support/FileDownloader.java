/*
 * Streams an OkHttp response body into a file at the root of external storage and reports progress
 * to a ProgressListener while it reads. A file that already exists with exactly the advertised
 * length counts as complete and is returned without reading the body. Any other existing file is
 * deleted and downloaded again from the start. The method returns the File on success or null
 * after an IOException. The body is always closed, and so are the streams that were opened.
 */
package com.melletro.njk.support;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class FileDownloader {

    public File saveToFile(ResponseBody responseBody, String fileName, ProgressListener progressListener) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath(); //保存文件的目录
        // This is -1 when the server sends no length, which changes both the percent math and the
        // final report below.
        long totalSize = responseBody.contentLength();//获取下载总数
        int lastPercent = 0;//最后下载百分比
        long sumSize = 0;//实际下载字节数
        // The file is read in 2 KB chunks, and there is one progress check per chunk.
        byte[] buffer = new byte[2 * 1024];//设置读取缓存
        int length = 0;//下载的字节数
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            //拿文件流
            inputStream = responseBody.byteStream();
            //要保存的文件，不存在则创建
            File file = new File(dir, fileName);
            if (!file.exists()) {//如果文件不存在则创建
                file.createNewFile();
            } else if (file.length() == totalSize) {//如果文件大小等于服务器文件大小，直接下载完成，返回
                progressListener.onProgress(totalSize, totalSize, 100, true, file.toString());
                return file;
            } else {//文件大小不一致，删除后重新创建
                file.delete();
                file = new File(dir, fileName);
                file.createNewFile();
            }
            //根据文件创建输出流
            fileOutputStream = new FileOutputStream(file);
            while ((length = inputStream.read(buffer)) != -1) {
                sumSize += length;
                fileOutputStream.write(buffer, 0, length);
                // Example: 51,200 of 204,800 bytes gives 0.25 × 100 = 25. With totalSize -1 the
                // result is negative, so no tick fires during the loop.
                int percent = (int) (1.0f * sumSize / totalSize * 100);
                // Only a rising whole percent is reported; chunks that leave the percent unchanged
                // send nothing.
                if (percent > lastPercent) {//记录下载的百分比
                    // The done flag is true only when the byte count exactly equals the advertised
                    // length.
                    boolean isDownloadDone = sumSize == totalSize;
                    progressListener.onProgress(sumSize, totalSize, percent, isDownloadDone, file.toString());
                    lastPercent = percent;
                }
            }
            fileOutputStream.flush();
            // When the length is unknown, a single final 100% tick is sent, using the counted
            // bytes as both done and total.
            if (totalSize < 0) {//服务器未给出文件大小，读完即下载完成
                progressListener.onProgress(sumSize, sumSize, 100, true, file.toString());
            }
            return file;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The body and its input stream are closed in one try and the output stream in
                // another, so a failure closing the first does not skip closing the file.
                responseBody.close();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
