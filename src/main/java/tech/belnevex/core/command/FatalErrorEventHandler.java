/*
 * Handles the FatalError command with a non-cancellable error dialog whose only button exits the
 * app. A background task polls the current activity once a second until one is live, meaning
 * neither finishing nor destroyed. Then, on the main thread, it checks the activity again and
 * builds the dialog with the event's name as the message.
 */
package tech.belnevex.core.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.AsyncTask;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.R;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class FatalErrorEventHandler implements CommandHandler {
    @Override
    public boolean accepts(Event e) {
        return "FatalError".equals(e.getCommand());
    }

    @Override
    public void handle(Application app, ServiceWorker worker, Event e, Environ ctx) {
        // Runs on THREAD_POOL_EXECUTOR so the possibly endless polling loop does not occupy
        // AsyncTask's default serial executor.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // 等待可用的Activity出现
                while (true) {
                    Activity currentActivity = AppManagerDelegate.getInstance().currentActivity();
                    if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
                        break;
                    }
                    // Exceptions from sleep, including interruption, are swallowed, so the loop
                    // ends only when a live activity appears.
                    try {
                        MADPLogger.d(FatalErrorEventHandler.class.getSimpleName(), "Engine::FatalError::waiting Activity");
                        Thread.sleep(1000);
                    } catch (Exception e1) {
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                MADPLogger.d(FatalErrorEventHandler.class.getSimpleName(), "Engine::FatalError::ID[CODE]:" + e.getID() + " ,Name:" + e.getName());
                // Checked again because the activity can start finishing between the background
                // check and this main-thread callback; in that case no dialog is shown.
                Activity currentActivity = AppManagerDelegate.getInstance().currentActivity();
                if (currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed()) {
                    return;
                }
                //直接调起Dialog弹框
                AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity, R.style.ErrorDialogTheme);
                builder.setTitle("错误");
                builder.setMessage(e.getName());
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //退出APP
                        AppManagerDelegate.getInstance().exitApp();
                    }
                });
                AlertDialog confirmDialog = builder.create();
                // Neither the back key nor an outside tap can dismiss it, leaving the exit button
                // as the only way out.
                confirmDialog.setCancelable(false);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
