/*
 * Shows and hides an indexing indicator for GetChangeList events whose ID is Start or Finish;
 * other IDs are ignored. Both steps are posted to the main looper. When a ResourcIndexingListener
 * was supplied, it receives the current activity and the built-in ResourceIndexingDialog is not
 * used. The dialog field carries state from a Start to its later Finish.
 */
package tech.belnevex.core.command;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.resindex.ResourcIndexingListener;
import tech.belnevex.core.resindex.ResourceIndexingDialog;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class ResourceIndexingHandler implements CommandHandler {
    private static final String TAG = "ResourceIndexingEvent";
    private ResourcIndexingListener indexingListener = null;
    /**
     * Reused across Start events while it belongs to the current activity; it is read and written
     * only inside main-looper runnables.
     */
    private ResourceIndexingDialog indexingDialog;

    public ResourceIndexingHandler(ResourcIndexingListener indexingListener) {
        this.indexingListener = indexingListener;
    }

    @Override
    public boolean accepts(Event event) {
        return "GetChangeList".equals(event.getCommand());
    }

    @Override
    public void handle(Application app, ServiceWorker worker, Event event, Environ env) {
        if ("Start".equals(event.getID())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = AppManagerDelegate.getInstance().currentActivity();
                    MADPLogger.d(TAG, "syncStart activity="+activity+" ; indexingListener = "+indexingListener);
                    // Without a listener a dialog needs an activity, so Start does nothing when
                    // none is current; the listener, by contrast, is called even with a null
                    // activity.
                    if (indexingListener == null) {
                        if (activity == null) {
                            return;
                        }
                        // A new dialog is built when none exists or the current activity has
                        // changed, so a dialog is never shown on an earlier owner.
                        if (indexingDialog == null || indexingDialog.getOwnerActivity() != activity) {
                            indexingDialog = new ResourceIndexingDialog(activity);
                            indexingDialog.setOwnerActivity(activity);
                        }
                        indexingDialog.show();
                    } else {
                        indexingListener.startIndexing(activity);
                    }
                }
            });
        } else if ("Finish".equals(event.getID())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MADPLogger.d(TAG, "syncFinish ; indexingListener = "+indexingListener);
                    // Finish dismisses whatever dialog the last Start left, even if the activity
                    // has changed since; the listener gets the activity current at Finish time,
                    // which may differ from the one passed at Start.
                    if (indexingListener == null) {
                        if (indexingDialog != null) {
                            indexingDialog.dismiss();
                        }
                    } else {
                        Activity activity = AppManagerDelegate.getInstance().currentActivity();
                        indexingListener.finishIndexing(activity);
                    }
                }
            });
        }
    }
}
