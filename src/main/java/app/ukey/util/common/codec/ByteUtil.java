package app.ukey.util.common.codec;

import android.util.Base64;

public class ByteUtil {

  /** Base64 of the first len bytes (no line breaks), as ASCII bytes. */
  public static byte[] encode(byte[] data, int len) {
    return Base64.encode(data, 0, len, Base64.NO_WRAP);
  }

  /** The int as 4 bytes, big-endian. */
  public static byte[] toBytes(int value) {
    return new byte[] {
      (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value
    };
  }
}
