// Stand-in for the Flutter plugin API io.flutter.plugin.common.BinaryMessenger (not served; simplified: no codec).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
