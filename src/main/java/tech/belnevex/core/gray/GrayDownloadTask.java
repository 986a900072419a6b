package tech.belnevex.core.gray;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;

// follows the core's download percentage (env worker_downloadpers) until it reaches 100
@SuppressWarnings("deprecation")
public class GrayDownloadTask extends AsyncTask<Environ, Integer, Void> {
    private final boolean isAlert;
    private final GrayUIListener listener;
    private ProgressDialog progressDialog;

    public GrayDownloadTask(boolean isAlert) {
        this(isAlert, null);
    }

    public GrayDownloadTask(boolean isAlert, GrayUIListener listener) {
        this.isAlert = isAlert;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (!isAlert || listener != null) {
            return;
        }
        Activity activity = AppManagerDelegate.getInstance().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Environ... envs) {
        Environ env = envs[0];
        int last = -1;
        while (!isCancelled()) {
            int percent;
            try {
                percent = Integer.parseInt(env.get("worker_downloadpers"));
            } catch (NumberFormatException e) {
                percent = 0;
            }
            if (percent != last) {
                last = percent;
                publishProgress(percent);
            }
            if (percent >= 100) {
                break;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                break;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        MADPLogger.d("GrayDownloadTask::progress:" + values[0]);
        if (progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
