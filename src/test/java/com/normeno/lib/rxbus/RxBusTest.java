package com.normeno.lib.rxbus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    public static class Listener {
        public final List<String> calls = new ArrayList<>();

        @Subscribe(code = 7)
        public void on(String s) {
            calls.add("on:" + s);
        }

        @Subscribe(code = 9)
        public void ping() {
            calls.add("ping");
        }

        @Subscribe
        public void any(CharSequence s) {
            calls.add("any:" + s);
        }
    }

    @Test
    public void codedEventsReachAnnotatedMethodsUntilUnregistered() {
        RxBus bus = RxBus.getDefault();
        Listener listener = new Listener();
        bus.register(listener);

        bus.postWithCode(7, "x");
        bus.postWithCode(8, "x");
        bus.postCode(9);
        assertEquals(List.of("on:x", "ping"), listener.calls);

        bus.unregister(listener);
        bus.postWithCode(7, "y");
        bus.postCode(9);
        assertEquals(List.of("on:x", "ping"), listener.calls);
    }

    @Test
    public void unregisteringOneListenerKeepsAnotherOfTheSameClass() {
        Listener gone = new Listener();
        Listener kept = new Listener();
        RxBus.getDefault().register(gone);
        RxBus.getDefault().register(kept);
        RxBus.getDefault().unregister(gone);
        RxBus.getDefault().postCode(9);
        assertEquals(List.of("ping"), kept.calls);
        RxBus.getDefault().unregister(kept);
    }

    @Test
    public void eventOfASubtypeReachesHandlerOfItsSupertype() {
        Listener listener = new Listener();
        RxBus.getDefault().register(listener);
        RxBus.getDefault().post("x");
        assertEquals(List.of("any:x"), listener.calls);
        RxBus.getDefault().unregister(listener);
    }

    @Test
    public void toObservableReceivesPostedEventsOfItsType() {
        TestSubscriber<Integer> subscriber = RxBus.getDefault().toObservable(Integer.class).test();
        RxBus.getDefault().post("other");
        RxBus.getDefault().post(1);
        subscriber.assertValues(1);
        subscriber.dispose();
    }
}
