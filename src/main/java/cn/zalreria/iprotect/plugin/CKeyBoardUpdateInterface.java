/*
 * This is a callback that reports a channel name, a keyboard name and the current input length.
 */
package cn.zalreria.iprotect.plugin;

public interface CKeyBoardUpdateInterface {
    public void update( String channelName, String cKbdName, int msgLength);
}
