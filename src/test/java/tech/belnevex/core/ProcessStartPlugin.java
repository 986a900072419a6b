package tech.belnevex.core;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host support (a Robolectric plugin, listed in META-INF/services): each test starts MYApplication, as a new
 * process would, but one JVM runs all tests and keeps the platform's static state. Before each start:
 * - Each start leaves Engine's endless event loop (Engine.java:596-600) on AsyncTask.THREAD_POOL_EXECUTOR, which has 20
 *   threads (and 5 backup ones), so after about 24 starts no AsyncTask would run any more (Engine's own start, HTTP
 *   requests). Here the pool may grow.
 * - Engine starts its core in the background. Until it is up, Engine's calls would reach the last test's core, whose
 *   queue no event loop may read any more; without one they wait for this start's core, as in a new process.
 */
public class ProcessStartPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).setMaximumPoolSize(Integer.MAX_VALUE);
        ReflectionHelpers.setStaticField(Engine.class, "worker", null);
    }
}
