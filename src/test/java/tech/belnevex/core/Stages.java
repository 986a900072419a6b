package tech.belnevex.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test support: waits for the activities the core starts, builds them, and destroys them after each test. */
public final class Stages {
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    private Stages() {
    }

    /** Idles the main looper until an activity start is recorded (at most 5 s); null if none. */
    public static Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 100; i++) { // real 50 ms sleeps (Robolectric fakes System.currentTimeMillis)
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Idles the main looper while waiting up to 5 s for a condition set by another thread. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a page of the core's pool (web by default) for the url and returns it resumed. */
    public static <T extends Activity> T page(String url) throws Exception {
        Engine.launchStage(url);
        return open(nextStarted());
    }

    /** A Weex page intent on a pool context the core made (extras are read before the context's params). */
    public static Intent weexPage(String... extras) throws Exception {
        Engine.launchStage("https://a.invalid/host");
        Intent started = nextStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexActivity.class)
                .putExtra("__ContextID", started.getStringExtra("__ContextID"));
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    public static ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    public static void destroyAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the test
            }
        }
        controllers.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
