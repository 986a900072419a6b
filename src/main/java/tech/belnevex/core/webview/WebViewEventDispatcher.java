/*
 * Holds back a WebView's page lifecycle and back events from the JS-side callback until injection
 * is reported. Events arriving before setInjectStatus(true) are logged and dropped, with one
 * exception. The latest appear status is stored, and if injection succeeds while it is
 * VIEW_APPEAR, onViewAppear fires at that moment.
 */
package tech.belnevex.core.webview;

import tech.belnevex.core.utils.MADPLogger;

/**
 * @Description: WebView原生事件给js层回调的封装
 */
public class WebViewEventDispatcher {

    public final static int VIEW_APPEAR = 0; //页面展现
    public final static int VIEW_DISAPPEAR = 1; //页面消失

    private boolean injected; //注入状态
    private WebViewEventCallback callback; //回调
    /**
     * -1 means no status yet, so injection on its own triggers no callback until
     * setViewAppearStatus(VIEW_APPEAR) has been called.
     */
    private int appearStatus = -1; //页面展现状态

    public void setCallback(WebViewEventCallback callback) {
        this.callback = callback;
    }

    /**
     * 回退事件分发
     */
    public void dispatchEventBack() {
        // Back presses before injection are dropped, not queued for later.
        if (injected) {
            if (callback != null) {
                callback.onEventBack();
            }
        } else {
            MADPLogger.d("WebViewEventDispatchDelegate", "WebViewEventDispatchDelegate::eventBack::waiting contextJS inject Success");
        }
    }

    /**
     * Returns to the initial state; setCallback and a fresh setInjectStatus(true) are needed
     * before events are delivered again.
     */
    public void destroy() {
        injected = false;
        appearStatus = -1;
        callback = null;
        MADPLogger.d("WebViewEventDispatchDelegate", "WebViewEventDispatchDelegate::destroy");
    }

    public void setInjectStatus(boolean status) {
        MADPLogger.d("WebViewEventDispatchDelegate", "setInjectStatus::status: " + status);
        injected = status;
        // Replays a pending appear, for example when the view appeared at status 0 before
        // injection finished.
        if (injected && appearStatus == VIEW_APPEAR) {
            if (callback != null) {
                callback.onViewAppear();
            }
        }
    }

    public boolean isInjected() {
        return injected;
    }

    /**
     * 页面展现状态分发
     *
     * @param status VIEW_APPEAR 展现，VIEW_DISAPPEAR 消失
     */
    public void setViewAppearStatus(int status) {
        // Stored before the switch, so any value other than 0 still overwrites a pending
        // VIEW_APPEAR and stops it from being replayed on injection.
        appearStatus = status;
        switch (appearStatus) {
            case VIEW_APPEAR:
                if (injected) {
                    if (callback != null) {
                        callback.onViewAppear();
                    }
                } else {
                    MADPLogger.d("WebViewEventDispatchDelegate", "WebViewEventDispatchDelegate::setViewAppearStatus::VIEW_APPEAR:waiting contextJS inject Success");
                }
                break;
            case VIEW_DISAPPEAR:
                if (injected) {
                    if (callback != null) {
                        callback.onViewDisappear();
                    }
                } else {
                    MADPLogger.d("WebViewEventDispatchDelegate", "WebViewEventDispatchDelegate::setViewAppearStatus::VIEW_DISAPPEAR:waiting contextJS inject Success");
                }
                break;
        }
    }
}
