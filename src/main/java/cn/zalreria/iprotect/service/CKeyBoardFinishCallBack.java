package cn.zalreria.iprotect.service;

/**
 * 键盘完成键回调
 */
public interface CKeyBoardFinishCallBack {
    public void onFinish(String cKbdName, int msgLength);
}
