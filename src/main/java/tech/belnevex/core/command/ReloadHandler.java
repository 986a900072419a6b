/*
 * On a Reload command, tells the current activity that loading is complete, but only when that
 * activity implements OnCompleteListener.
 */
package tech.belnevex.core.command;

import android.app.Activity;
import android.app.Application;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.callback.OnCompleteListener;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class ReloadHandler implements CommandHandler {
    @Override
    public boolean accepts(Event event) {
        return "Reload".equals(event.getCommand());
    }

    @Override
    public void handle(Application app, ServiceWorker worker, Event event, Environ env) {
        /*reload callback*/
        final Activity activity = AppManagerDelegate.getInstance().currentActivity();
        if (activity != null) {
            if (activity instanceof OnCompleteListener) {
                // onComplete is posted to the activity's UI thread, so it runs there whatever
                // thread calls handle; a missing activity, or one without the interface, is
                // ignored.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((OnCompleteListener) activity).onComplete();
                    }
                });
            }
        }
    }
}
