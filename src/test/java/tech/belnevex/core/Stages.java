package tech.belnevex.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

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

    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        return Stages.<T>build(intent).setup().get();
    }

    /** A controller for the intent's activity, destroyed after the test. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> build(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        controllers.add(controller);
        return controller;
    }

    public static ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    /** Forgets pages an earlier test left alive: the platform's page registry is static, one per JVM. */
    public static void forgetLeftovers() {
        Activity left;
        while ((left = AppManagerDelegate.getInstance().currentActivity()) != null) {
            AppManagerDelegate.getInstance().removeActivity(left);
        }
    }

    public static void destroyAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            Lifecycle.State state = ((LifecycleOwner) c.get()).getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                continue;
            }
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                c.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                c.stop();
            }
            c.destroy();
        }
        controllers.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
