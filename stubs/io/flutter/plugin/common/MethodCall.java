// Stand-in for the Flutter plugin API io.flutter.plugin.common.MethodCall (not served by Maven Central).
package io.flutter.plugin.common;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
