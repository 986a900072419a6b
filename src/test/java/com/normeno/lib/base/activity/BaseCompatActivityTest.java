package com.normeno.lib.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.normeno.lib.R;
import com.normeno.lib.widgets.titlebar.DefaultTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseCompatActivityTest {

    public static class TitledActivity extends BaseCompatActivity {
        @Override
        protected void initView(Bundle savedInstanceState) {
            new DefaultTitleBar.DefaultTitleBarBuilder(this).setTitle("标题").build();
        }

        @Override
        protected void initData() {
        }

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_plus_header;
        }
    }

    @Test
    public void subclassLayoutSitsInBaseActivityUnderTitleBarWhoseLeftButtonFinishes() {
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();

        ViewGroup content = activity.findViewById(R.id.base_activity_content);
        assertSame(content, activity.findViewById(R.id.dialog_title).getParent().getParent());
        ViewGroup header = activity.findViewById(R.id.base_activity_header);
        TextView title = header.getChildAt(0).findViewById(R.id.tv_toolbar_title);
        assertEquals("标题", title.getText().toString());

        ImageView left = activity.findViewById(R.id.iv_leftBt);
        left.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleBarAppliesAnOpaqueRightTextColor() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        DefaultTitleBar bar = new DefaultTitleBar.DefaultTitleBarBuilder(context, new FrameLayout(context))
                .setRightTextColor(Color.RED).build();
        assertEquals(Color.RED, bar.rightTextView.getCurrentTextColor());
    }
}
