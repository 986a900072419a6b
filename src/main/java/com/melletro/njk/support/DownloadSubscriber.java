package com.melletro.njk.support;

import android.annotation.SuppressLint;

import io.reactivex.android.c.a;
import io.reactivex.annotations.e_2;
import io.reactivex.r0.g_2;
import io.reactivex.subscribers.c_2;
import io.reactivex.z;

import okhttp3.ResponseBody;

public abstract class DownloadSubscriber extends c_2<ResponseBody> {
    private String fileName;

    public DownloadSubscriber(String fileName) {
        this.fileName=fileName;
    }


    @Override
    public void onComplete() {
    }

    @SuppressLint("CheckResult")
    @Override
    public void onNext(final ResponseBody responseBody) {
        FileDownloader fileDownloader = new FileDownloader();
        fileDownloader.saveToFile(responseBody, fileName, new ProgressListener() {
            @Override
            public void onProgress(final long downloadedBytes, final long totalBytes, final int percent, final boolean isDownloadDone, final String path) {
                z.just(percent)
                        .distinctUntilChanged()    // 过滤掉重复数字
                        .observeOn(a.a())
                     .subscribe(new g_2<Integer>() {
                         @Override
                         public void accept(@e_2 Integer integer) {
                             DownloadSubscriber.this.onProgress(downloadedBytes, totalBytes, percent, isDownloadDone, path);
                         }
          }); }
        });
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
    }
    public abstract void onProgress(long downloadedBytes, long totalBytes, float percent, boolean isDownloadDone, String path);
}
