// Stand-in for the Weex SDK (com.taobao.weex, not served): the bridge's callback; here it records each call
// (argument and whether it was keep-alive), thread-safe, readable by tests.
package com.taobao.weex.bridge;

import java.util.ArrayList;
import java.util.List;

public class SimpleJSCallback implements JSCallback {

    public static final class Call {
        public final Object data;
        public final boolean keepAlive;

        Call(Object data, boolean keepAlive) {
            this.data = data;
            this.keepAlive = keepAlive;
        }

        @Override
        public String toString() {
            return (keepAlive ? "keepAlive " : "") + data;
        }
    }

    private final List<Call> calls = new ArrayList<>();

    @Override
    public synchronized void invoke(Object data) {
        calls.add(new Call(data, false));
    }

    @Override
    public synchronized void invokeAndKeepAlive(Object data) {
        calls.add(new Call(data, true));
    }

    public synchronized List<Call> getCalls() {
        return new ArrayList<>(calls);
    }

    /** The argument of the latest call, or null if none. */
    public synchronized Object getLastData() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).data;
    }
}
