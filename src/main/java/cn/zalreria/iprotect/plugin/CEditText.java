package cn.zalreria.iprotect.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.UUID;

public class CEditText extends EditText {
	private int softInputMode;
	private String CKBD_RECEIVED = "CKBD.ACTION_EDIT.HANDLE";
	private String CET_RECEIVED = "CET.ACTION_EDIT.HANDLE";

	private CEditTextReceiver infoReceiver = null;

	private CKbdJniLib ckbd = null;

	private String cEditTextName = null;
	private String maskStr = "*";
	private int textColor = 0xFF000000;
	private boolean vibrator = false;
	private boolean initial = false;
	private short softkbdView = 0;
	private short softkbdType = 0;
	private boolean clearWhenOpenKbd = true;
	private boolean clearWhenOnPause = true;
	private short finishMode = 0;
	private boolean popMode = true;

	private Context cETContext;

	private boolean isZoomOut = false;
	private float zoomOutScaleX = 0.6666667f;
	private float zoomOutScaleY = 0.6666667f;

	private class CEditTextReceiver extends BroadcastReceiver {
		int kbdHandle;
		String cKbdInfo;
		String receiverHandle = CET_RECEIVED + "_" + ckbd.kbd_handle;

		String updateInfo = "UpdateInfo";
		String closeInfo = "CloseInfo";
		String openInfo = "OpenInfo";

		public void onReceive(Context context, Intent intent) {

			String info = intent.getAction();

			if (info.equals(receiverHandle)) {
				kbdHandle = intent.getIntExtra("CKbdHandle", -1);
				if (kbdHandle != ckbd.getNativeHandle()) {
					return;
				}
				cKbdInfo = intent.getStringExtra("CKbdInfo");
				if (cKbdInfo == null) {
					return;
				}
				if (cKbdInfo.toLowerCase().compareTo(updateInfo.toLowerCase()) == 0) {
					onSetContentWithMask();
				}
				if (cKbdInfo.toLowerCase().compareTo(closeInfo.toLowerCase()) == 0) {
					onSetContentWithMask();
					if (finishMode == 0)
						onCloseActivity();
				}
				if (cKbdInfo.toLowerCase().compareTo(openInfo.toLowerCase()) == 0) {

				}
			} else {
				return;
			}

		}
	};

	private Bundle createKbdAttrSet() {
		Bundle bundle = new Bundle();

		bundle.putString("cEditTextName", cEditTextName);
		bundle.putBoolean("kbdVibrator", vibrator);
		bundle.putString("maskStr", maskStr);
		bundle.putInt("textColor", textColor);
		bundle.putShort("softkbdView", softkbdView);
		bundle.putShort("softkbdType", softkbdType);
		bundle.putShort("finishMode", finishMode);
		bundle.putBoolean("popMode", popMode);
		bundle.putBoolean("isZoomOut", isZoomOut);
		bundle.putFloat("zoomOutScaleX", zoomOutScaleX);
		bundle.putFloat("zoomOutScaleY", zoomOutScaleY);
		bundle.putBoolean("clearWhenOnPause", clearWhenOnPause);

		return bundle;
	}

	private Activity getActivity(Context context) {
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (context instanceof Activity) {
			return (Activity) context;
		} else {
			return null;
		}
	}

