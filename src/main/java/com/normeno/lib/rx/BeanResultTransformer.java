/*
 * Maps each response bean to its result, and fails the stream with a BaseException when the
 * response is unsuccessful or has no result; upstream work runs on the IO scheduler and results
 * arrive on the Android main thread.
 */
package com.normeno.lib.rx;

import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BeanResultTransformer<T extends BaseResponseBean<R>, R> implements ObservableTransformer<T, R> {

    @Override
    public ObservableSource<R> apply(Observable<T> upstream) {
        return upstream.map(response -> {
                if (!response.isSuccess()) {
                    throw new BaseException(response.getCode(), response.getMsg());
                }
                // A successful response with a null result also fails, still carrying the response
                // code.
                if (response.getResult() == null) {
                    throw new BaseException(response.getCode(), "result is null");
                }
                return response.getResult();
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }
}
