/*
 * Handles GrayDownloadError events whose name holds JSON with a GrayDownloadError object. The
 * object is extracted off the main thread and acted on only if a live activity exists. A prompt is
 * skipped only when isAlert is present and false, in which case worker_userchoice is cleared.
 * Otherwise the built-in GrayDialog is used when no GrayUIListener was given, and the listener's
 * UI when one was. Confirming sets worker_downloadpers to 0, starts GrayDownloadTask and sets
 * worker_userchoice to yes. Cancelling clears the choice and, for a forced update, ends the
 * process.
 */
package tech.belnevex.core.command;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.gray.GrayDialog;
import tech.belnevex.core.gray.GrayDownloadTask;
import tech.belnevex.core.gray.GrayUIListener;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class GrayDownloadErrorEventHandler implements CommandHandler {
    /**
     * Null when built with the no-argument constructor, which routes prompts to showErrorDialog
     * instead of showGrayDialog.
     */
    private GrayUIListener listener;

    public GrayDownloadErrorEventHandler() {
    }

    public GrayDownloadErrorEventHandler(GrayUIListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean accepts(Event e) {
        return "GrayDownloadError".equals(e.getCommand());
    }

    @Override
    public void handle(Application app, ServiceWorker worker, Event e, Environ ctx) {
        // Started with execute(), so it runs on AsyncTask's default serial executor.
        new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... voids) {
                if (e == null || TextUtils.isEmpty(e.getName())) {
                    return null;
                }

                // Example: a name of {"GrayDownloadError":{"title":"t","buttons":[]}} yields the
                // inner object. A name without that top-level key yields null, and onPostExecute
                // then does nothing.
                JSONObject grayDownloadErrorJson = JSON.parseObject(e.getName());
                MADPLogger.d("dealGrayDownloadError::grayDownloadErrorJson = [" + grayDownloadErrorJson + "]");
                if (grayDownloadErrorJson != null && grayDownloadErrorJson.containsKey("GrayDownloadError")) {
                    JSONObject grayDownloadError = grayDownloadErrorJson.getJSONObject("GrayDownloadError");
                    if (grayDownloadError == null) {
                        return null;
                    }

                    return grayDownloadError;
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
                    MADPLogger.d("dealGrayDownloadError::activity not exist or isFinishing , isDestroyed");
                    return;
                } else {
                    //需要弹框提醒
                    if (!(result.containsKey("isAlert") && !result.getBooleanValue("isAlert"))) {
                        if (listener == null) {
                            showErrorDialog(result, ctx);
                        } else {
                            showGrayDialog(result, ctx);
                        }
                    } else {
                        //无需提醒
                        ctx.setEnv("worker_userchoice", "");
                    }
                }
            }
        }.execute();
    }

    /**
     * Buttons are added only when both the isForce and buttons keys exist; otherwise the dialog
     * shows just title and content. Each array entry is matched by key: an empty key becomes the
     * confirm button, "cancel" becomes the cancel button, and other keys are ignored. The last
     * array entry is passed true as the third addButton argument.
     */
    public void showErrorDialog(final JSONObject grayDownloadError, final Environ environ) {
        final GrayDialog dialog = new GrayDialog(AppManagerDelegate.getInstance().currentActivity());
        String title = grayDownloadError.containsKey("title") ? grayDownloadError.getString("title") : "";
        dialog.setTitle(title);
        String content = grayDownloadError.containsKey("content") ? grayDownloadError.getString("content") : "";
        dialog.setContent(content);
        if ((grayDownloadError.containsKey("isForce") && grayDownloadError.containsKey("buttons"))) {
            final JSONArray buttonsArray = grayDownloadError.getJSONArray("buttons");
            for (int i = 0; i < buttonsArray.size(); i++) {
                JSONObject buttonObj = buttonsArray.getJSONObject(i);
                if ("".equals(buttonObj.getString("key"))) {
                    dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), buttonObj.getString("value"), i == buttonsArray.size() - 1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            environ.setEnv("worker_downloadpers", "0");
                            // isAlert defaults to true when absent, matching the prompt decision
                            // in onPostExecute.
                            new GrayDownloadTask(grayDownloadError.containsKey("isAlert") ? grayDownloadError.getBooleanValue("isAlert") : true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                            environ.setEnv("worker_userchoice", "yes");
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
                            environ.setEnv("worker_userchoice", "");
                            // Only when isForce is true does cancelling end the app: every
                            // activity is finished, then the process is killed.
                            if (grayDownloadError.getBooleanValue("isForce")) {
                                AppManagerDelegate.getInstance().finishAllActivity();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        }
                    });
                }
            }
        }
        dialog.show();
    }

    /**
     * Fills in missing title and content with empty strings so the listener always gets both keys.
     * Without a buttons key the listener is never called and nothing is shown.
     */
    private void showGrayDialog(final JSONObject grayDownloadError, final Environ environ) {
        if (!grayDownloadError.containsKey("title")) {
            grayDownloadError.put("title", "");
        }
        if (!grayDownloadError.containsKey("content")) {
            grayDownloadError.put("content", "");
        }
        if (grayDownloadError.containsKey("buttons")) {
            listener.showDialog(grayDownloadError, new GrayUIListener.GrayBtnClickCallBack() {
                @Override
                public void onOkClick(boolean isForce) {
                    MADPLogger.d("Gray download error Ok Click");
                    environ.setEnv("worker_downloadpers", "0");
                    new GrayDownloadTask(grayDownloadError.containsKey("isAlert") ? grayDownloadError.getBooleanValue("isAlert") : true, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                    environ.setEnv("worker_userchoice", "yes");
                }

                @Override
                public void onCancelClick(boolean isForce) {
                    MADPLogger.d("Gray download error Cancel Click");
                    environ.setEnv("worker_userchoice", "");
                    // Exiting requires both the JSON isForce flag and the isForce value passed
                    // back by the listener to be true.
                    if (grayDownloadError.getBooleanValue("isForce") && isForce) {
                        AppManagerDelegate.getInstance().finishAllActivity();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
            });
        }
    }
}
