package com.normeno.lib.widgets.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import java.time.Duration;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void showsTitleAndButtonsThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean clicked = new AtomicBoolean();
        View.OnClickListener listener = v -> clicked.set(true);

        CommonDialog dialog = new CommonDialog(activity, null, false).setTitle("T").setRightButton("OK", listener);
        dialog.show();

        assertEquals("T", dialog.getTitleView().getText().toString());
        assertEquals("OK", dialog.getRightButton().getText().toString());
        assertTrue(dialog.getTitleView().isShown());
        dialog.getRightButton().performClick();
        assertTrue(clicked.get());

        View title = dialog.getTitleView();
        dialog.dismiss();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(title.isShown());
    }
}
