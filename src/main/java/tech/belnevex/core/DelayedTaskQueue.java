package tech.belnevex.core;

import android.os.Handler;
import android.os.Looper;

public class DelayedTaskQueue extends Handler {
    public DelayedTaskQueue() {
        super(Looper.getMainLooper());
    }
}
