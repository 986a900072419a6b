/*
 * Detects when the app as a whole moves between foreground and background and reports each move to
 * Countly and to an optional ServiceWorker. A resume while isForeground is false counts as a
 * return to the foreground. A stop that AppUtils reports as leaving the foreground counts as going
 * to the background. activityCount rises on each start and falls on each stop; when it reaches
 * zero, a back-stage tip taken from the current activity's context session is shown as a toast.
 * Created and destroyed activities are registered with and removed from AppManagerDelegate.
 */
package tech.belnevex.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import ly.count.android.sdk.Countly;

import tech.belnevex.core.command.EventManager;
import tech.belnevex.core.utils.MADPLogger;

import worker.ServiceWorker;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

	private ServiceWorker serviceWorker;
	/**
	 * Started activities minus stopped ones; it reaches zero when every started activity has
	 * stopped.
	 */
	private int activityCount = 0;
	/**
	 * Holds the last non-empty tip, so a later stop whose session value is empty still shows the
	 * earlier tip.
	 */
	private String backStageTip;
	private boolean isForeground;

	public AppLifecycleTracker(ServiceWorker serviceWorker) {
		this.serviceWorker = serviceWorker;
	}

	public void setServiceWorker(ServiceWorker serviceWorker) {
		this.serviceWorker = serviceWorker;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		MADPLogger.i(activity.getClass().getSimpleName(), "onCreate(Bundle)");
		AppManagerDelegate.getInstance().addActivity(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		AppManagerDelegate.getInstance().removeActivity(activity);
		MADPLogger.i(activity.getClass().getSimpleName(), "onDestroy()");
		MADPLogger.i(Engine.class.getSimpleName(),
				"onActivityDestroyed AppManagerDelegate :listen activity to destroy, activity :" + activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		MADPLogger.i(activity.getClass().getSimpleName(), "onPause()");
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Only the first resume after a background move calls launcheAPP and willWakeup; switching
		// between two activities keeps isForeground true, so neither call repeats.
		if (!isForeground) {
			isForeground = true;
			if (Countly.sharedInstance().isInitialized())
				Countly.sharedInstance().launcheAPP();
			if (serviceWorker != null) {
				serviceWorker.willWakeup();
			}
		}
		MADPLogger.i(activity.getClass().getSimpleName(), "Current Activity Set:" + activity);
		// Runs on every resume, not only on a return to the foreground.
		EventManager.getInstance().finishAllReplaceActivity();
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		MADPLogger.i(activity.getClass().getSimpleName(), "onSaveInstanceState(Bundle)");
	}

	@Override
	public void onActivityStarted(Activity activity) {
		MADPLogger.i(activity.getClass().getSimpleName(), "onStart()::mActivityCount=" + activityCount);
		// Incremented after logging, so the log shows the count before this start.
		activityCount++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		MADPLogger.i(activity.getClass().getSimpleName(), "onStop()::mActivityCount=" + activityCount);
		// The background move is decided by AppUtils.isAppOnForeground, not by activityCount.
		if (!AppUtils.isAppOnForeground(activity)) {
			isForeground = false;
			if (Countly.sharedInstance().isInitialized())
				Countly.sharedInstance().exitAPP();
			if (serviceWorker != null) {
				serviceWorker.willSleep();
			}
		}
		activityCount--;
		// For example, one started activity gives a count of 1, which its stop brings to 0; the
		// tip step then runs if a current activity is still tracked.
		if (activityCount == 0 && AppManagerDelegate.getInstance().currentActivity() != null) {
			String tip = "";
			if (ContextPool.sharedPool().get(AppManagerDelegate.getInstance().currentActivity()) != null) {
				tip = ContextPool.sharedPool().get(AppManagerDelegate.getInstance().currentActivity())
						.sessionGetString("x-backStageTip");
			}
			MADPLogger.i(activity.getClass().getSimpleName(), "onStop()::x-backStageTip=" + tip);
			// Only a non-empty session value replaces the stored tip.
			if (!TextUtils.isEmpty(tip)) {
				backStageTip = tip;
			}
			if (!TextUtils.isEmpty(backStageTip)) {
				MADPLogger.i(activity.getClass().getSimpleName(),
						"onStop()::_BackStageTip=" + backStageTip + "::Toast.show()");
				Toast.makeText(AppManagerDelegate.getInstance().currentActivity(), backStageTip, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
