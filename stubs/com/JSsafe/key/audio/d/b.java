// Stand-in for the JSsafe audio UKey SDK (com.JSsafe.key.audio, not served): its Base64 encoder.
package com.JSsafe.key.audio.d;

import android.util.Base64;

public class b {
  public static byte[] b(byte[] data) {
    return Base64.encode(data, Base64.NO_WRAP);
  }
}
