package cn.zalreria.iprotect.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import cn.zalreria.iprotect.view.CircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CPayEditTextTest {

    @Test
    public void circlesFollowTheTypedLengthUpToTheirNumber() {
        Activity host = Keys.host();
        CPayEditText p = new CPayEditText(host);
        p.initialize(Keys.attr("circles"), android.R.drawable.edit_text, 4, Color.RED, 4, 1f, Color.GRAY);
        p.openCKbd();
        View keyboard = Keys.keyboardView(Keys.startedKeyboard(host));
        ViewGroup row = (ViewGroup) p.getChildAt(1);

        Keys.press(keyboard, 16, 20);
        assertEquals(1, visibleCircles(row));
        for (int i = 0; i < 4; i++) {
            Keys.press(keyboard, 16, 20);
        }
        assertEquals(4, visibleCircles(row));
        assertEquals(4, p.getLength());
    }

    private static int visibleCircles(ViewGroup row) {
        int n = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof CircleView && child.getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }
}
