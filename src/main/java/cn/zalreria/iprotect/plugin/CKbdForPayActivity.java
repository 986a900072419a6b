/*
 * Hosts a payment-password screen: it shows payee details from a JSON "payInfo" extra and draws a
 * native-backed keyboard, its key pop-ups and its input field on four GLSurfaceViews. Each
 * renderer and the touch listener forward to one shared CKbdJniLib instance, so that object is
 * used from the UI thread and from every GL render thread. onCreate must build ckbd before any
 * keyboard property is applied, and the command receiver is registered in onStart. Closing,
 * whether by broadcast, back key or a successful verify, sends close/update broadcasts, sets a
 * result code and finishes.
 */
package cn.zalreria.iprotect.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class CKbdForPayActivity extends Activity
{
	/**
	 * Action prefixes; the keyboard handle is appended after an underscore, so handle 5 gives
	 * "CKBD.ACTION_EDIT.HANDLE_5" for incoming commands and "CET.ACTION_EDIT.HANDLE_5" for
	 * outgoing updates.
	 */
	private String CKBD_RECEIVED = "CKBD.ACTION_EDIT.HANDLE";
	private String CET_RECEIVED = "CET.ACTION_EDIT.HANDLE";
	/**
	 * Status values compared in sendUpdateInfo: 1 selects "CloseInfo", 2 selects "OpenInfo",
	 * anything else "UpdateInfo".
	 */
	private final short 	CKBD_ACTIVITY_CLOSE = 1;
	private final short 	CKBD_ACTIVITY_OPEN = 2;
	/**
	 * Result codes handed to setResult for the caller: verified input, cancel, and the bank switch
	 * button.
	 */
	public static final int ACT_FINISH		=	0;					//正常完成
	public static final int ACT_CANCEL		=	3;					//取消
	public static final int ACT_SWITH		=	110;
	private Context			ckbdContext;
	
	private GLSurfaceView 	kbdView, kbdPopView, kbdPopTopView, kbdInputView;
	private CKbdJniLib		ckbd;
	private int 			phoneWidth;
	private int 			phoneHeight;
	private int 			kbdWidth;
	private int 			kbdHeight;
	private CKbdReceiver 	commandReceiver;
	private Vibrator     	vibrator;
	private boolean 		vibrator_flag;
	/**
	 * Stays true until the first close path runs; the receiver, back key and verify paths all
	 * check it so the close broadcasts and finish happen once.
	 */
	private boolean			activity_flag = true;
	
	/**
	 * Filled from the native library in payKeyboardInit; index 0 is shown when a debugger is
	 * attached, index 1 for one touch status.
	 */
	private String[]		messages;
	
	/**
	 * Called after each handled touch, so the toast repeats on every key event while a debugger
	 * stays attached.
	 */
	private void checkDebugState()
	{
		if (Debug.isDebuggerConnected()) {
            Toast.makeText(ckbdContext, messages[0], Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Runs after payKeyboardInit because setKeyBoardProperty calls into ckbd. Each try block
	 * swallows every exception, so a missing JSON key, a missing view or a short account number
	 * stops that block partway with no message, leaving the views set so far as they are.
	 */
	private void keyboardAttrsInit()
	{
		try
		{
			JSONObject jsonObject =  new JSONObject(getIntent().getStringExtra("payInfo"));
			View	payee_trans = findViewById(this.getResources().getIdentifier("layout_payee_trans", "id", this.getPackageName()));
			View	payee_pay = findViewById(this.getResources().getIdentifier("layout_payee_pay", "id", this.getPackageName()));
			View	payee_load = findViewById(this.getResources().getIdentifier("layout_payee_load", "id", this.getPackageName()));
			View	payee_cost = findViewById(this.getResources().getIdentifier("layout_payee_cost", "id", this.getPackageName()));
			View	layout_payee_info = findViewById(this.getResources().getIdentifier("layout_payee_info", "id", this.getPackageName()));
			
			String transPrice = jsonObject.getString("TransPrice");
			TextView transPriceTextView = (TextView)findViewById(this.getResources().getIdentifier("trans_price", "id", this.getPackageName()));
			transPriceTextView.setText(transPrice);
			
			String payeeAcNo = jsonObject.getString("PayeeAcNo");
			// Keeps the last four characters, e.g. "1234567890" gives "7890"; a value shorter than
			// four throws and ends the payee block here.
			String payeeAcNoTail = payeeAcNo.substring(payeeAcNo.length() - 4);
			String payeeType = jsonObject.getString("PayeeType");

			// PayeeType "2" shows only the loading panel; "0" shows the transfer panel with cost;
			// any other value shows the payment panel.
			if(payeeType.equals("2"))
			{
				payee_trans.setVisibility(View.GONE);
				payee_pay.setVisibility(View.GONE);
				payee_cost.setVisibility(View.GONE);
				layout_payee_info.setVisibility(View.GONE);
				payee_load.setVisibility(View.VISIBLE);
				
				//设置loading信息
				TextView payeeLoadAcNoTailView = (TextView)findViewById(this.getResources().getIdentifier("payee_load_acno_tail", "id", this.getPackageName()));
				payeeLoadAcNoTailView.setText(payeeAcNoTail);
			}
			else
			{
				payee_load.setVisibility(View.GONE);
				TextView payeeAcNoTailView = (TextView)findViewById(this.getResources().getIdentifier("payee_acno_tail", "id", this.getPackageName()));
				payeeAcNoTailView.setText(payeeAcNoTail);

				String bankName = jsonObject.getString("BankName");
				TextView bankNameView = (TextView)findViewById(this.getResources().getIdentifier("payee_bank_name", "id", this.getPackageName()));
				bankNameView.setText(bankName);

				String payeeName = jsonObject.getString("PayeeName");

				if(payeeType.equals("0"))//转账
				{
					payee_trans.setVisibility(View.VISIBLE);
					payee_pay.setVisibility(View.GONE);
					String payeeCost = jsonObject.getString("PayeeCost");
					TextView payeeNameTransTextView = (TextView)findViewById(this.getResources().getIdentifier("payee_name_trans", "id", this.getPackageName()));
					payeeNameTransTextView.setText(payeeName);
					TextView payeeCostTextView = (TextView)findViewById(this.getResources().getIdentifier("payee_cost", "id", this.getPackageName()));
					payeeCostTextView.setText(payeeCost);
				}
				else //消费
				{
					payee_pay.setVisibility(View.VISIBLE);
					payee_trans.setVisibility(View.GONE);
					payee_cost.setVisibility(View.GONE);

					// 设置接收方名称
					TextView payeeNamePayTextView = (TextView)findViewById(this.getResources().getIdentifier("payee_name_pay", "id", this.getPackageName()));
					payeeNamePayTextView.setText(payeeName);
				}
			}
		}
		catch (Exception keyboardException) 
		{
		}

		// Applies every key of the "keyParam" JSON in iteration order; a value that fails to parse
		// aborts the loop, so later keys are not applied.
		try
		{
			JSONObject jsonObject =  new JSONObject(getIntent().getStringExtra("keyParam"));
			Iterator<String> keyParamKeys = jsonObject.keys();
			while(keyParamKeys.hasNext())
			{
				String key = keyParamKeys.next();
				setKeyBoardProperty(key, jsonObject.getString(key));
			}
		}
		catch (Exception keyboardException) 
		{
		}

		//设置震动
		Bundle bundle = getIntent().getExtras();
		// Read after the keyParam loop, so this extra overrides any KEYBOARD_VIBRATOR value set
		// there.
		vibrator_flag = bundle.getBoolean("kbdVibrator");

		return;			 
	}
	
	/**
	 * Listens for a close command meant for this keyboard: both the action suffix and the
	 * "CKbdHandle" extra must match before "close" is acted on.
	 */
	public class CKbdReceiver extends BroadcastReceiver
	{
		String 	closeCommand = "close";
		
		int 	kbdHandle;
		String 	command;
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = CKBD_RECEIVED + "_" + ckbd.kbd_handle;

			if (intent.getAction().equals(action))
			{
				kbdHandle = intent.getIntExtra("CKbdHandle", -1);
				
				if (kbdHandle == ckbd.getNativeHandle())
				{
					command = intent.getStringExtra("CKbdCommand");
					
					// Sends close flag 0 and an update with status 1 ("CloseInfo") before
					// finishing with ACT_CANCEL, the same sequence as the back key.
					if (command.compareTo(closeCommand) == 0 && activity_flag) {
						//防止双击
						sendCloseInfo(0, 0.0f, 0.0f);							
						sendUpdateInfo(1);
						
						ckbd.setSurfaceClose();
						CKbdForPayActivity.this.setResult(ACT_CANCEL);
						finish();
						activity_flag = false;
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
		if (Build.VERSION.SDK_INT > 10) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		ckbdContext = getApplicationContext();
		setContentView(getResources().getIdentifier("activity_ckbd_for_pay", "layout", this.getPackageName()));

		// Order matters: payKeyboardInit creates ckbd and kbdHeight, which keyboardAttrsInit and
		// payMiddleInfoInit both use.
		payKeyboardInit();
		keyboardAttrsInit();
		payMiddleInfoInit();
	}
	
	private void payKeyboardInit() 
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		phoneWidth  = dm.widthPixels;
		phoneHeight = dm.heightPixels;
		
		kbdWidth 	= phoneWidth;
		// The keyboard takes 40% of the screen height, e.g. 2000 px tall gives 800 px; the pop and
		// input views below are sized from this value.
		kbdHeight 	= Float.valueOf((float)phoneHeight * 4/10).intValue();
		
		RelativeLayout layout = (RelativeLayout)this.findViewById(getResources().getIdentifier("layout_ckbd_for_pay", "id", this.getPackageName()));

		layout.setBackgroundColor(Color.TRANSPARENT); 
		
		ckbd = new CKbdJniLib("KeyboardID4");

		// The finish mode is set before the property calls in keyboardAttrsInit, which can further
		// configure the same instance.
		ckbd.setFinishMode((short) 1);
        messages = ckbd.getStringMessages();

		kbdView = new GLSurfaceView(this);
		kbdView.setBackgroundDrawable(null);
		kbdView.setRenderer(kbdRenderer);
		kbdView.setOnTouchListener(kbdViewListener);

		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(kbdView, kbdWidth, kbdHeight);

		commandReceiver = new CKbdReceiver();
	}
	
	/**
	 * Keys match case-insensitively and unknown keys are ignored. Numeric values are parsed as int
	 * then cast to short, so "70000" becomes 4464 (70000 - 65536), while a non-numeric value
	 * throws into the caller's catch.
	 */
	private void setKeyBoardProperty(String attr, Object value)
	{
		if (attr.equalsIgnoreCase("KEYBOARD_TYPE")) {
			ckbd.setKbdType((short)Integer.parseInt(value.toString()));
		} else if (attr.equalsIgnoreCase("KEYBOARD_STYLE")) {
			ckbd.setKbdStyle((short)Integer.parseInt(value.toString()));
		} else if (attr.equalsIgnoreCase("KEYBOARD_INPUT_VIEW")) {
			// ignored on this keyboard
		} else if (attr.equalsIgnoreCase("KEYBOARD_MODE")) {
			ckbd.setKbdMode((short)Integer.parseInt(value.toString()));
		} else if (attr.equalsIgnoreCase("KEYBOARD_ACCEPTS")) {
			ckbd.setAccepts(value.toString());
		} else if (attr.equalsIgnoreCase("KEYBOARD_MASK_CHAR")) {
			// ignored on this keyboard
		} else if (attr.equalsIgnoreCase("KEYBOARD_MINLENGTH")) {
			ckbd.setMinLength((short)Integer.parseInt(value.toString()));
		} else if (attr.equalsIgnoreCase("KEYBOARD_MAXLENGTH")) {
			ckbd.setMaxLength((short)Integer.parseInt(value.toString()));
		} else if (attr.equalsIgnoreCase("KEYBOARD_KEY_RANDOM")) {
			ckbd.setKbdRandom(Boolean.parseBoolean(value.toString()));
		} else if (attr.equalsIgnoreCase("KEYBOARD_KEY_RANDOM_TYPE")) {
			// Unlike the other numeric keys this uses parseShort, so an out-of-range value throws
			// instead of wrapping.
			ckbd.setKbdRandomType(Short.parseShort(value.toString()));
		} else if (attr.equalsIgnoreCase("KEYBOARD_VIBRATOR")) {
			// parseBoolean yields true only for "true" in any case; any other text turns vibration
			// off.
			vibrator_flag = Boolean.parseBoolean(value.toString());
		}
	}
	
	/**
	 * Wires the close and bank-switch buttons to finish with ACT_CANCEL or ACT_SWITH, then adds
	 * the two pop-up surfaces and the input surface.
	 */
	private void payMiddleInfoInit() {
		findViewById(this.getResources().getIdentifier("pay_info_close", "id", this.getPackageName())).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(ACT_CANCEL);
					finish();
				}});

		findViewById(this.getResources().getIdentifier("pay_bank_switch", "id", this.getPackageName())).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(ACT_SWITH);
				finish();
			}});

		RelativeLayout layout = (RelativeLayout)this.findViewById(getResources().getIdentifier("layout_ckbd", "id", this.getPackageName()));
		layout.setBackgroundColor(Color.TRANSPARENT);
		kbdPopView = new GLSurfaceView(this);
		// The pop surfaces sit on top of other windows with an RGBA8888 config and a transparent
		// format, so only what the native code draws shows over the keyboard.
		kbdPopView.setZOrderOnTop(true);
		kbdPopView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		kbdPopView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		kbdPopView.setRenderer(kbdPopRenderer);
		
		// Each pop view is a quarter of the keyboard height, e.g. 800 / 4 = 200 px, and both share
		// these layout params.
		LayoutParams paramsPopView = new LayoutParams(LayoutParams.FILL_PARENT, kbdHeight/4);
		
		kbdPopTopView = new GLSurfaceView(this);
		kbdPopTopView.setZOrderOnTop(true);
		kbdPopTopView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		kbdPopTopView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		kbdPopTopView.setRenderer(kbdPopTopRenderer);
		
		// the stacking order of the two pop views depends on manufacturer and SDK level
		int sdkVer = Build.VERSION.SDK_INT;
		if("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {

			if(sdkVer > 22)
			{
				layout.addView(kbdPopView, paramsPopView);
				kbdPopView.bringToFront();
				layout.addView(kbdPopTopView, paramsPopView);
				kbdPopTopView.bringToFront();
			}
			else
			{
				layout.addView(kbdPopTopView, paramsPopView);
				kbdPopTopView.bringToFront();
				layout.addView(kbdPopView, paramsPopView);
				kbdPopView.bringToFront();
			}
		}else if ("samsung".equalsIgnoreCase(Build.MANUFACTURER) ) {
			layout.addView(kbdPopView, paramsPopView);
			kbdPopView.bringToFront();
			layout.addView(kbdPopTopView, paramsPopView);
			kbdPopTopView.bringToFront();
		}else  {
			if(sdkVer < 19) {
				layout.addView(kbdPopView, paramsPopView);
				kbdPopView.bringToFront();
				layout.addView(kbdPopTopView, paramsPopView);
				kbdPopTopView.bringToFront();
			}else {
				layout.addView(kbdPopTopView, paramsPopView);
				kbdPopTopView.bringToFront();
				layout.addView(kbdPopView, paramsPopView);
				kbdPopView.bringToFront();
			}
		}
		
		RelativeLayout layoutOfPayInfoInput = (RelativeLayout)this.findViewById(getResources().getIdentifier("layout_pay_info_input", "id", this.getPackageName()));
		kbdInputView = new GLSurfaceView(this);
		kbdInputView.setRenderer(kbdInputRenderer);
		// The input field is a sixth of the keyboard height, e.g. 800 / 6 = 133 px after integer
		// division.
		LayoutParams paramsIntputView = new LayoutParams(LayoutParams.FILL_PARENT, kbdHeight/6);
		layoutOfPayInfoInput.addView(kbdInputView, paramsIntputView);
	}

	/**
	 * Called on the GL thread: create, resize and draw are delegated to the native library for the
	 * main keyboard surface.
	 */
	private GLSurfaceView.Renderer kbdRenderer = new GLSurfaceView.Renderer() {
		@Override
		public void onDrawFrame(GL10 gl) {
			ckbd.setDrawFrame();
		}
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			ckbd.setSurfaceChanged(width, height, 1);
		}
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			ckbd.setSurfaceCreated();
		}
	};

	private GLSurfaceView.Renderer kbdPopRenderer = new GLSurfaceView.Renderer() {
		
		@Override
		public void onDrawFrame(GL10 gl) {
			ckbd.setPopDrawFrame(false);
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			ckbd.setPopSurfaceChanged(width, height);
		}
		
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			ckbd.setPopSurfaceCreated();		
		}
	};

	private GLSurfaceView.Renderer kbdPopTopRenderer = new GLSurfaceView.Renderer() {
		
		@Override
		public void onDrawFrame(GL10 gl) {
			ckbd.setPopTopDrawFrame();
			
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			ckbd.setPopTopSurfaceChanged(width, height);			
		}
		
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			ckbd.setPopTopSurfaceCreated();			
		}
	};

	private GLSurfaceView.Renderer kbdInputRenderer = new GLSurfaceView.Renderer() {
		
		@Override
		public void onDrawFrame(GL10 gl) {
			ckbd.setInputDrawFrame();
		}
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			ckbd.setInputSurfaceChanged(width, height);
		}
		
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			ckbd.setInputSurfaceCreated();
		}
	};

	/**
	 * Pausing the GLSurfaceView stops its render thread while the activity is not visible.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		kbdView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		kbdView.onResume();
	}
	
	/**
	 * The filter uses the same handle suffix the receiver checks, so commands for other keyboard
	 * handles are not delivered here.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CKBD_RECEIVED + "_" + ckbd.kbd_handle);
		
		LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
		super.onDestroy();	
	}
	
	/**
	 * Returns true for every key, so all key-down events are consumed; only the first back press
	 * closes, because the flag is cleared before finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && activity_flag) {
			sendCloseInfo(0, 0.0f, 0.0f);
			sendUpdateInfo(1);
			activity_flag = false;
			
			ckbd.setSurfaceClose();
			setResult(ACT_CANCEL);
			finish();
		}
		
		return true;
	}
	
	/**
	 * Forwards down, move and up events to the native keyboard, whose status chooses the next
	 * step: -1 stops handling, 1 triggers verification, and other values are passed on as an
	 * update broadcast.
	 */
	private OnTouchListener kbdViewListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int kbdStatus;
			
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
				kbdStatus = ckbd.touchEvent(event.getAction(), event.getX(), event.getY());
				// The native side has already received the event; touches at the top or left edge
				// just skip vibration and the update broadcast.
				if(event.getY() < 0.1 || event.getX() < 0.1)
				{
					return true;
				}
				
				// Vibrates only on press, and only when vibration is on and the native side did
				// not return -1.
				if ( (vibrator_flag && kbdStatus != -1) && event.getAction() == MotionEvent.ACTION_DOWN) {
					vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(80);
				}
				
				if (kbdStatus == -1)
				{
					return true;
				}
				else if (kbdStatus == 1)
				{
					// Verify codes 0 and -4 both finish with ACT_FINISH and close flag 2; each
					// other negative code shows its own toast, and unknown codes get a generic
					// one.
					short verifyResult = ckbd.verify();
					if(verifyResult == 0 || verifyResult == -4)
					{
						if(activity_flag)
						{
							//防止双击 
							sendCloseInfo(2, 0.0f, 0.0f);							
							sendUpdateInfo(1);
							
							ckbd.setSurfaceClose();
							setResult(ACT_FINISH);
							finish();
							activity_flag = false;

							return true;
						}
					}
					else
					{
						String message = "";
						if(verifyResult == -1)
						{
							message = "密码为空，请输入支付密码！";
						}
						else if (verifyResult == -2)
						{
							message = "密码长度小于最小长度，请输入支付密码！";
						}
						else if (verifyResult == -3)
						{
							message = "密码内容含有不允许的字符，请重新输入！";
						}
						else if (verifyResult == -5)
						{
							message = "密码内容在字典过滤中，请重新输入！";
						}
						else if (verifyResult == -6)
						{
							message = "密码类型不匹配，请重新输入！";
						}else
						{
							message = "密码校验异常，请重新输入！";
						}
						Toast.makeText(CKbdForPayActivity.this, message, Toast.LENGTH_SHORT).show();

						// Returning false here skips the debugger check and the update broadcast
						// for a failed verify.
						return false;
					}
					
				}
				else if (kbdStatus == 524289)
                {
                    Toast.makeText(ckbdContext, messages[1], Toast.LENGTH_SHORT).show();
                }
				checkDebugState();
				
				// Reached for any status other than -1, including 1 when verify passed but a close
				// already ran, in which case status 1 is sent as "CloseInfo".
				sendUpdateInfo(kbdStatus);
			}
			return false;
		}
	};

	/**
	 * Broadcasts an "OpenInfo" notice tagged with the keyboard name on the shared plugin action.
	 */
	private void sendOpenInfo() {
		Intent intent = new Intent();
		intent.setAction("cn.zalreria.iprotect.plugin.ckbd");
		
		intent.putExtra("CKbdName", ckbd.kbd_name);
		intent.putExtra("CKbdInfo", "OpenInfo");
		
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * The flag is sent as a decimal string (0 for cancel, 2 for verified), with the touch
	 * coordinates as float extras.
	 */
	private void sendCloseInfo(int status, float x, float y) {
		Intent intent = new Intent();
		intent.setAction("cn.zalreria.iprotect.plugin.ckbd");
		
		intent.putExtra("CKbdName", ckbd.kbd_name);
		intent.putExtra("CKbdInfo", "CloseInfo");
		intent.putExtra("CKbdFlag", String.format("%d", status));
		intent.putExtra("CKbdEventX", x);
		intent.putExtra("CKbdEventY", y);
		
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Targets listeners on the CET action for this handle and includes the handle as an extra.
	 */
	private void sendUpdateInfo(int status) {
		Intent intent = new Intent();
		intent.setAction(CET_RECEIVED + "_" + ckbd.kbd_handle);

		intent.putExtra("CKbdHandle", ckbd.kbd_handle);
		if (status == CKBD_ACTIVITY_CLOSE)
			intent.putExtra("CKbdInfo", "CloseInfo");
		else if (status == CKBD_ACTIVITY_OPEN)
			intent.putExtra("CKbdInfo", "OpenInfo");
		else
			intent.putExtra("CKbdInfo", "UpdateInfo");

		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
