package tech.belnevex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class Router {
    private static final Router _router = new Router();

    private final Map<String, Class<? extends Activity>> activityRoutes = new HashMap<String, Class<? extends Activity>>();
    private final Map<String, RouterCallback> callbackRoutes = new HashMap<String, RouterCallback>();
    private Context context;

    public static abstract class RouterCallback {
        public abstract void run(Context context, Bundle extras);
    }

    private Router() {
    }

    public static Router sharedRouter() {
        return _router;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public synchronized void map(String name, Class<? extends Activity> targetActivity) {
        activityRoutes.put(name, targetActivity);
    }

    public synchronized void map(String name, RouterCallback targetCallback) {
        callbackRoutes.put(name, targetCallback);
    }

    public synchronized boolean isCallbackUrl(String name) {
        return name != null && callbackRoutes.containsKey(name);
    }

    public void open(String name, Bundle extras) {
        open(name, extras, this.context);
    }

    public void open(String name, Bundle extras, Context context) {
        RouterCallback callback;
        Class<? extends Activity> target;
        synchronized (this) {
            callback = callbackRoutes.get(name);
            target = activityRoutes.get(name);
        }
        if (callback != null) {
            callback.run(context, extras);
            return;
        }
        if (target == null) {
            throw new RuntimeException("No route found for module: " + name);
        }
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openExternal(String url) {
        openExternal(url, this.context);
    }

    public void openExternal(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
