// Stand-in for the Countly fork (ly.count.android.sdk; the served ly.count.android:sdk lacks this API):
// user details; each call is recorded in Countly's call list, nothing is sent.
package ly.count.android.sdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserData {
    /** Countly's predefined user fields. */
    public static final List<String> MAINKEYS = Collections.unmodifiableList(Arrays.asList(
            "name", "username", "email", "organization", "phone", "picture", "gender", "byear"));

    public void setUserData(Map<String, String> data, Map<String, String> customData) {
        Countly.record("setUserData", data, customData);
    }

    public void outLogin() {
        Countly.record("outLogin");
    }
}
