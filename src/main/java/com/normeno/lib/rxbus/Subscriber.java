/*
 * Binds one annotated method to the object it belongs to, along with its event type, code and
 * thread mode; RxBus creates one per registered method and calls invoke for each delivered event.
 */
package com.normeno.lib.rxbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Subscriber {

    /**
     * 订阅事件的方法
     */
    public Method method;

    /**
     * 处理事件的线程类型
     */
    public ThreadMode threadMode;

    public Class<?> parameterType;

    /**
     * 处理事件的对象
     */
    public Object target;

    /**
     * 事件码
     */
    public int code;

    public Subscriber(Object target, Method method, Class<?> parameterType, int code, ThreadMode threadMode) {
        this.method = method;
        this.threadMode = threadMode;
        this.parameterType = parameterType;
        this.target = target;
        this.code = code;
    }

    /**
     * 触发方法调用
     */
    public void invoke(Object parameter) {
        // Passes the event only to one-parameter methods, while zero-parameter methods are called
        // bare; reflection failures are printed and swallowed, so a throwing handler does not end
        // the bus subscription.
        try {
            Class<?>[] paramTypes = method.getParameterTypes();
            if (paramTypes != null && paramTypes.length == 1) {
                method.invoke(target, parameter);
            } else if (paramTypes == null || paramTypes.length == 0) {
                method.invoke(target);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
