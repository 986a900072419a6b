package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import tech.belnevex.core.rightbar.RightBar;

@RunWith(RobolectricTestRunner.class)
public class WeexActivityTest {
    private ActivityController<WeexActivity> controller;

    @Before
    public void setUp() {
        Stages.forgetLeftovers();
    }

    @After
    public void tearDown() {
        Stages.destroyAll();
    }

    public static boolean hasRightBar(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof RightBar) {
                return true;
            }
        }
        return false;
    }

    public static WXSDKInstance instanceOf(WeexActivity activity) throws Exception {
        Field field = WeexActivity.class.getDeclaredField("weexInstance");
        field.setAccessible(true);
        return (WXSDKInstance) field.get(activity);
    }

    // renders __Path, shows the close bar until the render succeeds; a certificate error offers only an exit
    @Test
    public void rendersPathWithCloseBarAndCertificateErrorDialog() throws Exception {
        controller = Stages.<WeexActivity>build(
                Stages.weexPage("__Path", "http://h.invalid/a.js", "x-rightButton", "yes")).create();
        WeexActivity page = controller.get();
        WXSDKInstance instance = instanceOf(page);
        assertEquals(Arrays.asList("http://h.invalid/a.js"), instance.getRenderedUrls());
        ViewGroup content = page.findViewById(android.R.id.content);
        assertTrue(hasRightBar(content));
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!hasRightBar(content));

        page.onException(instance, "x", "通讯异常,证书不合法");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("错误", shadowOf(dialog).getTitle().toString());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("通讯异常,证书不合法", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    // back asks the core to finish the page; the FinishStage it queues closes it
    @Test
    public void backAsksTheCoreToFinish() throws Exception {
        controller = Stages.<WeexActivity>build(Stages.weexPage("__Path", "http://h.invalid/b.js")).setup();
        final WeexActivity page = controller.get();
        page.onBackPressed();
        Stages.await(() -> page.isFinishing());
        assertTrue(page.isFinishing());
    }
}
