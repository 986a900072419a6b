/*
 * Receives appear, disappear and back events relayed by WebViewEventDispatcher.
 */
package tech.belnevex.core.webview;

/**
 * WebView页面事件回调
 */
public interface WebViewEventCallback {
    void onViewAppear();

    void onViewDisappear();

    void onEventBack();
}
