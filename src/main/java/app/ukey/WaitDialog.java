package app.ukey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** Wait and confirm dialogs of the UKey screens; the last one constructed is the current one. */
public class WaitDialog {

  private static WaitDialog current;

  private final Context context;
  private Dialog shown;

  public WaitDialog(Context context) {
    this.context = context;
    current = this;
  }

  public static void showProgress(String text) {
    if (current == null) {
      return;
    }
    current.dismissShown();
    ProgressDialog dialog = new ProgressDialog(current.context);
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);
    dialog.setMessage(text);
    dialog.show();
    current.shown = dialog;
  }

  public static void close() {
    if (current != null) {
      current.dismissShown();
    }
  }

  public void showConfirm(String text) {
    dismissShown();
    shown = new AlertDialog.Builder(context).setMessage(text).setPositiveButton("确定", null).show();
  }

  private void dismissShown() {
    if (shown != null && shown.isShowing()) {
      shown.dismiss();
    }
    shown = null;
  }
}
