/*
 * This is a state callback, and its three strings are the messages CKeyBoard compares without
 * regard to case before calling receive.
 */
package cn.zalreria.iprotect.plugin;

public interface CKeyBoardStateInterface {
    public final static String STATE_UPDATE = "UpdateInfo";
    public final static String STATE_CLOSE = "CloseInfo";
    public final static String STATE_OPEN = "OpenInfo";

    public void receive(String channelName, String cKbdName, String cKbdInfo, int msgLength);
}
