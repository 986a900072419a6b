package tech.belnevex.core.weexsupport.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.belnevex.core.weexsupport.WeexHost.module;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import tech.belnevex.core.permission.PermissionActivity;
import tech.belnevex.core.weexsupport.WeexHost;

@RunWith(RobolectricTestRunner.class)
public class DeviceModulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WeexHost.destroyAll();
    }

    /** The phone rows a contacts picker hands back. */
    public static class ContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1"});
            cursor.addRow(new Object[]{"Alice", "138 0000 0000"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // a match answers "1", a mismatch keeps the callback alive, no hardware is reported; no enrolment change here
    @Test
    public void fingerprint() {
        Activity host = WeexHost.start(Activity.class, null);
        ShadowFingerprintManager fm = Shadow.extract(host.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        WXFingerPrintModule m = module(host, "fingerprint");
        SimpleJSCallback cb = new SimpleJSCallback();

        m.isFingerprintChange(cb);
        assertEquals("1", cb.getLastData());
        m.identifyV1(cb);
        fm.authenticationFails();
        assertTrue(cb.getCalls().get(1).keepAlive);
        assertEquals("指纹不匹配", cb.getLastData());
        fm.authenticationSucceeds();
        assertEquals("1", cb.getLastData());

        fm.setIsHardwareDetected(false);
        m.identify(cb);
        assertEquals("指纹设备不可用", cb.getLastData());
    }

    // a photo taken or picked comes back as base64 and a saved .jpg
    @Test
    public void cameraAndGallery() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity host = WeexHost.start(Activity.class, null);
        WXSDKInstance inst = new WXSDKInstance(host);
        WXCameraModule m = inst.getModule("weex-camera");
        SimpleJSCallback cb = new SimpleJSCallback();

        m.startCamera(cb);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        assertEquals(1001, asked.requestCode);
        Uri photo = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        inst.onActivityResult(1001, Activity.RESULT_OK, null);
        assertSaved(JSON.parseObject((String) cb.getLastData()));

        m.startGallery(cb);
        asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals(1002, asked.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/99");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
        inst.onActivityResult(1002, Activity.RESULT_OK, new Intent().setData(picked));
        assertSaved(JSON.parseObject((String) cb.getLastData()));
    }

    private static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private static void assertSaved(JSONObject result) {
        assertEquals("1", result.getString("isSuccess"));
        assertTrue(result.getString("imgPath").endsWith(".jpg"));
        assertTrue(new java.io.File(result.getString("imgPath")).exists());
        assertTrue(result.getString("imgBase64").length() > 0);
    }

    // text that is no base64 saves nothing and answers "fail"
    @Test
    public void savePhotoWithBadBase64Fails() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SimpleJSCallback cb = new SimpleJSCallback();
        WeexHost.<WXCameraModule>module(WeexHost.start(Activity.class, null), "weex-camera").savePhotoToCamera("abc=def", cb);
        assertEquals("fail", cb.getLastData());
    }

    // a refused camera permission (not to be asked again) tells the page so once the dialog is answered
    @Test
    public void cameraRefused() {
        Activity host = WeexHost.start(Activity.class, null);
        WXCameraModule m = module(host, "weex-camera");
        SimpleJSCallback cb = new SimpleJSCallback();

        m.startCamera(cb);
        refuse(host, Manifest.permission.CAMERA);
        JSONObject result = JSON.parseObject((String) cb.getLastData());
        assertEquals("0", result.getString("isSuccess"));
        assertEquals("权限申请过程中用户点击了拒绝并且不再显示请求弹框", result.getString("error"));
    }

    // the permission screen the request opened answers "denied", and the module's dialog gets its positive button
    private static void refuse(Activity host, String permission) {
        Intent ask = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity asking = WeexHost.build(PermissionActivity.class, ask);
        String[] asked = ask.getStringArrayExtra("permissions");
        assertTrue(java.util.Arrays.asList(asked).contains(permission));
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(1, asked, denied);
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the picked contact's name and phone (spaces removed); a cancel answers ""
    @Test
    public void contactsPick() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS);
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        Activity host = WeexHost.start(Activity.class, null);
        WXSDKInstance inst = new WXSDKInstance(host);
        WXContactsModule m = inst.getModule("weex-contacts");
        SimpleJSCallback cb = new SimpleJSCallback();

        m.requestContactAuthor(cb);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        assertEquals(0x999, asked.requestCode);
        inst.onActivityResult(0x999, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        JSONObject contact = JSON.parseObject((String) cb.getLastData());
        assertEquals("Alice", contact.getString("name"));
        assertEquals("13800000000", contact.getString("phone"));

        inst.onActivityResult(0x999, Activity.RESULT_CANCELED, null);
        assertEquals("", cb.getLastData());
    }

    // getIMEI asks READ_PHONE_STATE; a refusal ends in ""
    @Test
    public void imeiRefused() {
        Activity host = WeexHost.start(Activity.class, null);
        WXDeviceInfoModule m = module(host, "device-info");
        SimpleJSCallback cb = new SimpleJSCallback();

        m.getIMEI(cb);
        refuse(host, Manifest.permission.READ_PHONE_STATE);
        assertEquals("", cb.getLastData());
    }
}
