/*
 * Restarts the app by finishing all tracked activities and then starting the package's launch
 * activity again from the Application.
 */
package tech.belnevex.core.command;

import android.app.Application;
import android.content.Intent;

import tech.belnevex.core.AppManagerDelegate;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class RestartAppHandler implements CommandHandler {
    @Override
    public boolean accepts(Event event) {
        return "RestartApp".equals(event.getCommand());
    }

    @Override
    public void handle(Application app, ServiceWorker worker, Event event, Environ env) {
        AppManagerDelegate.getInstance().finishAllActivity();
        Intent launchIntent = app.getBaseContext().getPackageManager().getLaunchIntentForPackage(app.getBaseContext().getPackageName());
        // CLEAR_TOP removes any activities above the launch activity if it is still in the task.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        app.startActivity(launchIntent);
    }
}
