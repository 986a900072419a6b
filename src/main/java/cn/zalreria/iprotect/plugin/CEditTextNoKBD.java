/*
 * An EditText that keeps the system soft keyboard away. It hides the keyboard from its window when
 * it gains focus and asks for it again when focus leaves. It also consumes every touch, so input
 * must reach it by other means.
 */
package cn.zalreria.iprotect.plugin;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CEditTextNoKBD extends EditText {

	private Context cContext;
	public CEditTextNoKBD(Context context) {
		super(context);

		// Kept so the focus handler can look up the InputMethodManager.
		cContext = context;
	}

	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// keep the system input method hidden while this field has focus
		if(focused){
			((InputMethodManager)cContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
		}
		else{
			((InputMethodManager)cContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
		}
	}

	@Override
	public boolean getDefaultEditable() {
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch without calling super, so touches neither move the cursor nor
		// select text.
		return true;
	}
	
	@Override
	public void setHighlightColor(int color) {
		super.setHighlightColor(color);
	}	
}
