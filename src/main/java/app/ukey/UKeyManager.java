/*
 * Drives an audio-jack security key through KeyDeviceWrapper's native calls. It tracks plug and
 * unplug events with a headset broadcast receiver, reads the certificate when a key is inserted
 * and rebroadcasts the outcome inside the app. Through UKeyApi callbacks it offers signing, PIN
 * checks, PIN change and serial reads. initialize must run first, because it sets the context, the
 * static dialog, the main-thread handler and the certificate directory that later steps use. Each
 * device operation runs its native call in an AsyncTask's doInBackground and maps the native
 * return code to a RESULT_ code and a message in onPostExecute on the main thread. Signing and PIN
 * verification share the pinInfo and pinBlock buffers, which PINInfoInit fills before VerifyPIN
 * reads them.
 */
package app.ukey;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.JSsafe.key.audio.KeyDeviceWrapper;
import com.JSsafe.key.audio.a;

import app.ukey.core.api.UKeyApi;
import app.ukey.core.api.UKeyApi.UKeyCallback;
import app.ukey.util.common.codec.ByteUtil;
import app.ukey.util.common.codec.PinInputWatcher;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class UKeyManager implements UKeyApi {

  /**
   * Action of the in-app broadcast sent when the key is unplugged and, after the certificate read,
   * when it is plugged in. The intent is limited to this app's package and carries EXTRA_HEADSET
   * as 0 or 1.
   */
  public static final String ACTION_UKEY_STATE = "cn.com.JS.HKBbank_JS";

  /**
   * Holds the code of the certificate read; only the insertion broadcast carries it.
   */
  public static final String EXTRA_ACERT_ERROR_CODE = "get_acert_error_code";

  /**
   * Holds the certificate string on success, or the error text from GetCertTask otherwise.
   */
  public static final String EXTRA_ACERT_VALUE = "get_acert_value";

  /**
   * Result codes handed to UKeyCallback.onResult. Each task maps native codes onto these, but
   * several fallbacks pass an unmapped native code through unchanged.
   */
  public static final int RESULT_UNKNOWN = -1;

  public static final int RESULT_SUCCESS = 0;

  public static final int RESULT_KEY_STUCK = 1;

  public static final int RESULT_PIN_LOCKED = 2;

  public static final int RESULT_INVALID_PARAM = 3;

  public static final int RESULT_TIMEOUT = 4;

  public static final int RESULT_INVALID_DATA = 5;

  public static final int RESULT_SIGN_FAILED = 6;

  public static final int RESULT_USER_CANCEL = 7;

  public static final int RESULT_COMM_ERROR = 8;

  public static final int RESULT_NO_CERT = 9;

  public static final int RESULT_LOW_BATTERY = 10;

  public static final int RESULT_NO_KEY = 11;

  /**
   * Static so that the static show and hide helpers can reach it. It is set only in initialize, so
   * those helpers must not run before initialize.
   */
  private static WaitDialog waitDialog;
  private static final String BANK_TAG = "SampleApp";
  public static final String EXTRA_HEADSET = "headset";
  /**
   * Static, and set only by the headset receiver and release: true after a plug event, false after
   * an unplug or release. Every public operation checks it first and reports RESULT_NO_KEY when it
   * is false.
   */
  public static boolean deviceAttached;

  /**
   * Set by a successful certificate read and cleared on unplug.
   */
  public static boolean certLoaded;

  public static boolean certReady;
  public static String errorMessage;

  /**
   * Main-looper handler created in initialize. Background code posts dialog changes and callbacks
   * through it because views may only be touched on the main thread.
   */
  private static Handler mainHandler;
  /**
   * Shortest PIN accepted by the sign dialog and by verifyPin. The upper bound of 10 is written as
   * a literal in those checks and in the input filter.
   */
  private final int pinMinLength = 6;

  /**
   * Filled by PINInfoInit and read by VerifyPIN in SignTask and VerifyPinTask. Each
   * promptPinAndSign and verifyPin call replaces these with fresh arrays, so overlapping flows
   * overwrite each other's buffers.
   */
  private byte[] pinInfo;
  private a pinInfoBuf;
  private byte[] pinBlock;
  private a pinBlockBuf;
  private Context context;
  static boolean loaded;
  /**
   * Set under the context lock in signWithPin and cleared when a signing flow ends, fails or is
   * cancelled. While it is true, signWithPin returns without calling its callback.
   */
  private boolean busy = false;

  /**
   * Equals 12, outside the RESULT_ range. PINInfoInit failures with native code 8 or 10 are both
   * reported with it.
   */
  public static final int ERROR_DEVICE_FAULT = 0x0C;
  /**
   * Private app directory passed to Sign and GetCert; it stays null until initialize runs.
   */
  private String certDir = null;

  private ProgressDialog certDialog = null;
  /**
   * Created lazily by getInstance. The constructor is public, so other objects can exist alongside
   * it.
   */
  public static UKeyManager instance;
  private ProgressDialog progressDialog;
  /**
   * Records the failing code of the certificate read that the headset receiver starts.
   */
  private int lastResultCode = RESULT_SUCCESS;
  private boolean headsetPlugged = false;

  public UKeyManager() {}

  /**
   * The close runs on the caller's thread, while the progress display is posted to the main
   * thread. Both depend on initialize having set waitDialog and mainHandler.
   */
  private static void showWaitMessage() {
    if (null != waitDialog) {
      WaitDialog.close();
    }

    mainHandler.post(
        new Runnable() {

          @Override
          public void run() {
            if (null != waitDialog) {

              WaitDialog.showProgress("请稍等...");
            }
          }
        });
  }

  /**
   * Follows the same close-then-post pattern as showWaitMessage, but shows text asking the user to
   * compare the key's screen with the transaction.
   */
  public static void showConfirmPrompt() {
    if (null != waitDialog) {
      WaitDialog.close();
    }

    mainHandler.post(
        new Runnable() {

          @Override
          public void run() {
            if (null != waitDialog) {
              waitDialog.showConfirm("请核对UKey屏幕上显示的信息与您本次交易信息是否一致，如果确认请按“确定”键，否则请按“取消”键取消");
            }
          }
        });
  }

  /**
   * Must be called before every other method. A failure to load the native library is only
   * printed, and initialization continues.
   */
  @Override
  public void initialize(Context context) {

    this.context = context;
    waitDialog = new WaitDialog(this.context);

    mainHandler = new Handler(this.context.getMainLooper());

    certDialog = new ProgressDialog(this.context);
    certDialog.setCancelable(false);
    certDialog.setTitle("请稍等...");
    certDialog.setMessage("正在获取证书");
    certDialog.setIndeterminate(true);

    // getDir creates the directory if it is absent, and MODE_PRIVATE limits it to this app.
    certDir = this.context.getDir("JS_CER", Context.MODE_PRIVATE).getAbsolutePath();

    try {
      System.loadLibrary("audiopass_api");
    } catch (Exception | UnsatisfiedLinkError e) {
      e.printStackTrace();
    }

    // This receiver is the only place where deviceAttached becomes true. ACTION_HEADSET_PLUG is a
    // sticky broadcast, so registering delivers the current plug state at once.
    IntentFilter headsetFilter = new IntentFilter();
    headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
    this.context.registerReceiver(headsetReceiver, headsetFilter);

    progressDialog = new ProgressDialog(this.context);
    AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    // The toast only prompts the user; initialization goes on either way.
    if (!audioManager.isWiredHeadsetOn()) {
      Toast.makeText(context, "请先插入UKey!", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * A null callback makes it return false without any report, so signWithPin then does nothing.
   * With no device attached, it reports RESULT_NO_KEY and returns false.
   */
  private boolean checkReady(UKeyCallback<String> callback) {
    if (callback == null) {
      return false;
    }

    if (!deviceAttached) {
      callback.onResult(RESULT_NO_KEY, "没有找到UKey");

      return false;
    }
    return true;
  }

  static void showWaitDialog() {
    showWaitMessage();
  }

  private static void dismissWaitDialog() {

    mainHandler.post(
        new Runnable() {

          @Override
          public void run() {
            if (null != waitDialog) {
              WaitDialog.close();
            }
          }
        });
  }

  /**
   * Creates the shared object on the first call. It is the initialized object only if initialize
   * was called on this same instance.
   */
  public static UKeyManager getInstance() {
    if (instance == null) {
      instance = new UKeyManager();
    }
    return instance;
  }

  public boolean isHeadsetPlugged() {
    return headsetPlugged;
  }

  static void hideWait() {
    dismissWaitDialog();
  }

  /**
   * Takes the busy flag under the context lock and opens the PIN dialog. The dialog buttons,
   * SignTask or an init failure clear the flag again. A call made while the flag is set is dropped
   * without a callback.
   */
  @Override
  public void signWithPin(String data, UKeyCallback<String> callback) {

    if (checkReady(callback)) {

      synchronized (context) {
        if (!busy) {
          busy = true;
          promptPinAndSign(callback, data);
        }
      }
    }
  }

  /**
   * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
   * example on a second release. The catch then skips the remaining steps.
   */
  @Override
  public void release() {
    try {
      this.context.unregisterReceiver(headsetReceiver);
      KeyDeviceWrapper.a();
      deviceAttached = false;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs on the main thread because it builds and shows a dialog. A PIN that fails validation
   * reopens the dialog by calling this method again, and a valid PIN starts SignTask.
   */
  protected void promptPinAndSign(final UKeyCallback<String> callback, final String data) {
    this.pinInfo = new byte[1024];
    this.pinInfoBuf = new a(this.pinInfo.length);
    this.pinBlock = new byte[32];
    this.pinBlockBuf = new a(this.pinBlock.length);

    // The native init fills the PIN buffers. Codes 8 and 10 both become ERROR_DEVICE_FAULT with
    // different messages, and other codes pass through with a generic text. busy is cleared
    // because no dialog will follow.
    int result = KeyDeviceWrapper.PINInfoInit(pinInfo, pinInfoBuf, pinBlock, pinBlockBuf);
    if (result != 0) {

      int errorCode = result;
      if (errorCode == 8) {
        callback.onResult(ERROR_DEVICE_FAULT, "通信异常");
      } else if (errorCode == 10) {
        callback.onResult(ERROR_DEVICE_FAULT, "电量低");
      } else {
        callback.onResult(errorCode, "未知错误");
      }

      busy = false;
      return;
    }

    LinearLayout.LayoutParams lytp =
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    lytp.gravity = Gravity.CENTER;
    final LinearLayout layout = new LinearLayout(context);
    layout.setLayoutParams(lytp);
    layout.setOrientation(LinearLayout.VERTICAL);

    // password

    LinearLayout.LayoutParams pwdParam =
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    pwdParam.topMargin = 5;
    pwdParam.gravity = Gravity.CENTER_HORIZONTAL;

    final EditText input = new EditText(context);
    InputFilter[] fileters = new InputFilter[1];
    // Caps the typed text at 10 characters.
    fileters[0] = new InputFilter.LengthFilter(10);
    input.setFilters(fileters);
    input.setHint("请输入UKey密码");
    input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
    hidePassword(input);
    input.setLayoutParams(pwdParam);
    // The same PinInputWatcher singleton is attached to each new field.
    input.addTextChangedListener(PinInputWatcher.INSTANCE);
    layout.addView(input, pwdParam);

    final InputMethodManager inputManager =
        (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setInverseBackgroundForced(true);
    builder.setTitle("提示");
    builder.setCancelable(false);
    builder.setView(layout);
    builder.setPositiveButton(
        "确定",
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The checks use the trimmed text. For example, "12345" (5 characters) fails the
            // length check, "123456" passes, and "12345a!" fails on '!'.
            String pin = input.getEditableText().toString().trim();

            if (pin.length() < pinMinLength) {
              callback.onResult(RESULT_INVALID_PARAM, "密码长度错误");
              // The recursive call runs PINInfoInit again with fresh buffers and shows a new
              // dialog. busy is then cleared while that dialog is open, so another signWithPin
              // call is accepted meanwhile.
              promptPinAndSign(callback, data);

              busy = false;
            } else if (pin.length() > 10) {
              callback.onResult(RESULT_INVALID_PARAM, "密码长度错误");
              promptPinAndSign(callback, data);

              busy = false;
            } else if (hasInvalidChars(pin.toCharArray(), pin.length())) {
              callback.onResult(RESULT_INVALID_PARAM, "UKey密码格式有误");
              promptPinAndSign(callback, data);

              busy = false;
            } else {
              inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);

              SignTask signTask = new SignTask();
              signTask.callback = callback;
              // The task receives the untrimmed text, so surrounding spaces that passed the
              // trimmed checks reach VerifyPIN.
              signTask.pin = input.getEditableText().toString();
              signTask.data = data;
              signTask.execute("");
            }
          }
        });
    builder.setNegativeButton(
        "取消",
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {

            // Cancel only clears busy; the caller's callback is not called.
            busy = false;
            inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
          }
        });
    builder.show();

    // delay to show keyboard

    Timer timer = new Timer();
    // The timer runs on its own thread, not the main thread, and fires 500 ms after show.
    timer.schedule(
        new TimerTask() {

          @Override
          public void run() {
            inputManager.showSoftInput(input, InputMethodManager.SHOW_FORCED);
          }
        },
        500);
  }

  /**
   * With no key attached, RESULT_NO_KEY is reported synchronously; otherwise the read runs in
   * GetSerialTask.
   */
  @Override
  public void getSerialNumber(UKeyCallback<String> callback) {
    if (!deviceAttached) {
      callback.onResult(RESULT_NO_KEY, "没有找到UKey");

      return;
    }

    GetSerialTask serialTask = new GetSerialTask();
    serialTask.callback = callback;
    serialTask.execute("");
  }

  /**
   * Runs VerifyPIN and then Sign off the main thread, using the PIN buffers from promptPinAndSign.
   * onPostExecute maps the outcome.
   */
  class SignTask extends AsyncTask<String, Integer, Void> {

    UKeyCallback<String> callback;
    String resultMessage;
    String pin;
    String data;
    int resultCode;

    ProgressDialog dialog;

    @Override
    protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
      UKeyManager.showWaitDialog();
      super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... params) {
      if (pin == null) {
        resultCode = RESULT_INVALID_DATA;
        resultMessage = "无效参数";
        busy = false;
        return null;
      }

      int result =
          KeyDeviceWrapper.VerifyPIN(
              pin.getBytes(), pin.getBytes().length, pinInfo, pinInfoBuf.a, pinBlock, pinBlockBuf.a, 0);
      // On a failed PIN check, resultCode keeps the native code for onPostExecute to map, for
      // example to a lock or a retry count.
      if (result != 0) {
        resultCode = result;
        resultMessage = "密码校验失败";
        hideWait();
        busy = false;
        return null;
      } else if (result != 0) {
        resultCode = result;

        hideWait();
        busy = false;
        return null;
      }

      byte[] signatureBuf = new byte[4096];
      a sigLenBuf = new a(signatureBuf.length);
      byte[] result_sign = null;
      try {
        // Empty data is reported straight to the main thread. callback is then nulled, so
        // onPostExecute, which sees resultCode still at its default 0, reports nothing more.
        if (data == null || "".equals(data)) {
          final UKeyCallback<String> invalidCallback = callback;
          mainHandler.post(
              new Runnable() {

                @Override
                public void run() {
                  invalidCallback.onResult(RESULT_INVALID_PARAM, "无效参数！");
                }
              });
          callback = null;
          busy = false;
          return null;
        }
        // getBytes uses the platform default charset, so non-ASCII text is signed in that
        // encoding.
        byte[] dataToBeSigned = data.getBytes();
        result =
            KeyDeviceWrapper.Sign(
                dataToBeSigned,
                dataToBeSigned.length,
                6,
                signatureBuf,
                sigLenBuf,
                certDir);

        Log.i("RsaSign", result + "");
      } catch (Exception e) {
        e.printStackTrace();

        busy = false;
      }

      // On success, sigLenBuf.a bytes are copied out of the 4096-byte buffer, and ByteUtil.encode
      // turns them into the result message.
      if (result == 0 && callback != null) {
        result_sign = new byte[sigLenBuf.a];
        System.arraycopy(signatureBuf, 0, result_sign, 0, result_sign.length);
        resultMessage = new String(ByteUtil.encode(result_sign, result_sign.length));
      }

      busy = false;
      resultCode = result;
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      hideWait();

      // Both 0x6001000C and 9 map to RESULT_NO_CERT, both 0x60010002 and 7 map to
      // RESULT_USER_CANCEL, and codes 2 and 0x60026983 give the same lock message.
      if (resultCode != 0) {
        if (callback != null) {
          Log.i("sign111", String.format("%x", resultCode));

          if (resultCode == 0x6001000C || resultCode == 9) {
            callback.onResult(RESULT_NO_CERT, "没有找到证书");
          } else if (resultCode == 0x60010002) {
            callback.onResult(RESULT_USER_CANCEL, "您已取消操作");
          } else if (resultCode == 7) {
            callback.onResult(RESULT_USER_CANCEL, "您已取消操作");
          } else if (resultCode == 0x60026983) {

            callback.onResult(RESULT_PIN_LOCKED, "您的UKey由于输入密码错误次数超限被锁定，请到柜面办理重置事宜");

          } else if (resultCode == 0x60026F86) {

            callback.onResult(RESULT_KEY_STUCK, "按键粘连");
          } else if (resultCode == 0x60010003) {

            callback.onResult(RESULT_TIMEOUT, "操作超时，本次交易已取消");
          } else if (resultCode == 10) {

            callback.onResult(RESULT_LOW_BATTERY, "UKey电量不足，请您及时充电");
          } else if (resultCode == 2) {
            callback.onResult(RESULT_PIN_LOCKED, "您的UKey由于输入密码错误次数超限被锁定，请到柜面办理重置事宜");
          } else {

            // For example, if the bytes are 0x60 0x02 0x63 0xC2, the third byte is 0x63 and the
            // count is 0xC2 & 0x0F = 2. A count of 0 is reported as a lock instead.
            byte[] pbErrCode = ByteUtil.toBytes(resultCode);

            // a 0x63 status byte carries the remaining PIN retries in the low nibble of the next byte
            int u1offset = pbErrCode[2] & 0xFF;
            if (u1offset == 0x63) {
              int u4Retry = pbErrCode[3] & 0x0F;
              if (u4Retry == 0) {
                callback.onResult(RESULT_PIN_LOCKED, "密码被锁定");
              } else {

                callback.onResult(
                    RESULT_INVALID_PARAM, String.format("您输入的UKey密码有误，请核对后重新输入，剩余尝试次数%d次", u4Retry));
              }

            } else {
              callback.onResult(RESULT_SIGN_FAILED, "签名失败");
            }
          }
        }
      } else {
        if (callback != null) {
          callback.onResult(resultCode, resultMessage);
        }
      }
    }
  }

  class GetSerialTask extends AsyncTask<String, Integer, Integer> {
    UKeyCallback<String> callback;
    int resultCode;
    byte[] serialBuf = null;
    String serialNumber;

    @Override
    protected Integer doInBackground(String... params) {
      // onPostExecute decodes all 17 bytes, so any zero bytes the device leaves become NUL
      // characters in the serial string.
      serialBuf = new byte[17];

      int result = KeyDeviceWrapper.GetDeviceSerial(serialBuf, serialBuf.length);

      try {
        // Prints the buffer before the native result is checked.
        System.out.println("sn:" + new String(serialBuf, 0, serialBuf.length, "UTF-8"));
      } catch (UnsupportedEncodingException e) {

        e.printStackTrace();
      }
      if (result != 0) {
        resultCode = result;
        return null;
      }
      resultCode = result;
      return null;
    }

    @Override
    protected void onPreExecute() {

      progressDialog.setTitle("请稍等");
      progressDialog.setMessage("正在获取序列号...");
      progressDialog.show();
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer result) {
      progressDialog.dismiss();

      // A code of -1 returns without calling the callback, and 10 reports RESULT_LOW_BATTERY. Any
      // other failure passes the native code through with an unknown-error text.
      if (resultCode == 0) {
        serialNumber = new String(serialBuf, 0, 17);

      } else if (-1 == resultCode) {
        return;

      } else if (RESULT_LOW_BATTERY == resultCode) {
        callback.onResult(RESULT_LOW_BATTERY, "电量不足");
        return;
      } else {
        serialNumber = "未知错误";
      }

      if (callback != null) {

        callback.onResult(resultCode, serialNumber);
      }
    }
  }

  /**
   * Returns true at the first character that is neither a letter nor a digit. Character.isLetter
   * accepts any Unicode letter, so non-Latin letters pass.
   */
  boolean hasInvalidChars(char[] pin, long length) {

    boolean result = false;
    for (int index = 0; index < length; index++) {
      if (!Character.isLetter(pin[index]) && !Character.isDigit(pin[index])) {
        result = true;
        break;
      }
    }

    return result;
  }

  class GetCertTask extends AsyncTask<String, Integer, Integer> {
    private byte[] certBuffer = new byte[4096];
    private a certBuf = new a(certBuffer.length);
    /**
     * Keeps -3 until doInBackground stores the native result.
     */
    int certResult = -3;
    UKeyCallback<String> callback;

    @Override
    protected Integer doInBackground(String... params) {
      int result = KeyDeviceWrapper.GetCert(certBuffer, certBuf, certDir);
      System.out.println("read cert  return ret:" + result);
      certResult = result;
      return result;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer result) {
      super.onPostExecute(result);

      // On success it sets both certificate flags and builds the result string from the copied
      // bytes. Codes 9 and 10 get their own results, and every other code is reported as a
      // communication error.
      if (certResult == 0) {
        // 获取证书成功
        byte[] cert = new byte[certBuf.a];
        System.arraycopy(certBuffer, 0, cert, 0, cert.length);

        certLoaded = true;
        certReady = true;

        callback.onResult(RESULT_SUCCESS, new String(com.JSsafe.key.audio.d.b.b(cert)));

      } else if (certResult == 9) {
        callback.onResult(RESULT_NO_CERT, "没有证书");
      } else if (certResult == 10) {
        callback.onResult(RESULT_LOW_BATTERY, "电量不足");
      } else {
        if (callback != null) {
          callback.onResult(certResult, "通信异常");
        }
      }
    }
  }

  /**
   * With no key attached, RESULT_NO_KEY is reported synchronously; otherwise GetCertTask reads the
   * certificate from certDir.
   */
  @Override
  public void getCertificate(UKeyCallback<String> callback) {
    if (!deviceAttached) {
      callback.onResult(RESULT_NO_KEY, "没有找到UKey");

      return;
    }

    GetCertTask certTask = new GetCertTask();
    certTask.callback = callback;
    certTask.execute("");
  }

  /** PIN verify task class. */
  private class VerifyPinTask extends AsyncTask<String, Void, Void> {
    int resultCode;
    String resultMessage;
    UKeyCallback<String> callback;

    String pin;

    @Override
    protected Void doInBackground(String... params) {
      // Uses the buffers that verifyPin filled just before execute. A promptPinAndSign run in
      // between replaces them.
      int result =
          KeyDeviceWrapper.VerifyPIN(
              pin.getBytes(),
              pin.getBytes().length,
              pinInfo,
              pinInfoBuf.a,
              pinBlock,
              pinBlockBuf.a,
              0);

      if (result != 0) {
        resultCode = result;
        return null;
      }

      resultCode = result;
      return null;
    }

    @Override
    protected void onPreExecute() {

      progressDialog.setTitle("请稍等");
      progressDialog.setMessage("正在验证PIN码...");
      progressDialog.show();
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
      progressDialog.dismiss();
      // Code 2 maps to RESULT_KEY_STUCK here, whereas SignTask maps it to RESULT_PIN_LOCKED. Codes
      // 3 and 0x60026782 both become RESULT_INVALID_PARAM.
      if (resultCode != 0) {
        if (resultCode == 0x6001000C) {
          callback.onResult(RESULT_NO_CERT, "没有找到UKey");

        } else if (resultCode == 6) {
          callback.onResult(RESULT_USER_CANCEL, "用户取消操作");

        } else if (resultCode == 7) {
          callback.onResult(RESULT_USER_CANCEL, "用户取消操作");

        } else if (resultCode == 2) {
          callback.onResult(RESULT_KEY_STUCK, "密码被锁定");

        } else if (resultCode == 0x60010003) {
          callback.onResult(RESULT_TIMEOUT, "按键超时");

        } else if (resultCode == 0x60020005) {
          callback.onResult(RESULT_COMM_ERROR, "通讯错误 ！");

        } else if (resultCode == 3) {
          callback.onResult(RESULT_INVALID_PARAM, "口令校验失败！");

        } else if (resultCode == 0x60026782) {
          callback.onResult(RESULT_INVALID_PARAM, "口令校验失败！");
        } else if (resultCode == 10) {
          callback.onResult(RESULT_LOW_BATTERY, "电量不足");

        } else if (resultCode == 0x60026983) {
          callback.onResult(RESULT_PIN_LOCKED, "密码被锁定");
        }

        else {
          // Unlike in SignTask, a retry count of 0 still gives the retry message. Codes without
          // 0x63 pass through with resultMessage.
          byte[] pbErrCode = ByteUtil.toBytes(resultCode);

          int u1offset = pbErrCode[2] & 0xFF;
          if (u1offset == 0x63) {
            int u4Retry = pbErrCode[3] & 0x0F;
            callback.onResult(
                RESULT_INVALID_PARAM, String.format("您输入的UKey密码有误，请核对后重新输入，剩余尝试次数%d次", u4Retry));

          } else {
            callback.onResult(resultCode, resultMessage);
          }
        }

      } else {
        if (callback != null) {

          callback.onResult(RESULT_SUCCESS, resultMessage);
        }
      }
    }
  }

  /** PIN change task class. */
  private class ChangePinTask extends AsyncTask<String, Integer, Integer> {
    int changeResult;

    UKeyCallback<String> callback;

    String oldPin;
    String newPin;
    String errorDetail;

    @Override
    protected Integer doInBackground(String... params) {

      // Both PINs are passed as default-charset bytes, and changePin checks them only for
      // emptiness.
      int result =
          KeyDeviceWrapper.ChangePIN(
              oldPin.getBytes(),
              oldPin.getBytes().length,
              newPin.getBytes(),
              newPin.getBytes().length);
      if (result != 0) {

        changeResult = result;
        return changeResult;
      }

      changeResult = result;
      return changeResult;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      progressDialog.setTitle("请稍等");
      progressDialog.setMessage("正在修改PIN码...");
      progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

      super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Integer result) {

      progressDialog.dismiss();

      // Codes 0x1001 to 0x1003 are reported as the result code itself, and 4 maps to
      // RESULT_TIMEOUT.
      if (changeResult == 0) {
        callback.onResult(RESULT_SUCCESS, "修改PIN成功");

      } else if (changeResult == 7) {
        callback.onResult(RESULT_USER_CANCEL, "用户取消操作");

      } else if (changeResult == 2) {

        callback.onResult(RESULT_PIN_LOCKED, "UKey被锁定！");

      } else if (changeResult == 0x60026983) {

        callback.onResult(RESULT_PIN_LOCKED, "UKey被锁定！");

      } else if (changeResult == 0x1001) {
        callback.onResult(0x1001, "UKey未连接");
      } else if (changeResult == 0x1002) {
        callback.onResult(0x1002, "电量不足");
      } else if (changeResult == 0x1003) {
        callback.onResult(0x1003, "修改密码失败！");
      } else if (changeResult == 4) {
        callback.onResult(RESULT_TIMEOUT, "按键超时，操作失败！");
      } else if (changeResult == 10) {
        callback.onResult(RESULT_LOW_BATTERY, "电量不足");

      } else {
        byte[] pbErrCode = ByteUtil.toBytes(changeResult);

        int u1offset = pbErrCode[2] & 0xFF;
        if (u1offset == 0x63) {
          int u4Retry = pbErrCode[3] & 0x0F;

          // When retries remain, it reports code 8, the value of RESULT_COMM_ERROR, rather than
          // the retry count.
          if (u4Retry == 0) {
            callback.onResult(RESULT_PIN_LOCKED, "PIN码被锁定！");

          } else {
            callback.onResult(8, "修改PIN失败！");
          }

        } else {
          callback.onResult(changeResult, "修改PIN失败！错误码：" + errorDetail);
        }
      }
    }
  }

  /**
   * Unlike the sign dialog, it neither trims the PIN nor checks its characters. The null test
   * comes first, so length is never called on null. "123456789" passes; "12345678901" fails.
   */
  @Override
  public void verifyPin(String pin, UKeyCallback<String> callback) {
    if (!deviceAttached) {
      callback.onResult(RESULT_NO_KEY, "没有找到UKey");

      return;
    }

    if (pin == null || "".equals(pin) || pin.length() < pinMinLength || pin.length() > 10) {
      callback.onResult(RESULT_INVALID_PARAM, "无效参数！PIN码应为6至10位字符！");

      return;
    }

    pinInfo = new byte[1024];
    pinInfoBuf = new a(pinInfo.length);

    pinBlock = new byte[32];
    pinBlockBuf = new a(pinBlock.length);

    // PINInfoInit runs on the calling thread before the task starts; init errors are mapped as in
    // promptPinAndSign.
    int result = KeyDeviceWrapper.PINInfoInit(pinInfo, pinInfoBuf, pinBlock, pinBlockBuf);
    if (result != 0) {
      int errorCode = result;
      if (errorCode == 8) {
        callback.onResult(ERROR_DEVICE_FAULT, "通信异常");

      } else if (errorCode == 10) {
        {
          callback.onResult(ERROR_DEVICE_FAULT, "电量低 ");
        }
      } else {
        callback.onResult(errorCode, "未知错误");
      }
      return;
    }

    VerifyPinTask verifyPinTask = new VerifyPinTask();
    verifyPinTask.callback = callback;
    verifyPinTask.pin = pin;
    verifyPinTask.execute("");
  }

  /**
   * change pin
   *
   * @param oldPin old pin
   * @param newPin new pin
   * @param callback the update callback
   */
  @Override
  public void changePin(String oldPin, String newPin, UKeyCallback<String> callback) {

    // Only presence and emptiness are checked here; length and format are left to the device.
    if (!deviceAttached) {
      callback.onResult(RESULT_NO_KEY, "没有找到UKey");

      return;
    }

    if (oldPin == null || "".equals(oldPin)) {
      callback.onResult(RESULT_INVALID_PARAM, "原密码不能为空！");

      return;
    }

    if (newPin == null || "".equals(newPin)) {
      callback.onResult(RESULT_INVALID_PARAM, "新密码不能为空！");

      return;
    }

    ChangePinTask changePinTask = new ChangePinTask();
    changePinTask.callback = callback;
    changePinTask.oldPin = oldPin;
    changePinTask.newPin = newPin;
    changePinTask.execute("");
  }

  /**
   * Masks the displayed characters of the field.
   */
  private void hidePassword(EditText filed) {

    filed.setTransformationMethod(PasswordTransformationMethod.getInstance());
  }

  private BroadcastReceiver headsetReceiver =
      new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

          // Intents without a state extra, or with a state other than 0 or 1, are ignored.
          if (intent.hasExtra("state")) {
            if (intent.getIntExtra("state", 0) == 0) {

              headsetPlugged = false;
              logStatus("耳机已经拔出");
              certReady = false;
              certLoaded = false;

              // setHeadStatus(0) is sent only if a key was attached; the flag is cleared
              // afterwards.
              if (deviceAttached) {
                KeyDeviceWrapper.setHeadStatus(0);
              }

              deviceAttached = false;

              // The unplug broadcast carries only EXTRA_HEADSET set to 0, with no certificate
              // extras.
              Intent broadcastIntent = new Intent(ACTION_UKEY_STATE);
              broadcastIntent.setPackage(UKeyManager.this.context.getPackageName());
              Bundle bundle = new Bundle();

              bundle.putInt(EXTRA_HEADSET, 0);

              broadcastIntent.putExtras(bundle);

              UKeyManager.this.context.sendBroadcast(broadcastIntent);

            } else if (intent.getIntExtra("state", 0) == 1) {

              deviceAttached = true;

              headsetPlugged = true;
              logStatus("耳机已经插入");

              Toast.makeText(UKeyManager.this.context, "成功插入ukey。", Toast.LENGTH_LONG).show();

              KeyDeviceWrapper.a(context);
              KeyDeviceWrapper.setHeadStatus(1);
              final Intent broadcastIntent = new Intent(ACTION_UKEY_STATE);
              broadcastIntent.setPackage(UKeyManager.this.context.getPackageName());
              final Bundle bundle = new Bundle();

              bundle.putInt(EXTRA_HEADSET, 1);

              // The certificate dialog is shown through the handler, and the callback below
              // cancels it when the read ends.
              mainHandler.post(
                  new Runnable() {

                    @Override
                    public void run() {

                      if (certDialog != null) {
                        certDialog.show();
                      }
                    }
                  });

              // The read runs on the object returned by getInstance, and its GetCertTask uses that
              // object's certDir. It matches this receiver's owner only if that object was the one
              // initialized.
              UKeyApi manager = UKeyManager.getInstance();

              manager.getCertificate(
                  new UKeyCallback<String>() {

                    @Override
                    public void onResult(int resultCode, String result) {

                      // This callback runs in GetCertTask.onPostExecute on the main thread.
                      certDialog.cancel();

                      // Both branches put the same extras into the bundle; only the failure branch
                      // also records lastResultCode.
                      if (resultCode == 0) {

                        bundle.putInt(EXTRA_ACERT_ERROR_CODE, resultCode);
                        bundle.putString(EXTRA_ACERT_VALUE, result);

                        broadcastIntent.putExtras(bundle);

                        UKeyManager.this.context.sendBroadcast(broadcastIntent);

                      } else {

                        lastResultCode = resultCode;

                        bundle.putInt(EXTRA_ACERT_ERROR_CODE, resultCode);
                        bundle.putString(EXTRA_ACERT_VALUE, result);

                        broadcastIntent.putExtras(bundle);

                        UKeyManager.this.context.sendBroadcast(broadcastIntent);
                      }
                    }
                  });
            }
          }
        }
      };

  public void showToast(Context context, String msg) {
    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
  }

  private void logStatus(String msg) {}
}
