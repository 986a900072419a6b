package tech.belnevex.core.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.belnevex.core.weexsupport.WeexHost;

@RunWith(RobolectricTestRunner.class)
public class AndPermissionTest {
    private final List<String> answers = new ArrayList<>();

    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            answers.add("succeed " + requestCode + " " + grantPermissions);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            answers.add("failed " + requestCode + " " + deniedPermissions);
        }
    };

    @After
    public void tearDown() {
        WeexHost.destroyAll();
    }

    // granted permissions answer at once; otherwise Android is asked and a refusal answers onFailed
    @Test
    public void grantedAtOnceRefusedFails() {
        Activity host = WeexHost.start(Activity.class, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AndPermission.with(host).requestCode(7).permission(Permission.CAMERA).callback(listener).start();
        assertEquals("succeed 7 [android.permission.CAMERA]", answers.get(0));

        AndPermission.with(host).requestCode(8).permission(Manifest.permission.READ_PHONE_STATE).callback(listener).start();
        assertEquals(1, answers.size());
        Intent ask = shadowOf(host).getNextStartedActivity();
        PermissionActivity asking = WeexHost.build(PermissionActivity.class, ask);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("failed 8 [android.permission.READ_PHONE_STATE]", answers.get(1));
    }

    // an interrupted request (empty answer arrays) fails with what was asked
    @Test
    public void interruptedRequestFails() {
        Activity host = WeexHost.start(Activity.class, null);
        AndPermission.with(host).requestCode(9).permission(Manifest.permission.READ_PHONE_STATE).callback(listener).start();
        PermissionActivity asking = WeexHost.build(PermissionActivity.class, shadowOf(host).getNextStartedActivity());
        asking.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("[failed 9 [android.permission.READ_PHONE_STATE]]", answers.toString());
    }
}
