/*
 * Implements an annotation-driven event bus over one serialized PublishSubject. register scans an
 * object's own declared methods for @Subscribe, turns each one- or zero-parameter method into a
 * Subscriber, records it in the lookup maps and subscribes it to a stream filtered by type or by
 * code, storing the Disposable under the object. The post methods push into the subject, and
 * unregister disposes the object's subscriptions and removes its entries, so a method receives
 * events only between register and unregister.
 */
package com.normeno.lib.rxbus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RxBus {

    public static final String LOG_TAG = "RXBUS_LOG";
    private static volatile RxBus INSTANCE;

    // 持有所有Subscribe的Observable和Subscriber事件源, 在取消订阅时使用
    private Map<Object, List<Disposable>> subscriptionsByTarget = new HashMap<>();
    // 根据注册对象获取该对象里的所有订阅事件的方法事件参数类型
    private Map<Object,  List<Class>> eventTypesByTarget = new HashMap<>();
    // 根据事件参数来找到所有该事件下的subscriber
    private Map<Class, List<Subscriber>> subscribersByEventType = new HashMap<>();

    private RxBus() {
    }

    /**
     * Double-checked locking: the volatile INSTANCE lets the unlocked first check see a fully
     * built bus, and the lock makes only the first caller create it.
     */
    public static RxBus getDefault() {
        if (INSTANCE == null) {
            synchronized (RxBus.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RxBus();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 暴露Flowable，配合RxJava的操作符可对一类事件进行操作，过滤，转换
     */
    public <T> Flowable<T> toObservable(Class<T> eventType) {
        // Matches plain post() events whose runtime type is eventType or a subclass; code events
        // arrive wrapped in BusEvent, so a String stream never sees postWithCode(5, "x").
        return bus.toFlowable(BackpressureStrategy.BUFFER).ofType(eventType);
    }

    /**
     * 暴露Flowable，配合RxJava的操作符可对一类事件进行操作，过滤，转换
     */
    private <T> Flowable<T> toObservableWithCode(final int code, final Class<T> eventType) {
        // Keeps BusEvents whose code matches and whose payload fits eventType, then unwraps the
        // payload: postWithCode(5, "x") reaches a code-5 String method, but not a code-5 Integer
        // method or a code-6 one.
        return bus.toFlowable(BackpressureStrategy.BUFFER).ofType(BusEvent.class)
                .filter(new Predicate<BusEvent>() {
                    @Override
                    public boolean test(BusEvent event) throws Exception {
                        return event.getCode() == code && eventType.isInstance(event.getData());
                    }
                }).map(new Function<BusEvent, Object>() {
                    @Override
                    public Object apply(BusEvent event) throws Exception {
                        return event.getData();
                    }}).cast(eventType);
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Wrapping the payload with its code lets code-filtered streams tell it apart from plain
     * posts.
     */
    public void postWithCode(int code, Object event) {
        bus.onNext(new BusEvent(code, event));
    }

    public void postCode(int code) {
        // The empty BusMessage payload is what lets zero-parameter methods, registered under
        // BusMessage, receive the code.
        bus.onNext(new BusEvent(code, new BusMessage()));
    }

    public void register(Object instance){
        // getDeclaredMethods returns the class's own methods of any visibility but none inherited
        // from superclasses; annotated methods with two or more parameters match neither branch
        // and are skipped.
        Method[] methods = instance.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if(!method.isAnnotationPresent(Subscribe.class)){
                continue;
            }
            Class<?>[] paramTypes = method.getParameterTypes();
            if(paramTypes != null && paramTypes.length == 1) {
                Class<?> eventType = paramTypes[0];
                addEventType(instance, eventType);
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                int code = subscribe.code();
                ThreadMode threadMode = subscribe.threadMode();
                Subscriber subscriber = new Subscriber(instance, method, eventType, code, threadMode);
                addSubscriber(eventType, subscriber);

                subscribeEvent(subscriber);
            }else if (paramTypes == null || paramTypes.length == 0) {
                addEventType(instance, BusMessage.class);
                Class<?> eventType = BusMessage.class;
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                int code = subscribe.code();
                ThreadMode threadMode = subscribe.threadMode();
                Subscriber subscriber = new Subscriber(instance, method, eventType, code, threadMode);
                addSubscriber(eventType, subscriber);

                subscribeEvent(subscriber);
            }
        }
    }

    /**
     * Private wrapper pairing a code with the posted payload, used only by the code-based post
     * methods and their filter.
     */
    private class BusEvent {
        private int code;

        private Object data;

        public BusEvent() {
        }

        private int getCode() {
            return code;
        }

        private Object getData() {
            return data;
        }

        private BusEvent(int code, Object data) {
            this.code = code;
            this.data = data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    private void addEventType(Object target, Class eventType) {
        List<Class> eventTypes = eventTypesByTarget.get(target);
        if (eventTypes == null) {
            eventTypes = new ArrayList<>();
            eventTypesByTarget.put(target, eventTypes);
        }
        // Each event type is listed once per target, so unregister visits it once.
        if(!eventTypes.contains(eventType)){
            eventTypes.add(eventType);
        }
    }

    private void addSubscriber(Class eventType, Subscriber subscriber){
        List<Subscriber> subscribers = subscribersByEventType.get(eventType);
        if (subscribers == null) {
            subscribers = new ArrayList<>();
            subscribersByEventType.put(eventType, subscribers);
        }
        if(!subscribers.contains(subscriber)){
            subscribers.add(subscriber);
        }
    }

    private void addDisposable(Object target, Disposable disposable) {
        List<Disposable> disposables = subscriptionsByTarget.get(target);
        if (disposables == null) {
            disposables = new ArrayList<>();
            subscriptionsByTarget.put(target, disposables);
        }
        if (!disposables.contains(disposable)) {
            disposables.add(disposable);
        }
    }

    /**
     * Disposes every subscription the instance made, strips its Subscriber entries for each
     * recorded event type, then forgets the instance; an instance that was never registered is
     * ignored.
     */
    public void unregister(Object instance) {
        List<Class> subscribedTypes = eventTypesByTarget.get(instance);
        if (subscribedTypes != null) {
            for (Class eventType : subscribedTypes) {
                disposeByTarget(instance);
                removeSubscriber(instance, eventType);
            }
            eventTypesByTarget.remove(instance);
        }
    }

    private void disposeByTarget(Object target) {
        // Removing the list first means later calls in the unregister loop find nothing left to
        // dispose.
        List<Disposable> disposables = subscriptionsByTarget.remove(target);
        if (disposables != null) {
            Iterator<Disposable> iterator = disposables.iterator();
            while (iterator.hasNext()) {
                Disposable disposable = iterator.next();
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                    iterator.remove();
                }
            }
        }
    }

    private void removeSubscriber(Object instance, Class eventType) {
        List<Subscriber> subscribers = subscribersByEventType.get(eventType);
        if (subscribers != null) {
            Iterator<Subscriber> iterator = subscribers.iterator();
            while (iterator.hasNext()) {
                Subscriber subscriber = iterator.next();
                // Only this target's entries go; other objects subscribed to the same event type
                // stay.
                if (subscriber.target.equals(instance)) {
                    iterator.remove();
                }
            }
        }
    }

    private void subscribeEvent(final Subscriber subscriber) {
        Flowable observable;
        // Code -1, the annotation default, selects the plain type stream; any other code selects
        // the BusEvent stream filtered by that code.
        if (subscriber.code == -1) {
            observable = toObservable(subscriber.parameterType);
        } else {
            observable = toObservableWithCode(subscriber.code, subscriber.parameterType);
        }
        observable = applyThreadMode(observable, subscriber);
        Disposable disposable = observable.subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) throws Exception {
                invokeSubscriber(subscriber, event);
            }
        });
        // Stored under the target so unregister can dispose it later.
        addDisposable(subscriber.target, disposable);
    }

    private Flowable applyThreadMode(Flowable observable, Subscriber subscriber) {
        Scheduler anotherThreadScheduler;
        // CURRENT_THREAD uses trampoline, which keeps delivery on the thread that pushed the event
        // instead of switching threads.
        switch (subscriber.threadMode) {
            case NEW_THREAD:
                anotherThreadScheduler = Schedulers.newThread();
                break;
            case CURRENT_THREAD:
                anotherThreadScheduler = Schedulers.trampoline();
                break;
            case MAIN:
                anotherThreadScheduler = AndroidSchedulers.mainThread();
                break;
            default:
                throw new IllegalStateException("Unknown thread mode: " + subscriber.threadMode);
        }
        return observable.observeOn(anotherThreadScheduler);
    }

    private void invokeSubscriber(Subscriber subscriber, Object event) {
        Class<?> eventType = subscriber.parameterType;
        // Looks the subscriber up again in the shared map, so after unregister has removed it a
        // delivery still in flight invokes nothing; the code compared is read from the method's
        // annotation.
        List<Subscriber> subscribers = subscribersByEventType.get(eventType);
        if (subscribers != null) {
            if (subscribers != null && subscribers.size() > 0) {
                for (Subscriber s : subscribers) {
                    int sCode = s.method.getAnnotation(Subscribe.class).code();
                    if (sCode == subscriber.code && subscriber.target.equals(s.target) && subscriber.method.equals(s.method)) {
                        s.invoke(event);
                    }
                }
            }
        }
    }

    /**
     * toSerialized lets post run from several threads while subscribers still get one event at a
     * time; a PublishSubject delivers only events posted after a stream subscribes.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
}
