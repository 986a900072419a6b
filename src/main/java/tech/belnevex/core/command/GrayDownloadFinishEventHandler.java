/*
 * Handles GrayDownloadFinish events by parsing the GrayDownloadFinish object from the JSON in the
 * event name in the background. If a live activity exists, it offers a restart. With isAlert
 * explicitly false, a dialog appears only for a forced update and is always the built-in
 * GrayDialog. Otherwise the built-in dialog is used without a GrayUIListener, and the listener's
 * UI with one. A restart finishes every activity, starts the package's launch activity in a new
 * task and kills the current process.
 */
package tech.belnevex.core.command;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.gray.GrayDialog;
import tech.belnevex.core.gray.GrayUIListener;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class GrayDownloadFinishEventHandler implements CommandHandler {
    /**
     * Null when built with the no-argument constructor, which makes onPostExecute use
     * showFinishDialog in every case.
     */
    private GrayUIListener listener;

    public GrayDownloadFinishEventHandler() {
    }

    public GrayDownloadFinishEventHandler(GrayUIListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean accepts(Event e) {
        return "GrayDownloadFinish".equals(e.getCommand());
    }

    @Override
    public void handle(Application app, ServiceWorker worker, Event e, Environ ctx) {
        new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... voids) {
                // A null event or empty name means there is nothing to parse, and onPostExecute
                // returns early on the null result.
                if (e == null || TextUtils.isEmpty(e.getName())) {
                    return null;
                }

                JSONObject grayDownloadFinishJson = JSON.parseObject(e.getName());
                MADPLogger.d("dealGrayDownloadFinish::grayDownloadFinishJson = [" + grayDownloadFinishJson + "]");
                if (grayDownloadFinishJson != null && grayDownloadFinishJson.containsKey("GrayDownloadFinish")) {
                    JSONObject grayDownloadFinish = grayDownloadFinishJson.getJSONObject("GrayDownloadFinish");
                    if (grayDownloadFinish == null) {
                        return null;
                    }

                    return grayDownloadFinish;
                }

                return null;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                if (result == null) {
                    return;
                }

                Activity activity = AppManagerDelegate.getInstance().currentActivity();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    MADPLogger.d("dealGrayDownloadFinish::activity not exist or isFinishing , isDestroyed");
                    return;
                } else {
                    // Cases: isAlert false with isForce true shows the built-in dialog even when a
                    // listener exists. isAlert false with isForce false or missing shows nothing.
                    // isAlert missing or true goes to the listener or the built-in dialog
                    // depending on whether a listener was supplied.
                    if (result.containsKey("isAlert") && !result.getBooleanValue("isAlert")) {
                        //无需提醒时仅在强制更新下弹框
                        if (result.getBooleanValue("isForce")) {
                            showFinishDialog(app, result);
                        }
                    } else {
                        //需要弹框提醒
                        if (listener == null) {
                            showFinishDialog(app, result);
                        } else {
                            showListenerDialog(app, result);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * As in the error handler, buttons are added only when both the isForce and buttons keys
     * exist; without them the dialog shows title and content only.
     */
    private void showFinishDialog(final Application application, final JSONObject grayDownloadFinish) {
        final GrayDialog dialog = new GrayDialog(AppManagerDelegate.getInstance().currentActivity());
        String title = grayDownloadFinish.containsKey("title") ? grayDownloadFinish.getString("title") : "";
        dialog.setTitle(title);
        String content = grayDownloadFinish.containsKey("content") ? grayDownloadFinish.getString("content") : "";
        dialog.setContent(content);
        if ((grayDownloadFinish.containsKey("isForce") && grayDownloadFinish.containsKey("buttons"))) {
            final JSONArray buttonsArray = grayDownloadFinish.getJSONArray("buttons");
            // Forced: only the first entry with an empty key becomes a button, always passed true
            // as the third addButton argument, and cancel entries are ignored, so restart is the
            // only choice. Example: buttons
            // [{"key":"","value":"Restart"},{"key":"cancel","value":"Later"}] gives a single
            // Restart button.
            if (grayDownloadFinish.getBooleanValue("isForce")) {
                for (int i = 0; i < buttonsArray.size(); i++) {
                    JSONObject buttonObj = buttonsArray.getJSONObject(i);
                    if ("".equals(buttonObj.getString("key"))) {
                        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), buttonObj.getString("value"), true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                AppManagerDelegate.getInstance().finishAllActivity();
                                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                                // from the Application context rather than from an Activity.
                                Intent launchIntent = application.getBaseContext().getPackageManager().getLaunchIntentForPackage(application.getBaseContext().getPackageName());
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                application.startActivity(launchIntent);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                        // Stops after the first confirm entry, so further empty-key entries add no
                        // extra buttons.
                        break;
                    }
                }
            } else {
                // Optional: each empty-key entry and each cancel entry becomes a button, and the
                // last array entry is passed true as the third addButton argument. Cancel only
                // dismisses, so the app keeps running.
                for (int i = 0; i < buttonsArray.size(); i++) {
                    JSONObject buttonObj = buttonsArray.getJSONObject(i);
                    if ("".equals(buttonObj.getString("key"))) {
                        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), buttonObj.getString("value"), i == buttonsArray.size() - 1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                AppManagerDelegate.getInstance().finishAllActivity();
                                Intent launchIntent = application.getBaseContext().getPackageManager().getLaunchIntentForPackage(application.getBaseContext().getPackageName());
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                application.startActivity(launchIntent);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                    }
                    if ("cancel".equals(buttonObj.getString("key"))) {
                        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), buttonObj.getString("value"), i == buttonsArray.size() - 1, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        }
        dialog.show();
    }

    /**
     * Fills in missing title and content with empty strings. Without buttons the listener is not
     * called. Unlike the built-in dialog, OK restarts only when the listener reports isForce true,
     * and cancel just logs.
     */
    private void showListenerDialog(final Application application, final JSONObject grayDownloadFinish) {
        if (!grayDownloadFinish.containsKey("title")) {
            grayDownloadFinish.put("title", "");
        }
        if (!grayDownloadFinish.containsKey("content")) {
            grayDownloadFinish.put("content", "");
        }
        if (grayDownloadFinish.containsKey("buttons")) {
            listener.showDialog(grayDownloadFinish, new GrayUIListener.GrayBtnClickCallBack() {
                @Override
                public void onOkClick(boolean isForce) {
                    MADPLogger.d("Gray download finished OK Click");
                    if (isForce) {
                        AppManagerDelegate.getInstance().finishAllActivity();
                        Intent launchIntent = application.getBaseContext().getPackageManager().getLaunchIntentForPackage(application.getBaseContext().getPackageName());
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        application.startActivity(launchIntent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }

                @Override
                public void onCancelClick(boolean isForce) {
                    MADPLogger.d("Gray download finished Cancel Click");
                }
            });
        }
    }
}
