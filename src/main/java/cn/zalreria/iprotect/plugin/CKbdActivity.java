/*
 * Shows a secure soft keyboard drawn by a CKbdJniLib object in a GLSurfaceView at the bottom of
 * the window, with an optional strip of popup GL surfaces just above it. onCreate reads sizing and
 * behaviour options from the launching intent's extras, builds the views and then announces the
 * opening. Touches on the keyboard go to ckbd.touchEvent, and its return code decides vibration,
 * closing and status broadcasts. A tap outside, the back key and a "close" command broadcast all
 * use the same close sequence, guarded by activity_flag so it runs once. Status goes out on two
 * local-broadcast channels: a shared action tagged with kbd_name, and a per-keyboard action built
 * from kbd_handle.
 */
package cn.zalreria.iprotect.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CKbdActivity extends Activity {

    /**
     * Receives commands aimed at this keyboard instance; it is created in keyboardLayoutInit,
     * registered in onStart for the per-handle action and unregistered in onDestroy.
     */
    public class CKbdReceiver extends BroadcastReceiver {

        String closeCommand = "close";
        String command;
        int kbdHandle;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is rebuilt and checked again here, and the CKbdHandle extra (defaulting
            // to -1 when absent) must also equal the native handle before any command is acted on.
            String ckbdReceiverCommand = CKBD_RECEIVED + "_" + ckbd.kbd_handle;
            if (intent.getAction().equals(ckbdReceiverCommand)) {
                kbdHandle = intent.getIntExtra("CKbdHandle", -1);
                if (kbdHandle == ckbd.getNativeHandle())
                {
                    command = intent.getStringExtra("CKbdCommand");
                    // Only the exact string "close" is acted on; any other command is ignored.
                    if (command.compareTo(closeCommand) == 0) {
                        // activity_flag is cleared after the first close, so a later back press,
                        // outside tap or second command does not send close notices or call finish
                        // again.
                        if (activity_flag) {
                            sendCloseInfo(0, 0, 0);
                            sendUpdateInfo(1);
                            ckbd.setSurfaceClose();
                            finish();
                            activity_flag = false;
                        }
                    }
                }
            }
        }
    }

    private CKbdReceiver commandReceiver;

    /**
     * Per-keyboard actions are made by appending "_" and kbd_handle: CKBD actions are received as
     * commands, CET actions are sent as status.
     */
    private String CKBD_RECEIVED = "CKBD.ACTION_EDIT.HANDLE";
    private String CET_RECEIVED = "CET.ACTION_EDIT.HANDLE";

    /**
     * Status codes for sendUpdateInfo(int): 1 is reported as CloseInfo, 2 as OpenInfo, and every
     * other value as UpdateInfo.
     */
    private final short CKBD_ACTIVITY_CLOSE = 1;
    private final short CKBD_ACTIVITY_OPEN = 2;
    /**
     * View ids used by RelativeLayout rules; onCreate places the top layout ABOVE LAYOUT_BTM_ID.
     */
    private final int LAYOUT_ROOT_ID = 0x10001;
    private final int LAYOUT_TOP_ID = 0x10002;
    private final int LAYOUT_BTM_ID = 0x10003;

    private int phoneWidth;
    private int phoneHeight;
    private int kbdWidth;
    private int kbdHeight;
    /**
     * 1 when the screen is taller than wide, 0 otherwise; it is handed to the native side on each
     * surface change and chooses the height ratio.
     */
    private int vertical;
    private boolean activity_flag = true;
    private boolean pop_flag = true;
    private short softkbdType;
    private short softkbdView;
    /**
     * When 0, native return codes 1 and 2 finish the activity; any other value only sends the
     * close notices and keeps the keyboard open.
     */
    private short finishMode;
    private boolean vibrator_flag;
    private Vibrator vibrator;
    private boolean isZoomOut = false;
    /**
     * These defaults are always replaced in keyboardAttrsInit, where Bundle.getFloat yields 0 for
     * an absent key.
     */
    private float zoomOutScaleX = 0.6666667F;
    private float zoomOutScaleY = 0.6666667F;
    /**
     * When true, onStop clears the plaintext if the app's process is no longer in the foreground.
     */
    private boolean clearWhenOnPause = true;

    private RelativeLayout rootLayout;
    private RelativeLayout btmLayout;
    private RelativeLayout topLayout;
    private GLSurfaceView kbdView;
    private GLSurfaceView kbdPopView;
    private GLSurfaceView kbdPopTopView;

    private CKbdJniLib ckbd;
    private Context ckbdContext;
    private String[] messages;

    /**
     * Closes the keyboard when a finger lifts outside it. Every event is consumed so that
     * ACTION_UP reaches this listener.
     */
    private View.OnTouchListener rootLayoutListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Touches on or just above the keyboard area are ignored
                float rate=0.0f;
                if(softkbdView == 0){
                    rate = (float)0.3;
                    // Threshold is phoneHeight - kbdHeight - (kbdHeight/4 in integer math) * rate;
                    // e.g. height 2000 and kbdHeight 800 give 2000-800-60=1140, so a lift at
                    // y=1200 is ignored.
                    if (event.getY() > (phoneHeight - kbdHeight - kbdHeight / 4 * rate)) {
                        return true;
                    }
                }else{
                    // The larger rate widens the ignored band: with the same numbers the threshold
                    // drops to 2000-800-260=940.
                    rate = (float)1.3;
                    if(event.getY() > (phoneHeight - kbdHeight - kbdHeight/4*rate)){
                        return true;
                    }
                }

                if (activity_flag) {
                    ckbd.setSurfaceClose();
                    finish();
                    // Close kind 1 is the only one that carries the touch coordinates.
                    sendCloseInfo(1, event.getX(), event.getY());
                    sendUpdateInfo(1);
                    activity_flag = false;
                }
            }
            return true;
        }
    };
    /**
     * Sends keyboard touches to the native side and reacts to the returned state code.
     */
    private View.OnTouchListener kbdViewListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                // The native side sees every down, move and up, even those cut short by the edge
                // check below.
                int iRetState = ckbd.touchEvent(event.getAction(), event.getX(), event.getY());
                // Events within 0.1 px of the view's left or top edge stop here: no vibration, no
                // broadcasts, and returning true skips setEditTextContent.
                if(event.getY() < (0.1)||event.getX() < (0.1)){
                    return true;
                }
                // Vibrates for 60 ms on ACTION_DOWN only, and only when vibration was requested
                // and the native code is not -1.
                if (vibrator_flag&&(iRetState!=-1)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(60);
                    }
                }
                // For -1, the status notice is sent only while the plaintext length is 0.
                if (iRetState == -1) {
                    if (ckbd.getPlaitextLen() == 0) {
                        sendUpdateInfo(iRetState);
                    }
                    return true;
                } else if (iRetState == 1) {
                    if (activity_flag) {
                        sendCloseInfo(2, 0, 0);
                        sendUpdateInfo(1);
                        if (finishMode == 0) {
                            ckbd.setSurfaceClose();
                            finish();
                            activity_flag = false;
                            return true;
                        }
                    }
                } else if (iRetState == 2) {
                    if (activity_flag) {
                        sendCloseInfo(3, 0, 0);
                        sendUpdateInfo(1);
                        if (finishMode == 0) {
                            ckbd.setSurfaceClose();
                            finish();
                            activity_flag = false;
                            return true;
                        }
                    }
                } else if (iRetState == 524289) {
                    Toast toast = Toast.makeText(ckbdContext, messages[1], Toast.LENGTH_SHORT);
                    toast.show();
                }
                // Each handled event then checks for a debugger and reports the raw code on the
                // per-handle channel plus an UpdateInfo on the shared channel.
                checkDebugState();
                sendUpdateInfo(iRetState);
                sendUpdateInfo();
            }
            setEditTextContent();
            // Returning false leaves the event to the view's own handling as well.
            return false;
        }
    };

    /**
     * Each renderer runs on its GLSurfaceView's GL thread and only forwards the lifecycle to ckbd.
     * This one passes the current vertical value and then starts refreshCKbdView.
     */
    private GLSurfaceView.Renderer kbdRenderer = new GLSurfaceView.Renderer() {
        public void onDrawFrame(GL10 gl) {
            ckbd.setDrawFrame();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            ckbd.setSurfaceChanged(width, height, vertical);
            refreshCKbdView();
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            ckbd.setSurfaceCreated();
        }
    };

    private GLSurfaceView.Renderer kbdPopRenderer = new GLSurfaceView.Renderer() {
        public void onDrawFrame(GL10 gl) {
            // The pop frame is drawn with true whenever softkbdView is nonzero.
            if (softkbdView == 0)
                ckbd.setPopDrawFrame(false);
            else
                ckbd.setPopDrawFrame(true);
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            ckbd.setPopSurfaceChanged(width, height);
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            ckbd.setPopSurfaceCreated();
        }
    };

    private GLSurfaceView.Renderer kbdPopTopRenderer = new GLSurfaceView.Renderer() {
        public void onDrawFrame(GL10 gl) {
            ckbd.setPopTopDrawFrame();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            ckbd.setPopTopSurfaceChanged(width, height);
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            ckbd.setPopTopSurfaceCreated();
        }
    };

    /**
     * Shows the first string from getStringMessages whenever a debugger is attached; it is checked
     * on every handled keyboard touch.
     */
    private void checkDebugState() {
        if(Debug.isDebuggerConnected()) {
            Toast toast = Toast.makeText(ckbdContext, messages[0], Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    /**
     * Turns off the popup strip for one device model string at API level 8 or lower. It runs
     * before keyboardAttrsInit, which can only clear pop_flag further.
     */
    private void compaticityJudge() {
        String manufacturer = Build.MODEL;
        int api = Build.VERSION.SDK_INT;
        if(manufacturer.equals("meizu_m9") && api <= 8){
            pop_flag = false;
        }
    }
    /**
     * Opens a file under assets/ and decodes it into a Drawable; on IOException it logs the trace
     * and returns null.
     */
    private static Drawable getDrawableFromAssets(Context context, String fileName) {
        Drawable drawable = null;
        AssetManager am = context.getAssets();
        try {
            /*
             * 　　* InputStream open (String fileName) 方法 　　 * * 作用：用来打开指定的文件，并返回一个输入字节流 *
             * 注意：此 方法只能打开那些存在于你项目中的 assets/ 目录下的文件，不能访问其他文件或其他目录 　　
             */
            InputStream is = am.open(fileName);
            drawable = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }
    /**
     * Finds the running process whose name equals the package name and returns true when its
     * importance is not IMPORTANCE_FOREGROUND; it returns false when no process matches.
     */
    public static boolean isApplicationBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
    /**
     * Reads the launch options and works out the keyboard size. Absent boolean and short extras
     * read as false and 0, so pop_flag is cleared unless popMode is true.
     */
    private void keyboardAttrsInit() {
        Bundle cKbdBundle = this.getIntent().getExtras();
        vibrator_flag = cKbdBundle.getBoolean("kbdVibrator");
        softkbdView = cKbdBundle.getShort("softkbdView");
        softkbdType = cKbdBundle.getShort("softkbdType");

        finishMode = cKbdBundle.getShort("finishMode");
        if (!cKbdBundle.getBoolean("popMode"))
        {
            pop_flag = false;
        }

        isZoomOut = cKbdBundle.getBoolean("isZoomOut");
        zoomOutScaleX = cKbdBundle.getFloat("zoomOutScaleX");
        zoomOutScaleY = cKbdBundle.getFloat("zoomOutScaleY");
        clearWhenOnPause = cKbdBundle.getBoolean("clearWhenOnPause");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        phoneWidth = dm.widthPixels;
        phoneHeight = dm.heightPixels;

        kbdWidth = phoneWidth;
        // Portrait 1080x2000 gives kbdHeight 2000*4/10=800 and vertical 1. Landscape 2000x1080
        // gives 1080*4/8=540, or 360 high and 1333 wide when zoomed at 0.6667.
        if (kbdWidth < phoneHeight) {
            vertical = 1;
            kbdHeight = Float.valueOf((float) (phoneHeight * 4) / 10).intValue();
        } else {
            vertical = 0;
            kbdHeight = Float.valueOf((float) (phoneHeight * 4) / 8).intValue();
            if (isZoomOut) {
                kbdHeight = (int) ((float)kbdHeight * zoomOutScaleY);
                kbdWidth = (int) ((float)kbdWidth * zoomOutScaleX);
            }
        }
    }

    /**
     * Creates the native keyboard object from the cEditTextName extra, so it must run after
     * keyboardAttrsInit, whose pop_flag, vertical and sizes it uses.
     */
    private void keyboardLayoutInit() {
        btmLayout = new RelativeLayout(this);
        btmLayout.setId(LAYOUT_BTM_ID);
        btmLayout.setBackgroundColor(Color.TRANSPARENT);

        ckbd = new CKbdJniLib(this.getIntent().getExtras().getString("cEditTextName"));
        messages = ckbd.getStringMessages();
        ckbd.setPopMode(pop_flag);
        // Landscape forces keyboard type 0 when any other type was requested.
        if (vertical == 0 && softkbdType != 0) {
            ckbd.setKbdType((short) 0);
        }

        kbdView = new GLSurfaceView(this);
        kbdView.setBackgroundDrawable(null);
        kbdView.setRenderer(kbdRenderer);

        btmLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The keyboard surface gets the computed kbdWidth x kbdHeight, centred horizontally.
        btmLayout.addView(kbdView, kbdWidth, kbdHeight);

        // Built here so that onStart, which runs after onCreate, can register it with ckbd already
        // set.
        commandReceiver = new CKbdReceiver();
    }

    /**
     * Builds the strip above the keyboard: a frame one quarter of kbdHeight tall holding two
     * stacked popup GL surfaces. It must run after rootLayoutInit, because it also sets
     * rootLayout's background.
     */
    private void multiFuncLayoutInit() {
        topLayout = new RelativeLayout(this);
        topLayout.setId(LAYOUT_TOP_ID);
        if (softkbdView == 0)
            topLayout.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout frameView = new FrameLayout(this);
        FrameLayout.LayoutParams frameViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, kbdHeight / 4);
        topLayout.addView(frameView, frameViewParams);

        if (softkbdView == 0 && softkbdType == 0) {
            int edittextEditTextBarInterval;
            int edittextEditTextBarHeight;
            LinearLayout edittextEditTextBar = new LinearLayout(this);
            edittextEditTextBar.setBackgroundColor(Color.rgb(212, 215, 218));
            // The gray bar is kbdHeight/32 high in landscape and kbdHeight/50 in portrait; e.g.
            // 540/32=16 px and 800/50=16 px.
            edittextEditTextBarInterval = kbdHeight / 50;
            edittextEditTextBarHeight = (vertical == 0) ? kbdHeight / 32 : edittextEditTextBarInterval;

            RelativeLayout.LayoutParams edittextEditTextBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, edittextEditTextBarHeight);
            edittextEditTextBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            RelativeLayout edittextEditTextBarRelative = new RelativeLayout(this);
            edittextEditTextBarRelative.addView(edittextEditTextBar, edittextEditTextBarParams);

            frameView.addView(edittextEditTextBarRelative);
        }

        if (softkbdView == 0)
            rootLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        else
            rootLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));

        kbdPopView = new GLSurfaceView(this);
        // Only in view mode 0 does the pop surface get an 8-bit RGBA config and a translucent
        // holder.
        if (softkbdView == 0) {
            kbdPopView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            kbdPopView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        kbdPopView.setRenderer(kbdPopRenderer);
        FrameLayout.LayoutParams lp_popview = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        frameView.addView(kbdPopView, lp_popview);

        kbdPopTopView = new GLSurfaceView(this);
        // The top pop surface is placed above the window in z-order and is always translucent;
        // both surfaces share the same match-parent params.
        kbdPopTopView.setZOrderOnTop(true);
        // GLSurfaceView.setEGLConfigChooser
        // 注释选项: 非常重要 否则Popview显示为黑色背景
        kbdPopTopView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        kbdPopTopView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        kbdPopTopView.setRenderer(kbdPopTopRenderer);
        kbdPopTopView.bringToFront();
        frameView.addView(kbdPopTopView,lp_popview);
        kbdPopTopView.bringToFront();
    }

    /**
     * Created on the activity's thread, so the invalidate runs on the UI thread; only message
     * 10001 is handled.
     */
    private Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 10001){
                kbdView.invalidate();
            }
        }
    };

    // On older APIs, repeatedly invalidate the keyboard view with growing intervals
    private void refreshCKbdView(){

        // The interval doubles 10, 20, 40, 80, 160 and stops at 320, so five messages are sent.
        // The sleep is skipped once the time since the start exceeds interval-5. Each surface
        // change starts a new thread.
        if(Build.VERSION.SDK_INT <= 18)
        {
            final long timeIntervalMin = 10;
            final long timeIntervalMax = 300;
            Thread thread = new Thread(
                    new Runnable()
                    {
                        public void run()
                        {
                            long timeInterval = timeIntervalMin;
                            long startTime = System.currentTimeMillis();
                            while(timeInterval < timeIntervalMax) {
                                if(System.currentTimeMillis() - startTime < (timeInterval - 5)) {
                                    try{
                                        Thread.sleep(timeInterval);
                                    } catch (InterruptedException e) {
                                    }
                                }

                                timeInterval += timeInterval;
                                mainHandler.sendEmptyMessage(10001);
                            }
                        }
                    });
            thread.start();
        }
        return ;
    }

    /**
     * Bottom gravity keeps the keyboard pinned to the lower edge.
     */
    private void rootLayoutInit() {
        rootLayout = new RelativeLayout(this);
        rootLayout.setId(LAYOUT_ROOT_ID);
        rootLayout.setGravity(Gravity.BOTTOM);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Sends a close notice on the shared channel. The kind is sent as a decimal string: 0 for back
     * key or command, 1 for an outside tap, and 2 or 3 for native codes 1 and 2.
     */
    private void sendCloseInfo(int CloseKind, float x, float y) {
        Intent intent = new Intent();
        intent.setAction("cn.zalreria.iprotect.plugin.ckbd");
        intent.putExtra("CKbdName", ckbd.kbd_name);
        intent.putExtra("CKbdInfo", "CloseInfo");
        intent.putExtra("CKbdFlag", String.format("%d", CloseKind));
        intent.putExtra("CKbdEventX", x);
        intent.putExtra("CKbdEventY", y);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    private void sendOpenInfo() {
        Intent intent = new Intent();
        intent.setAction("cn.zalreria.iprotect.plugin.ckbd");
        intent.putExtra("CKbdName", ckbd.kbd_name);
        intent.putExtra("CKbdInfo", "OpenInfo");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Log.e("CKbdActivity", "CKbdActivity:"+ckbd.kbd_name);
        Log.e("CKbdActivity", "CKbdActivity: OpenInfo");
    }
    /**
     * Sends a notice on the per-handle channel. Only the category is sent, so a touch code equal
     * to 1 or 2 passed from the keyboard listener is reported as CloseInfo or OpenInfo.
     */
    private void sendUpdateInfo(int status) {
        Intent intent = new Intent();
        intent.setAction(CET_RECEIVED + "_" + ckbd.kbd_handle);
        intent.putExtra("CKbdHandle", ckbd.kbd_handle);
        if(status == CKBD_ACTIVITY_CLOSE) {
            intent.putExtra("CKbdInfo", "CloseInfo");
        } else if(status == CKBD_ACTIVITY_OPEN){
            intent.putExtra("CKbdInfo", "OpenInfo");
        } else {
            intent.putExtra("CKbdInfo", "UpdateInfo");
        }
        
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setEditTextContent() {
        for(int i = 0; i < ckbd.getPlaitextLen(); i++){
        }
    }

    /**
     * Looks up a resource id by reflection in <package>.R$<res> after cutting the name at its
     * first dot. For example, ("layout", "main.xml") reads field main of R$layout. Every failure
     * returns 0.
     */
    public int getFileId(String res, String xmlName) {
            int index = xmlName.indexOf('.');
    		if ( index > -1 ) {
            	xmlName = xmlName.substring(0,index);
            }
            
            Class<?> rclass = null;
            
            try {
                    rclass = Class.forName(ckbdContext.getPackageName() + ".R$" + res);
            } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return 0;
            }

            Field field = null;
            try {
                    System.out.println("path:" + ckbdContext.getPackageName() + ".R$" + res);
                    System.out.println("xmlName:" + xmlName);
                    field = rclass.getField(xmlName);
            } catch (SecurityException e) {
            		e.printStackTrace();
                    return 0;
            } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    return 0;
            }

            int layout = 0;
            try {
                    // The argument passed to get is ignored for a static field; the value is
                    // turned into a String and parsed back to int.
                    layout = Integer.parseInt(field.get(field.getName()).toString());
            } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return 0;
            } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return 0;
            } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return 0;
            }
            return layout;
    }

    /******************************************* Override Function *******************************************/

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        phoneWidth = dm.widthPixels;
        phoneHeight = dm.heightPixels;
        if (phoneWidth < phoneHeight) {
            vertical = 1;
            kbdHeight = Float.valueOf((float) (phoneHeight * 4) / 10).intValue();
              if(softkbdView == 0)
                rootLayout.setBackgroundColor(Color.argb(10, 0, 0, 0));
              else
                rootLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
        } else {
            vertical = 0;
            topLayout.setVisibility(View.VISIBLE);
            // Landscape always shows the top layout and uses the darker 120-alpha background.
            rootLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
            kbdHeight = Float.valueOf((float) (phoneHeight * 4) / 8).intValue();
        }
        params = new RelativeLayout.LayoutParams(phoneWidth, kbdHeight);
        kbdView.setLayoutParams(params);
    }
    
    /**
     * The call order matters: the root layout must exist before multiFuncLayoutInit, and the
     * attributes must be read before the keyboard is built.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SECURE is set above API 13, which keeps the window out of screenshots and
        // non-secure displays.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
            this.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ckbdContext = getApplicationContext();

        compaticityJudge();

        rootLayoutInit();
        setContentView(rootLayout);
        keyboardAttrsInit();
        keyboardLayoutInit();
        multiFuncLayoutInit();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The top strip is laid out above the keyboard layout by id, and it is added only when
        // pop_flag is true.
        layoutParams2.addRule(RelativeLayout.ABOVE, LAYOUT_BTM_ID);
        rootLayout.addView(btmLayout, layoutParams);
        if (pop_flag)
            rootLayout.addView(topLayout, layoutParams2);

        rootLayout.setOnTouchListener(rootLayoutListener);
        kbdView.setOnTouchListener(kbdViewListener);

        setEditTextContent();
        // The opening is announced on both channels.
        sendOpenInfo();
        sendUpdateInfo(CKBD_ACTIVITY_OPEN);
    }

    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        super.onDestroy();
    }

    /**
     * The back key closes with kind 0. Returning true consumes every key, so the default back
     * handling never runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity_flag) {
                sendCloseInfo(0, 0, 0);
                sendUpdateInfo(CKBD_ACTIVITY_CLOSE);
                activity_flag = false;
                ckbd.setSurfaceClose();
                finish();
            }
        }
        return true;
    }

    protected void onPause() {
        super.onPause();
        // Only the keyboard surface is paused and resumed, which stops and restarts its GL thread.
        kbdView.onPause();
    }
    protected void onResume() {
        super.onResume();
        kbdView.onResume();
    }

    public void onStart()
    {
        super.onStart();
        IntentFilter shareFilter = new IntentFilter();
        // The per-handle action needs ckbd, which onCreate has already built.
        shareFilter.addAction(CKBD_RECEIVED + "_" + ckbd.kbd_handle);
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, shareFilter);
    }
    protected void onStop() {
        super.onStop();
        // Clears the typed plaintext and sends status 0 only when the app has left the foreground
        // and clearing was requested.
        if (isApplicationBackground(getApplicationContext()) && clearWhenOnPause) {
            ckbd.clearPlaintext();
            sendUpdateInfo(0);
        }
    }

    /**
     * Sends UpdateInfo with flag "0" on the shared channel, tagged with the keyboard name.
     */
    private void sendUpdateInfo()
    {
        Intent intent = new Intent();
        intent.setAction("cn.zalreria.iprotect.plugin.ckbd");
        intent.putExtra("CKbdName", ckbd.kbd_name);
        intent.putExtra("CKbdInfo", "UpdateInfo");
        intent.putExtra("CKbdFlag", String.format("%d", 0));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }
}
