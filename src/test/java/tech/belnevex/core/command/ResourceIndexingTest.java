package tech.belnevex.core.command;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tech.belnevex.core.Stages;
import tech.belnevex.core.WebActivity;
import tech.belnevex.core.resindex.ResourceIndexingDialog;

import worker.Event;

@RunWith(RobolectricTestRunner.class)
public class ResourceIndexingTest {

    @Before
    public void setUp() {
        Stages.forgetLeftovers();
    }

    @After
    public void tearDown() {
        Stages.destroyAll();
    }

    private static void dispatch(String id) {
        Event e = new Event();
        e.setCommand("GetChangeList");
        e.setID(id);
        EventManager.getInstance().dispatch(RuntimeEnvironment.getApplication(), null, e, null);
    }

    // in the SYNC launch model GetChangeList Start shows the indexing dialog over the page and Finish dismisses it
    @Test
    public void indexingDialogFollowsStartAndFinish() throws Exception {
        EventManager.getInstance().registerResourceHandler(null); // what initEnvironment registers for SYNC
        Stages.page("https://a.invalid/i");
        dispatch("Start");
        Stages.await(() -> ShadowDialog.getLatestDialog() instanceof ResourceIndexingDialog);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ResourceIndexingDialog && dialog.isShowing());
        dispatch("Finish");
        Stages.await(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }

    // a later Start over a new page shows a dialog of that page, not the one kept from the destroyed page
    @Test
    public void indexingDialogFollowsTheCurrentPage() throws Exception {
        EventManager.getInstance().registerResourceHandler(null);
        WebActivity first = Stages.page("https://a.invalid/i1");
        dispatch("Start");
        Stages.await(() -> ShadowDialog.getLatestDialog() instanceof ResourceIndexingDialog);
        final Dialog old = ShadowDialog.getLatestDialog();
        dispatch("Finish");
        Stages.controllerOf(first).pause().stop().destroy();
        WebActivity second = Stages.page("https://a.invalid/i2");
        dispatch("Start");
        Stages.await(() -> ShadowDialog.getLatestDialog() != old);
        assertSame(second, ShadowDialog.getLatestDialog().getOwnerActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
