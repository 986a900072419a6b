package app.ukey.core.api;

import android.content.Context;

/**
 * 音频UKey接口
 */
public interface UKeyApi {

  void initialize(Context context);

  void signWithPin(String data, UKeyCallback<String> callback);

  void release();

  void getSerialNumber(UKeyCallback<String> callback);

  void getCertificate(UKeyCallback<String> callback);

  void verifyPin(String pin, UKeyCallback<String> callback);

  void changePin(String oldPin, String newPin, UKeyCallback<String> callback);

  /** 结果回调 */
  interface UKeyCallback<T> {
    void onResult(int resultCode, T result);
  }
}
