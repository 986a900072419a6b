package tech.belnevex.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.utils.MADPLogger;

public class AppManagerDelegate {
    private static final AppManagerDelegate _instance = new AppManagerDelegate();

    private final List<Activity> activities = new ArrayList<Activity>();

    private AppManagerDelegate() {
    }

    public static AppManagerDelegate getInstance() {
        return _instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishActivity() {
        finishActivity(currentActivity());
    }

    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    // finish the pages above the newest one tagged `tag`, and that one too if isStageDelete
    public void finishToActivity(String tag, boolean isStageDelete) {
        List<Activity> toFinish = new ArrayList<Activity>();
        synchronized (this) {
            int index = -1;
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (activity.getIntent() != null && tag.equals(activity.getIntent().getStringExtra("__Tag"))) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                MADPLogger.d("AppManagerDelegate::finishToActivity::no page with tag " + tag);
                return;
            }
            for (int i = isStageDelete ? index : index + 1; i < activities.size(); i++) {
                toFinish.add(activities.get(i));
            }
        }
        for (Activity activity : toFinish) {
            finishActivity(activity);
        }
    }

    public void finishAllActivity() {
        List<Activity> all;
        synchronized (this) {
            all = new ArrayList<Activity>(activities);
        }
        for (Activity activity : all) {
            finishActivity(activity);
        }
    }

    public void exitApp() {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
