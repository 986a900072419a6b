package tech.belnevex.core.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import tech.belnevex.core.DefaultActivity;
import tech.belnevex.core.Stages;
import tech.belnevex.core.WebActivity;
import tech.belnevex.core.gray.GrayDialog;

import worker.Environ;
import worker.Event;
import worker.Worker;

@RunWith(RobolectricTestRunner.class)
public class GrayReleaseTest {
    private static final String BUTTONS = "\"isForce\":false,\"buttons\":[{\"key\":\"\",\"value\":\"OK\"},{\"key\":\"cancel\",\"value\":\"No\"}]";

    @Before
    public void setUp() {
        Stages.forgetLeftovers();
    }

    @After
    public void tearDown() {
        Stages.destroyAll();
        ShadowProcess.clearKilledProcesses();
    }

    private static Dialog dispatchAndWait(String command, Environ env) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        Event e = new Event();
        e.setCommand(command);
        e.setName("{\"" + command + "\":{\"title\":\"Update\",\"content\":\"A new version\"," + BUTTONS + "}}");
        EventManager.getInstance().dispatch(RuntimeEnvironment.getApplication(), null, e, env);
        Stages.await(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static Button button(Dialog dialog, String text) {
        List<View> views = new ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        return null;
    }

    // the gray dialogs write the user's choice for the core; the download task follows its percentage
    @Test
    public void grayDialogsAndDownload() throws Exception {
        WebActivity page = Stages.page("https://a.invalid/g");
        final Environ env = Worker.newEnviron();

        Dialog release = dispatchAndWait("GrayRelease", env);
        assertTrue(release instanceof GrayDialog);
        button(release, "OK").performClick();
        assertFalse(release.isShowing());
        assertEquals("yes", env.get("worker_userchoice"));
        assertEquals("0", env.get("worker_downloadpers"));
        Stages.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        env.setEnv("worker_downloadpers", "40");
        Stages.await(() -> progress.getProgress() == 40);
        assertEquals(40, progress.getProgress());
        env.setEnv("worker_downloadpers", "100");
        Stages.await(() -> !progress.isShowing());
        assertFalse(progress.isShowing());

        Dialog error = dispatchAndWait("GrayDownloadError", env);
        button(error, "No").performClick();
        assertEquals("", env.get("worker_userchoice"));

        Dialog finish = dispatchAndWait("GrayDownloadFinish", env);
        assertTrue(button(finish, "OK") != null && button(finish, "No") != null);
        button(finish, "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(DefaultActivity.class.getName(), Stages.nextStarted().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
