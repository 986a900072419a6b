package com.normeno.lib.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultTransformerTest {

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static BaseResponseBean<String> bean(String json) {
        return new Gson().fromJson(json, new TypeToken<BaseResponseBean<String>>() {}.getType());
    }

    private static void assertBaseException(TestObserver<?> observer, int code, String message) {
        observer.assertError(e -> e instanceof BaseException
                && ((BaseException) e).getCode() == code && message.equals(e.getMessage()));
    }

    @Test
    public void beanResultUnwrapsResultOrThrowsBaseException() {
        assertBaseException(Observable.just(bean("{\"code\":5,\"msg\":\"bad\"}"))
                .compose(new BeanResultTransformer<>()).test(), 5, "bad");
        assertBaseException(Observable.just(bean("{\"code\":0,\"result\":null}"))
                .compose(new BeanResultTransformer<>()).test(), 0, "result is null");
        Observable.just(bean("{\"code\":0,\"result\":\"r\"}"))
                .compose(new BeanResultTransformer<>()).test().assertValues("r");
    }

    @Test
    public void booleanResultIsTrueOnSuccessAndThrowsOtherwise() {
        TestObserver<Boolean> ok = Observable.just(bean("{\"code\":0,\"msg\":\"\"}"))
                .compose(new BooleanResultTransformer<>()).test();
        ok.assertValues(true);
        TestObserver<Boolean> failed = Observable.just(bean("{\"code\":9009,\"msg\":\"expired\"}"))
                .compose(new BooleanResultTransformer<>()).test();
        assertBaseException(failed, 9009, "expired");
        assertTrue(failed.values().isEmpty());
    }
}
