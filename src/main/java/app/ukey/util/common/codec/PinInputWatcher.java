package app.ukey.util.common.codec;

import android.text.Editable;
import android.text.TextWatcher;

/** Turns full-width digits and Latin letters typed into a PIN field into ASCII. */
public class PinInputWatcher implements TextWatcher {

  public static final PinInputWatcher INSTANCE = new PinInputWatcher();

  private PinInputWatcher() {}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public void afterTextChanged(Editable s) {
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c >= '\uFF10' && c <= '\uFF19') || (c >= '\uFF21' && c <= '\uFF3A') || (c >= '\uFF41' && c <= '\uFF5A')) {
        s.replace(i, i + 1, String.valueOf((char) (c - 0xFEE0)));
      }
    }
  }
}
