/*
 * Values that RxBus.applyThreadMode maps onto RxJava schedulers for delivery.
 */
package com.normeno.lib.rxbus;

public enum ThreadMode {
    /**
     * 当前所在线程
     */
    CURRENT_THREAD,
    /**
     * 主线程
     */
    MAIN,
    /**
     * 新开启一个线程
     */
    NEW_THREAD
}
