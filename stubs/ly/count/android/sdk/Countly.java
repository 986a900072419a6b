// Stand-in for the Countly fork (ly.count.android.sdk; the served ly.count.android:sdk lacks this API):
// records every call (name and arguments, in order, readable by tests) and sends nothing.
package ly.count.android.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Countly {

    /** One recorded call (stand-in only, for tests). */
    public static final class Call {
        public final String name;
        public final List<Object> args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = Collections.unmodifiableList(Arrays.asList(args));
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    public static UserData userData = new UserData();

    private static final Countly sharedInstance = new Countly();
    private static final List<Call> calls = new ArrayList<>();

    private volatile boolean initialized;
    private IExternalApi externalApi;

    public static Countly sharedInstance() {
        return sharedInstance;
    }

    static void record(String name, Object... args) {
        synchronized (calls) {
            calls.add(new Call(name, args));
        }
    }

    /** All recorded calls, in order (stand-in only, for tests). */
    public static List<Call> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The recorded calls of that name, in order (stand-in only, for tests). */
    public static List<Call> getCalls(String name) {
        List<Call> result = new ArrayList<>();
        for (Call call : getCalls()) {
            if (call.name.equals(name)) {
                result.add(call);
            }
        }
        return result;
    }

    /** Forgets the calls and the initialisation (stand-in only, for tests; the state is static). */
    public static void reset() {
        synchronized (calls) {
            calls.clear();
        }
        sharedInstance.initialized = false;
        sharedInstance.externalApi = null;
    }

    public static void onCreate(Activity activity) {
        record("onCreate", activity);
    }

    public synchronized Countly init(Context context, String serverURL, String appKey, String clientId, String appId,
                                     String appSecret, String deviceID) {
        record("init", context, serverURL, appKey, clientId, appId, appSecret, deviceID);
        this.initialized = true;
        return this;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Countly setLoggingEnabled(boolean enabled) {
        record("setLoggingEnabled", enabled);
        return this;
    }

    public Countly setHttpPostForced(boolean forced) {
        record("setHttpPostForced", forced);
        return this;
    }

    public Countly setDisableUpdateSessionRequests(boolean disable) {
        record("setDisableUpdateSessionRequests", disable);
        return this;
    }

    public Countly enableCrashReporting() {
        record("enableCrashReporting");
        return this;
    }

    public void bindExternalApi(IExternalApi api) {
        record("bindExternalApi", api);
        this.externalApi = api;
    }

    public IExternalApi getExternalApi() {
        return externalApi;
    }

    public void onStart(Activity activity, String name, String funcName, String funcType) {
        record("onStart", activity, name, funcName, funcType);
    }

    public void onStop(String name, String funcName, String funcType) {
        record("onStop", name, funcName, funcType);
    }

    public void recordEvent(String key, Map<String, String> segmentation, int count) {
        record("recordEvent", key, segmentation, count);
    }

    public void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
        record("recordEvent", key, segmentation, count, sum);
    }

    public void recordEvent(String key, Map<String, String> segmentation, int count, double sum, double dur) {
        record("recordEvent", key, segmentation, count, sum, dur);
    }

    public void launcheAPP() {
        record("launcheAPP");
    }

    public void exitAPP() {
        record("exitAPP");
    }

    public void loginSave() {
        record("loginSave");
    }

    public void loginSave(String trsId) {
        record("loginSave", trsId);
    }
}
