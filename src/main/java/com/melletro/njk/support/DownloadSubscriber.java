/*
 * RxJava subscriber that receives an HTTP response body, saves it through FileDownloader and
 * passes progress on to subclasses. The blocking save in onNext runs on whatever thread delivers
 * the body. Each progress tick is moved to the Android main thread before the abstract onProgress
 * is called. A failed save goes to onError, which only prints the stack trace.
 */
package com.melletro.njk.support;

import android.annotation.SuppressLint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class DownloadSubscriber extends DisposableSubscriber<ResponseBody> {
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
        File file = fileDownloader.saveToFile(responseBody, fileName, new ProgressListener() {
            @Override
            public void onProgress(final long downloadedBytes, final long totalBytes, final int percent, final boolean isDownloadDone, final String path) {
                // Each tick gets its own one-item Observable, whose job is to hop to the main
                // thread. Repeated percents are already held back by FileDownloader, which reports
                // only when the percent rises.
                Observable.just(percent)
                        .distinctUntilChanged()    // 过滤掉重复数字
                        .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Consumer<Integer>() {
                         @Override
                         public void accept(@NonNull Integer integer) {
                             // The int percent is widened to the float parameter of the abstract
                             // callback.
                             DownloadSubscriber.this.onProgress(downloadedBytes, totalBytes, percent, isDownloadDone, path);
                         }
          }); }
        });
        // saveToFile returns null when creating or writing the file throws. onError here is this
        // class's own override, so the failure is only printed.
        if (file == null) {//下载或写文件失败
            onError(new IOException("Download failed: " + fileName));
        }
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
    }
    public abstract void onProgress(long downloadedBytes, long totalBytes, float percent, boolean isDownloadDone, String path);
}
