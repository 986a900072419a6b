/*
 * Handles FinishStage. With no tag on the event it finishes the current activity through
 * AppManagerDelegate. With a tag it asks AppManagerDelegate.finishToActivity to finish back to the
 * activity matching that tag, passing along the event's stage-delete flag.
 */
package tech.belnevex.core.command;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class FinishStageEventHandler implements CommandHandler {
    @Override
    public boolean accepts(Event e) {
        return "FinishStage".equals(e.getCommand());
    }

    @Override
    public void handle(Application app, ServiceWorker worker, Event e, Environ ctx) {
        if (TextUtils.isEmpty(e.getTag())) {
            //关闭当前页面
            Activity currentActivity = AppManagerDelegate.getInstance().currentActivity();
            // With no current activity nothing is closed.
            if (currentActivity != null) {
                MADPLogger.d("FinishStageEvent::handleEvent: activity:" + currentActivity);
                AppManagerDelegate.getInstance().finishActivity(currentActivity);
            }
        } else {
            //根据Tag关闭页面
            AppManagerDelegate.getInstance().finishToActivity(e.getTag(), e.getIsStageDelete());
        }
    }
}
