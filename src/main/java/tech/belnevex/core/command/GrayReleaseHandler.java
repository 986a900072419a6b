/*
 * Handles the gray-release command by parsing the event name as JSON off the main thread, then
 * deciding on the main thread whether to prompt the user or start a silent resource download. The
 * GrayRelease object flows from doInBackground to showDialogIfNeeded. That method uses a native
 * GrayDialog when no GrayUIListener was given, and otherwise hands the object to that listener.
 * Every accepting path sets worker_downloadpers to 0, starts a GrayDownloadTask on the thread pool
 * with the Environ, and sets worker_userchoice to yes. Cancel paths clear worker_userchoice
 * instead.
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

public class GrayReleaseHandler implements CommandHandler {

    /**
     * Optional UI hook; when it is null, as after the no-argument constructor, dialogs fall back
     * to the built-in GrayDialog.
     */
    private GrayUIListener grayListener;

    public GrayReleaseHandler() {
    }

    public GrayReleaseHandler(GrayUIListener listener) {
        this.grayListener = listener;
    }

    @Override
    public boolean accepts(Event event) {
        return "GrayRelease".equals(event.getCommand());
    }

    /**
     * Returns at once; the work runs in a new AsyncTask started with execute(), so parsing happens
     * on a background thread and the result reaches onPostExecute on the main thread.
     */
    @Override
    public void handle(final Application app, ServiceWorker worker, final Event event, final Environ environ) {
        /*执行异步任务*/
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                MADPLogger.d("Engine::AsyncTask::doInBackground::params = [" + params + "]");
                // A null event or an empty name yields null, which showDialogIfNeeded treats as
                // nothing to do.
                if (event == null || TextUtils.isEmpty(event.getName())) {
                    return null;
                }
                // Expects a payload such as {"GrayRelease":{"isAlert":false}}; only the inner
                // object is passed on, and a missing key or null inner value also yields null.
                JSONObject grayReleaseJSON = JSON.parseObject(event.getName());
                MADPLogger.d("dealGrayRelease::grayReleaseJSON = [" + grayReleaseJSON + "]");
                if (grayReleaseJSON == null || !grayReleaseJSON.containsKey("GrayRelease")) {
                    return null;
                }

                JSONObject grayModuleJSON = grayReleaseJSON.getJSONObject("GrayRelease");
                if (grayModuleJSON == null) {
                    return null;
                }
                return grayModuleJSON;
            }

            @Override
            protected void onPostExecute(JSONObject grayModuleJSON) {
                showDialogIfNeeded(grayModuleJSON);
            }

            protected void showDialogIfNeeded(JSONObject grayModuleJSON) {
                if (grayModuleJSON == null) {
                    return;
                }
                // The dialog needs a live host activity, so a missing, finishing or destroyed one
                // drops the update with only a log line.
                final Activity activity = AppManagerDelegate.getInstance().currentActivity();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    MADPLogger.d("dealGrayRelease::activity not exist or isFinishing , isDestroyed");
                    return;
                }
                // A missing isAlert counts as true, so the user is asked; only an explicit isAlert
                // of false takes the silent branch.
                if (!grayModuleJSON.containsKey("isAlert")
                        || grayModuleJSON.getBooleanValue("isAlert")) {
                    if (grayListener == null) {
                        showNativeDialog(grayModuleJSON, environ);
                    } else {
                        showGrayDialog(grayModuleJSON, environ);
                    }
                } else {
                    // Here isAlert is present and false, so the ternary below always passes false
                    // to GrayDownloadTask; worker_downloadpers is reset before the task starts and
                    // worker_userchoice is set to yes right after it is queued.
                    environ.setEnv("worker_downloadpers", "0");
                    //设置是否需要对worker资源进行静默更新
                    GrayDownloadTask grayDownloadTask = new GrayDownloadTask(
                            grayModuleJSON.containsKey("isAlert") ? grayModuleJSON.getBooleanValue("isAlert") : true);
                    grayDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                    environ.setEnv("worker_userchoice", "yes");
                }
            }
        }.execute();
    }

    private void showNativeDialog(final JSONObject grayModuleJSON, final Environ environ) {
        final GrayDialog dialog = new GrayDialog(AppManagerDelegate.getInstance().currentActivity());
        // A missing title or content becomes an empty string rather than null.
        dialog.setTitle(grayModuleJSON.containsKey("title") ? grayModuleJSON.getString("title") : "");
        dialog.setContent(grayModuleJSON.containsKey("content") ? grayModuleJSON.getString("content") : "");
        // Buttons are added only when both isForce and buttons exist; otherwise the dialog below
        // shows the title and content alone.
        if (grayModuleJSON.containsKey("isForce") && grayModuleJSON.containsKey("buttons")) {
            JSONArray buttonsArray = grayModuleJSON.getJSONArray("buttons");
            // Forced update: only the first button whose key is empty is added, with true as its
            // third argument, and the loop stops there, so no cancel button is offered.
            if (grayModuleJSON.getBooleanValue("isForce")) {
                for (int i = 0; i < buttonsArray.size(); i++) {
                    JSONObject buttonObj = buttonsArray.getJSONObject(i);
                    if ("".equals(buttonObj.getString("key"))) {
                        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), buttonObj.getString("value"), true, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The isShowing guard keeps dismiss from running on a dialog that
                                // is no longer shown; the click then starts the same download
                                // sequence as the silent branch.
                                if (dialog.isShowing())
                                    dialog.dismiss();
                                environ.setEnv("worker_downloadpers", "0");
                                //设置是否需要对worker资源进行静默更新
                                GrayDownloadTask grayDownloadTask = new GrayDownloadTask(
                                        grayModuleJSON.containsKey("isAlert") ? grayModuleJSON.getBooleanValue("isAlert") : true);
                                grayDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                                environ.setEnv("worker_userchoice", "yes");
                            }
                        });
                        break;
                    }
                }
            } else {
                // Optional update: every empty-key button and every cancel button is added in
                // array order, and the third argument is true only for the last element, e.g.
                // index 1 of a two-button array.
                for (int i = 0; i < buttonsArray.size(); i++) {
                    JSONObject buttonObj = buttonsArray.getJSONObject(i);
                    if ("".equals(buttonObj.getString("key"))) {
                        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), buttonObj.getString("value"), i == (buttonsArray.size() - 1), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                                environ.setEnv("worker_downloadpers", "0");
                                //设置是否需要对worker资源进行静默更新
                                GrayDownloadTask grayDownloadTask = new GrayDownloadTask(
                                        grayModuleJSON.containsKey("isAlert") ? grayModuleJSON.getBooleanValue("isAlert") : true);
                                grayDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                                environ.setEnv("worker_userchoice", "yes");
                            }
                        });
                    }
                    // Declining leaves worker_downloadpers untouched, starts no download and
                    // clears worker_userchoice.
                    if ("cancel".equals(buttonObj.getString("key"))) {
                        dialog.addButton(AppManagerDelegate.getInstance().currentActivity(), buttonObj.getString("value"), i == (buttonsArray.size() - 1),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                        //用户主动拒绝更新，清空缓存的用户选择
                                        environ.setEnv("worker_userchoice", "");
                                    }
                                });
                    }
                }
            }
        }
        dialog.show();
    }

    /**
     * Unlike the native path, missing title and content are written into grayModuleJSON itself, so
     * the listener sees both keys.
     */
    private void showGrayDialog(final JSONObject grayModuleJSON, final Environ environ) {
        if (!grayModuleJSON.containsKey("title")) {
            grayModuleJSON.put("title", "");
        }
        if (!grayModuleJSON.containsKey("content")) {
            grayModuleJSON.put("content", "");
        }
        // Without a buttons key the listener is never called and nothing is shown.
        if (grayModuleJSON.containsKey("buttons")) {
            grayListener.showDialog(grayModuleJSON, new GrayUIListener.GrayBtnClickCallBack() {
                @Override
                public void onOkClick(boolean isForce) {
                    MADPLogger.d("Gray Release OK Click");
                    // Same download sequence as the other paths, except that grayListener is also
                    // given to GrayDownloadTask.
                    environ.setEnv("worker_downloadpers", "0");
                    //设置是否需要对worker资源进行静默更新
                    GrayDownloadTask grayDownloadTask = new GrayDownloadTask(
                            grayModuleJSON.containsKey("isAlert") ? grayModuleJSON.getBooleanValue("isAlert") : true, grayListener);
                    grayDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, environ);
                    environ.setEnv("worker_userchoice", "yes");
                }

                @Override
                public void onCancelClick(boolean canCancel) {
                    MADPLogger.d("Gray Release Cancel Click");
                    environ.setEnv("worker_userchoice", "");
                }
            });
        }
    }
}
