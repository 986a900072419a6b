package com.melletro.njk.support;

/**
 * percent is 0 to 100. When the size is unknown, the final call passes the bytes read as
 * totalBytes.
 */
public interface ProgressListener {
    /**
     * @param downloadedBytes  已下载大小
     * @param totalBytes       总下载大小
     * @param percent          百分比
     * @param isDownloadDone   是否下载完
     * @param path             下载文件路径
     */
    void onProgress(long downloadedBytes, long totalBytes, int percent, boolean isDownloadDone, String path);
}
