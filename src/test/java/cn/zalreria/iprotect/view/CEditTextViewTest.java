package cn.zalreria.iprotect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.zalreria.iprotect.plugin.CEditTextAttrSet;
import cn.zalreria.iprotect.plugin.Keys;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CEditTextViewTest {

    @Test
    public void focusShowsTheDialogKeyboardThatTypesIntoTheField() {
        Activity activity = Keys.host();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "secret"));
        CEditTextView v = new CEditTextView(activity);
        EditText other = new EditText(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(v);
        layout.addView(other);
        activity.setContentView(layout);
        CEditTextAttrSet attr = Keys.attr("inWindow");
        attr.softkbdType = CEditTextAttrSet.SOFT_KBD_NUMBER;
        List<String> finished = new ArrayList<>();
        v.initialize(attr, (name, length) -> finished.add(name + "," + length));

        v.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CKeyBoardSet);
        assertTrue(dialog.isShowing());
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        View keyboard = ((ViewGroup) root.getChildAt(0)).getChildAt(1);
        assertTrue(keyboard instanceof CKeyBoardView);
        Keys.press(keyboard, 40, 20);
        assertEquals("*", v.getText().toString());
        try {
            v.getValue("");
            fail("no public key set");
        } catch (Exception expected) {
            assertEquals("no public key", expected.getMessage());
        }

        Keys.press(keyboard, 280, 120); // FINISH
        assertEquals("inWindow,1", finished.get(0));
        other.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static CEditTextView focusedField(String name, List<Boolean> seen) {
        Activity activity = Keys.host();
        CEditTextView v = new CEditTextView(activity);
        activity.setContentView(v);
        v.initialize(Keys.attr(name));
        v.setOnFocusChangeListener((view, hasFocus) -> seen.add(hasFocus));
        v.requestFocus();
        return v;
    }

    @Test
    public void focusReachesTheFocusListener() {
        List<Boolean> seen = new ArrayList<>();
        focusedField("listened", seen);
        assertEquals("[true]", seen.toString());
    }

    @Test
    public void destroyStopsTheCursorBlink() throws Exception {
        CEditTextView v = focusedField("blink", new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Field field = CEditTextView.class.getDeclaredField("cursorThread");
        field.setAccessible(true);
        Thread blink = (Thread) field.get(v);
        assertTrue(blink.isAlive());
        v.onDestroy();
        blink.join(2000);
        assertFalse(blink.isAlive());
    }
}
