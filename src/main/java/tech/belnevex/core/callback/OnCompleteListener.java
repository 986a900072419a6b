package tech.belnevex.core.callback;

/**
 * 执行完成回调
 */
public interface OnCompleteListener {
    /**
     * 完成回调
     */
    void onComplete();
}
