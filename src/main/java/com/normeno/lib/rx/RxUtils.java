/*
 * Collects small RxJava helpers: a reusable transformer that subscribes upstream on the IO
 * scheduler and observes on the Android main thread, and factories that wrap one value as a
 * Flowable or an Observable.
 */
package com.normeno.lib.rx;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {
    /**
     * Apply it with compose(); subscribeOn decides where the upstream work starts, and observeOn
     * moves every later callback onto the main thread.
     */
    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Each subscription emits the captured value once and then completes; BUFFER holds the value
     * if the subscriber has not requested items yet.
     */
    public static <T> Flowable<T> flowableOf(final T value) {
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> e) throws Exception {
                try {
                    e.onNext(value);
                    e.onComplete();
                }catch (Exception ex){
                    e.onError(ex);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Observable counterpart of flowableOf, which needs no backpressure strategy.
     */
    public static <T> Observable<T> observableOf(final T value) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> e) throws Exception {
                try {
                    e.onNext(value);
                    e.onComplete();
                }catch (Exception ex){
                    e.onError(ex);
                }
            }
        });
    }
}
