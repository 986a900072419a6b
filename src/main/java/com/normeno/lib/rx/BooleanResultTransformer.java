/*
 * Reduces each response bean to true on success, and otherwise fails the stream with a
 * BaseException built from the response code and message; upstream work runs on the IO scheduler
 * and values arrive on the Android main thread.
 */
package com.normeno.lib.rx;

import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BooleanResultTransformer<T extends BaseResponseBean> implements ObservableTransformer<T, Boolean> {

    @Override
    public ObservableSource<Boolean> apply(Observable<T> upstream) {
        return upstream.map(response -> {
                if (!response.isSuccess()) {
                    throw new BaseException(response.getCode(), response.getMsg());
                }
                return true;
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }
}
