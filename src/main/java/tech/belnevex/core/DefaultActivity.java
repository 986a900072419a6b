/*
 * Activity that paints a white window background, applies a status bar setup through
 * StatusBarHelper, starts the Engine, and tears the helper down when destroyed.
 */
package tech.belnevex.core;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tech.belnevex.core.statusbar.StatusBarHelper;
import tech.belnevex.core.utils.MADPLogger;

public class DefaultActivity extends AppCompatActivity {
    /**
     * Each setting is applied to the helper in turn, after reset, with init called last.
     */
    private void configureStatusBar(){
        StatusBarHelper helper = StatusBarHelper.with(this);
        helper.reset();
        helper.statusBarDarkFont(true, 0.2f);
        helper.fitsSystemWindows(true);
        helper.keyboardEnable(true);
        helper.navigationBarEnable(false);
        helper.init();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        configureStatusBar();
        Engine.startup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MADPLogger.d(DefaultActivity.class.getSimpleName(),"DefaultActivity 被销毁了");
        // Releases the helper bound to this activity, pairing the with(this) setup done in
        // onCreate.
        StatusBarHelper.with(this).destroy();
    }
}