	private void hideSystemInput() {
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int inType = getInputType();
				setInputType(InputType.TYPE_NULL);
				CEditText.this.onTouchEvent(event);
				setInputType(inType);
				return true;
			}
		});
	}

	private void onCloseActivity() {
		if (infoReceiver == null) {
			return;
		}
		LocalBroadcastManager lManager = LocalBroadcastManager.getInstance(cETContext);

		lManager.unregisterReceiver(infoReceiver);
		infoReceiver = null;
	}

	private void onSetContentWithMask() {

		String strText = "";
		for (int i = 0; i < ckbd.getPlaitextLen(); i++)
			strText += maskStr;
		this.setText(strText);
		this.setSelection(length());
	}

	private void onStartActivity() {

		if (infoReceiver != null) {
			return;
		}

		String infoStr = CET_RECEIVED + "_" + ckbd.kbd_handle;

		infoReceiver = new CEditTextReceiver();

		IntentFilter filter = new IntentFilter();

		filter.addAction(infoStr);

		LocalBroadcastManager lManager = LocalBroadcastManager.getInstance(cETContext);
		lManager.registerReceiver(infoReceiver, filter);

	}

	private void openSystemSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) cETContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		requestFocus();
		imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
	}

	public CEditText(Context context) {
		super(context);
		this.cETContext = context;

	}

	public CEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.cETContext = context;
	}

	public CEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.cETContext = context;
	}

	@Override
	public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {

			Activity mAct = getActivity(cETContext);

			if (mAct == null) {
				return;
			}

			softInputMode = mAct.getWindow().getAttributes().softInputMode;

			InputMethodManager imm = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), 0);

			setCursorVisible(true);

			requestFocus();

			Intent intent = new Intent(cETContext, CKbdActivity.class);

			intent.putExtras(createKbdAttrSet());

			cETContext.startActivity(intent);

			if (clearWhenOpenKbd) {
				ckbd.clearPlaintext();
			}
			onSetContentWithMask();
			onStartActivity();
			setSelection(length());
		} else {
			InputMethodManager imm = (InputMethodManager) cETContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			setCursorVisible(false);

			getActivity(cETContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION | softInputMode);
		}
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			return false;

		case KeyEvent.KEYCODE_HOME:

			return false;

		case KeyEvent.KEYCODE_MENU:

			return false;

		case KeyEvent.KEYCODE_SEARCH:

			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.TextView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!initial) {
			return true;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			requestFocus();

			Intent intent = new Intent(cETContext, CKbdActivity.class);

			intent.putExtras(createKbdAttrSet());

			cETContext.startActivity(intent);

			if (clearWhenOpenKbd) {
				ckbd.clearPlaintext();
			}

			onSetContentWithMask();

			onStartActivity();
		}
		// consume the MotionEvent, as we handle it all here
		super.onTouchEvent(event);
		setSelection(length());
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onVisibilityChanged(android.view.View, int)
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (visibility == View.INVISIBLE && hasFocus()) {
			getActivity(cETContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	/**
	 * This function tries to clear the contents inside the {@link CEditText}.<br>
	 * <br>
	 */
	public void clear() {
		if (!initial) {
			return;
		}

		ckbd.clearPlaintext();

		setText("");
	}

	/**
	 * This function tries to close the soft keyboard for the {@link CEditText} object.
	 * <br>
	 */
	public void closeCKbd() {

		if (!initial) {
			return;
		}

		Intent intent = new Intent();
		intent.setAction(CKBD_RECEIVED + "_" + ckbd.kbd_handle);

		intent.putExtra("CKbdHandle", ckbd.kbd_handle);
		intent.putExtra("CKbdCommand", "close");

		LocalBroadcastManager lManager = LocalBroadcastManager.getInstance(cETContext);

		lManager.sendBroadcast(intent);

		onCloseActivity();

	}

	/**
	 * This function tries to get the complexity degree for the {@link CEditText} object.<br>
	 * <br>
	 * 
	 * @return the complexity degree, or the null character if not initialized.
	 */
	public char getComplexDegree() {
		if (!initial) {
			return 0;
		}

		return ckbd.getComplexDegree();
	}

	/**
	 * This function tries to get the encrypted PIN code.
	 * <br>
	 * 
	 * @return the encrypted PIN code, or null if not initialized.
	 */
	public byte[] getEncryptedPinCode() {
		if (!initial) {
			return null;
		}

		return ckbd.getEncryptedPinCode();

	}

	/**
	 * This function tries to get the content length for the {@link CEditText}.
	 * <br>
	 * 
	 * @return the content length.
	 */
	public short getLength() {
		if (!initial) {
			return 0;
		}
		return ckbd.getPlaitextLen();
	}

	/**
	 * This function tries to get the measure value for the {@link CEditText}.<br>
	 * <br>
	 * 
	 * @return The measure value.
	 */
	public String getMeasureValue() {
		return ckbd.getMeasureValue();
	}

	/**
	 * This function tries to get the PIN ciphertext.<br>
	 * <br>
	 * 
	 * @param intAlgorithm the algorithm used in the PIN.
	 *
	 * @return the PIN ciphertext, or null if not initialized.
	 */
	public String getPinValue(String intAlgorithm) {
		if (!initial) {
			return null;
		}

		return ckbd.getPinCiphertext(intAlgorithm);

	}

	/**
	 * This function tries to get the receiver action to receive keyboard information.
	 * <br>
	 * 
	 * @return The receiver action.
	 */
	public String getReceiverAction() {
		return CET_RECEIVED + "_" + ckbd.kbd_handle;
	}

	/**
	 * This function tries to get the Ciphertext for the {@link CEditText}.<br>
	 * <br>
	 * 
	 * @param ciphertextFormat the ciphertext format to get.
	 *
	 * @return the Ciphertext, or null if not initialized.
	 */
	public String getValue(String ciphertextFormat) {
		if (!initial) {
			return null;
		}

		return ckbd.getCiphertext(ciphertextFormat);
	}

	/**
	 * This function tries to get the running version.<br>
	 * <br>
	 * 
	 * @return the version.
	 */
	public long getVersion() {
		if (!initial) {
			return 0;
		}
		return ckbd.getVersion();
	}

	/**
	 * This function tries to initialize the {@link CEditText} object.<br>
	 * <br>
	 * 
	 * @param set the CEditTextAttrSet parameters
	 * 
	 * @return whether the initialization for the {@link CEditText} is success or not.
	 */
	public boolean initialize(CEditTextAttrSet set) {
		if (set == null) {
			return false;
		}
		if (initial) {
			return true;
		}

		CEditTextAttrSet inAttr = new CEditTextAttrSet();

		if (set.name.equalsIgnoreCase(inAttr.name)) {

			this.cEditTextName = UUID.randomUUID().toString();
		} else {
			this.cEditTextName = set.name;
		}

		ckbd = new CKbdJniLib(this.cEditTextName);

		this.setSingleLine();

		this.setTextColor(set.textColor);
		if (set.switchMode == 1) {
			if (set.softkbdType == 1) {
				set.softkbdType = 2;
			}
		}
		ckbd.setKbdType(set.softkbdType);
		ckbd.setKbdStyle(set.softkbdStype);
		ckbd.setAccepts(set.accepts);
		ckbd.setMaxLength(set.maxLength);
		ckbd.setMinLength(set.minLength);
		ckbd.setKbdRandom(set.kbdRandom);
		ckbd.setKbdRandomType(set.kbdRandomType);
		ckbd.setContentType(set.contentType);

		if (set.softkbdMode == 2) {
			this.popMode = false;
			ckbd.setKbdMode((short) 0);
		} else {
			ckbd.setKbdMode(set.softkbdMode);
		}

		ckbd.setSwitchMode(set.switchMode);
		ckbd.setFinishMode(set.finishMode);

		this.textColor = set.textColor;
		this.vibrator = set.kbdVibrator;
		this.softkbdView = set.softkbdView;
		this.softkbdType = set.softkbdType;
		this.clearWhenOpenKbd = set.clearWhenOpenKbd;
		this.clearWhenOnPause = set.clearWhenOnPause;
		this.finishMode = set.finishMode;
		this.maskStr = String.format("%c", set.maskChar);
		this.isZoomOut = set.isZoomOut;
		this.zoomOutScaleX = set.zoomOutScaleX;
		this.zoomOutScaleY = set.zoomOutScaleY;
		// Set the mask characters to be displayed on the screen
		onSetContentWithMask();
		this.hideSystemInput();

		initial = true;

		return true;
	}

	/**
	 * This function tries to get tht last error occurred after operation on the 
	 * {@link CEditText} object.
	 * <br>
	 * 
	 * @return the last Error string, or null if not initialized.
	 */
	public String lastError() {
		if (!initial) {
			return null;
		}
		return ckbd.lastError();
	}

	/**
	 * This function releases the receiver and the keyboard library associated with this {@link CEditText} object.
	 * <br>
	 */
	public void onDestroy() {
		if (infoReceiver != null) {
			LocalBroadcastManager lManager = LocalBroadcastManager.getInstance(cETContext);
			lManager.unregisterReceiver(infoReceiver);
		}
		infoReceiver = null;
		ckbd.destroy();
		initial = false;
	}

	/**
	 * This function tries to open the CKeyboard activity associated with this {@link CEditText} object.
	 * <br>
	 */
	public void openCKbd() {
		if (!initial) {
			Log.e("DEBUG_INFO", "not initialize!");
			return;
		}

		Intent intent = new Intent(cETContext, CKbdActivity.class);

		intent.putExtras(createKbdAttrSet());

		cETContext.startActivity(intent);

		onSetContentWithMask();

		onStartActivity();

	}

	/**
	 * This function tries to set the server public key blob.<br>
	 * <br>
	 * 
	 * @param serverPublicKey the server public key blob.
	 * 
	 * @return whether the server public blob is set successfully.
	 */
	public boolean publicKeyAppBlob(String serverPublicKey) {
		if (!initial) {
			return false;
		}
		return ckbd.publicKeyAppBlob(serverPublicKey);
	}

	/**
	 * This function tries to set the server public key DER.<br>
	 * <br>
	 * 
	 * @param serverPublicKey the server public key DER.
	 * 
	 * @return whether the server public DER is set successfully.
	 */
	public boolean publicKeyAppDER(String serverPublicKey) {
		if (!initial) {
			return false;
		}
		return ckbd.publicKeyAppDER(serverPublicKey);
	}

	/**
	 * This function tries to set the server public key Modulus.<br>
	 * <br>
	 * 
	 * @param serverPublicKey the server public key Modulus.
	 * 
	 * @return whether the server public Modulus is set successfully.
	 */
	public boolean publicKeyAppModulus(String serverPublicKey) {
		if (!initial) {
			return false;
		}
		return ckbd.publicKeyAppModulus(serverPublicKey);
	}

	/**
	 * This function tries to set the client public key blob.<br>
	 * <br>
	 * 
	 * @param clientPublicKey the client public key blob.
	 * 
	 * @return whether the client public blob is set successfully.
	 */
	public boolean publicKeyBlob(String clientPublicKey) {
		if (!initial) {
			return false;
		}
		return ckbd.publicKeyBlob(clientPublicKey);
	}

	/**
	 * This function tries to set the client public key DER.<br>
	 * <br>
	 * 
	 * @param clientPublicKey the client public key DER.
	 * 
	 * @return whether the client public key DER is set successfully.
	 */
	public boolean publicKeyDER(String clientPublicKey) {
		if (!initial) {
			return false;
		}
		return ckbd.publicKeyDER(clientPublicKey);
	}

	/**
	 * This function tries to set the ECC public key.
	 * 
	 * @param xCoordinate the X coordinate of the public key.
	 *
	 * @param yCoordinate the Y coordinate of the public key.
	 * 
	 * @return whether the ECC public key is set successfully.
	 */
	public boolean publicKeyECC(String xCoordinate, String yCoordinate) {
		return ckbd.publicKeyECC(xCoordinate, yCoordinate);
	}

	/**
	 * This function tries to set the client public key Modulus.<br>
	 * <br>
	 * 
	 * @param clientPublicKey the client public key Modulus.
	 * 
	 * @return whether the client public key Modulus is set successfully.
	 */
	public boolean publicKeyModulus(String clientPublicKey) {
		if (!initial) {
			return false;
		}
		return ckbd.publicKeyModulus(clientPublicKey);
	}

	/**
	 * This function tries to set the accepts for {@link CEditText} object.<br>
	 * <br>
	 * 
	 * @param accepts the accepts continuous strings.
	 * 
	 */
	public void setAccepts(String accepts) {

		if (!initial) {
			return;
		}

		ckbd.setAccepts(accepts);
	}

	/**
	 * This function tries to set the algorithm coder.<br>
	 * <br>
	 * 
	 * @param algorithmCode the algorithm code to be set.
	 * 
	 */
	public void setAlgorithmCode(String algorithmCode) {

		ckbd.setAlgorithmCode(algorithmCode);
	}

	/**
	 * This function tries to set the calculate factor.<br>
	 * <br>
	 * 
	 * @param calculateFactor the calculate factor to be set.
	 * 
	 */
	public void setCalcFactor(String calculateFactor) {
		if (!initial) {
			return;
		}
		ckbd.setCalcFactor(calculateFactor);
	}

	/**
	 * This function tries to set the challenge code.<br>
	 * <br>
	 * 
	 * @param challengeCode the code to be set.
	 * 
	 */
	public void setChallengeCode(byte[] challengeCode) {
		if (!initial) {
			return;
		}
		ckbd.setChallengeCode(challengeCode);
	}

	/**
	 * This function tries to set the content type.<br>
	 * <br>
	 * 
	 * @param contentType the content type to be set.
	 * 
	 */
	public void setContentType(int contentType) {
		if (!initial) {
			return;
		}
		ckbd.setContentType(contentType);
	}

	/**
	 * This function tries to set the dictionary file.<br>
	 * <br>
	 * 
	 * @param dictionaryFile the dictionary file path to be set.
	 * 
	 */
	public void setDictionaryFilter(String dictionaryFile) {
		ckbd.setDictionaryFilter(dictionaryFile);
	}

	/**
	 * This function tries to set the finish mode.<br>
	 * <br>
	 * 
	 * @param finishMode the finish mode to be set.
	 * 
	 */
	public void setFinishMode(short finishMode) {

		this.finishMode = finishMode;

		ckbd.setFinishMode(finishMode);
	}

	/**
	 * This function tries to set the hash random. <br>
	 * <br>
	 * 
	 * @param random the hash random to be set.
	 * 
	 */
	public void setHashRandom(String random) {
		ckbd.setHashRandom(random);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.TextView#setHighlightColor(int)
	 */
	@Override
	public void setHighlightColor(int color) {

		super.setHighlightColor(color);

	}

	/**
	 * This function tries to set the input character maximum length for the {@link CEditText} object.<br>
	 * <br>
	 * 
	 * @param maxLength the maximum input character length to be set.
	 * 
	 */
	public void setMaxLength(short maxLength) {
		if (!initial) {
			return;
		}
		ckbd.setMaxLength(maxLength);
	}

	/**
	 * This function tries to set the input character minimum length for the {@link CEditText} object.<br>
	 * <br>
	 * 
	 * @param minLength the minimum input character length to be set.
	 * 
	 */
	public void setMinLength(short minLength) {
		if (!initial) {
			return;
		}
		ckbd.setMinLength(minLength);
	}

	/**
	 * This function tries to set the mode.<br>
	 * <br>
	 * 
	 * @param mode the mode to be set.
	 * 
	 */
	public void setMode(short mode) {
		if (!initial) {
			return;
		}
		ckbd.setMode(mode);
	}

	/**
	 * This function tries to set the soft keyboard working mode.<br>
	 * <br>
	 * 
	 * @param mode the soft keyboard mode to be set.
	 * 
	 */
	public void setSoftkbdMode(short mode) {
		if (!initial) {
			return;
		}
		ckbd.setKbdMode(mode);
	}

	/**
	 * This function tries to set the soft keyboard style.<br>
	 * <br>
	 * 
	 * @param style the soft keyboard style to be set.
	 * 
	 */
	public void setSoftkbdStype(short style) {
		if (!initial) {
			return;
		}
		ckbd.setKbdStyle(style);
	}

	/**
	 * This function tries to set the soft keyboard type.<br>
	 * <br>
	 * 
	 * @param type the soft keyboard type to be set.
	 * 
	 */
	public void setSoftkbdType(short type) {
		if (!initial) {
			return;
		}

		ckbd.setKbdType(type);
	}

	/**
	 * This function tries to zoom out the soft keyboard size.<br>
	 * <br>
	 * 
	 * @param scaleX X-axis scale.
	 * @param scaleY Y-axis scale.
	 * 
	 */
	public void setZoomOut(float scaleX, float scaleY) {
		this.isZoomOut = true;
		this.zoomOutScaleX = scaleX;
		this.zoomOutScaleY = scaleY;
	}

	/**
	 * This function tries to verify the input of the {@link CEditText} object.
	 * <br>
	 * 
	 * @return the verification result, or -1 if not initialized.
	 */
	public short verify() {
		if (!initial) {
			return -1;
		}
		return ckbd.verify();
	}

}
