package tech.belnevex.core;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test host support (a Robolectric plugin, listed in META-INF/services): each test starts MYApplication, and each start
 * leaves Engine's endless event loop (Engine.java:596-600) on AsyncTask.THREAD_POOL_EXECUTOR, which has 20 threads (and
 * 5 backup ones). One JVM runs all tests, so after about 24 starts no AsyncTask would run any more (Engine's own start,
 * HTTP requests). On a device there is one start per process; here the pool may grow before each start.
 */
public class AsyncTaskPoolPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).setMaximumPoolSize(Integer.MAX_VALUE);
    }
}
