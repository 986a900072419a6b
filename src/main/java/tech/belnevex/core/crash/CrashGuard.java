package tech.belnevex.core.crash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class CrashGuard {
    private static boolean installed = false;

    private CrashGuard() {
    }

    public static synchronized void install(Context context, final CrashCallback callback) {
        if (installed) {
            return;
        }
        installed = true;
        // exceptions of other threads
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                callback.onUncaughtExceptionHappened(t, e);
            }
        });
        // exceptions of the main thread: keep the main Looper looping
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onEnterSafeMode();
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        if (isDrawFailure(e)) {
                            callback.onMayBeBlackScreen(e);
                        } else {
                            callback.onBandageExceptionHappened(e);
                        }
                    }
                }
            }
        });
    }

    private static boolean isDrawFailure(Throwable e) {
        for (StackTraceElement element : e.getStackTrace()) {
            String cls = element.getClassName();
            if ("android.view.Choreographer".equals(cls) || "android.view.ViewRootImpl".equals(cls)) {
                return true;
            }
        }
        return false;
    }
}
