// Stand-in for the CloudWalk face liveness SDK (cn.cloudwalk.libproject, a device SDK, not served): no camera,
// what both live screens do: show the title, report "back" (error 1) on Back and a timeout (703) after the live time.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import cn.cloudwalk.libproject.callback.ResultCallBack;

abstract class LiveScreen extends Activity {
    static final int ERROR_BACK = 1;
    static final int ERROR_TIMEOUT = 703;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean reported;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            report(ERROR_TIMEOUT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = new TextView(this);
        titleView.setText(LiveStartActivity.title);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        setContentView(titleView);
        if (Bulider.liveTime > 0) {
            handler.postDelayed(timeout, Bulider.liveTime * 1000L);
        }
    }

    @Override
    public void onBackPressed() {
        report(ERROR_BACK);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeout);
        super.onDestroy();
    }

    private void report(int errorCode) {
        if (reported) {
            return;
        }
        reported = true;
        handler.removeCallbacks(timeout);
        ResultCallBack callBack = Bulider.resultCallBack;
        if (callBack != null) {
            callBack.result(false, false, null, 0, errorCode, null, null, null);
        }
        finish();
    }
}
