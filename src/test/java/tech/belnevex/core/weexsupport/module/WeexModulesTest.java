package tech.belnevex.core.weexsupport.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.belnevex.core.weexsupport.WeexHost.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.bridge.SimpleJSCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ly.count.android.sdk.Countly;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.WeexActivity;
import tech.belnevex.core.weexsupport.WeexHost;

@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest {

    @After
    public void tearDown() {
        WeexHost.destroyAll();
        Countly.reset();
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static int count(View v, Class<?> cls) {
        int n = cls.isInstance(v) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i), cls);
            }
        }
        return n;
    }

    // page params reach JS through the page's core Context; with no Context the defaults come back
    @Test
    public void contextParamsAndDefaults() {
        ContextModule none = module(WeexHost.start(Activity.class, null), "context");
        assertEquals("", none.getParam("k"));
        assertEquals(-1, none.checkToken());

        ContextModule m = module(WeexHost.start(Activity.class, Collections.singletonMap("k", "v")), "context");
        assertEquals("v", m.getParam("k"));
        assertTrue((Integer) m.getDeviceInfo().get("status_bar_height") > 0);
    }

    // stores and navigation reach the running core: launchStage opens the stage through Engine's loop
    @Test
    public void navigationReachesTheCore() throws Exception {
        Activity host = WeexHost.start(Activity.class, new HashMap<String, String>());
        ContextPool.sharedPool().put("c1", worker.TestPages.runningPage(new HashMap<String, String>()));
        ContextModule m = module(host, "context");
        m.sessionSetString("a", "b");
        assertEquals("b", m.sessionGetString("a"));
        assertEquals("android", m.envGet("OSType"));

        m.launchStage("home");
        Intent next = null;
        for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("file:///android_asset/home.html", next.getStringExtra("__Path"));
    }

    // a token's claims go to Countly as user data (predefined keys) and custom data, then loginSave
    @Test
    public void setTokenSendsClaimsToCountly() {
        ContextModule m = module(WeexHost.start(Activity.class, new HashMap<String, String>()), "context");
        Countly.sharedInstance().init(RuntimeEnvironment.getApplication(), "", "", "", "", "", "");
        String jwt = b64("{\"alg\":\"none\"}") + "." + b64("{\"name\":\"Ann\",\"dept\":\"IT\"}") + ".x";

        assertEquals(0, m.setToken(jwt));
        List<Countly.Call> user = Countly.getCalls("setUserData");
        assertEquals(1, user.size());
        assertEquals(Collections.singletonMap("name", "Ann"), user.get(0).args.get(0));
        assertEquals(Collections.singletonMap("dept", "IT"), user.get(0).args.get(1));
        List<Countly.Call> calls = Countly.getCalls();
        assertEquals("loginSave", calls.get(calls.size() - 1).name);
    }

    // reload asks the host page to render again
    @Test
    public void reloadRendersTheHostPageAgain() {
        WeexActivity page = WeexHost.start(WeexActivity.class, new HashMap<String, String>(), "__Path", "index.js");
        View decor = page.getWindow().getDecorView();
        assertEquals(1, count(decor, RenderContainer.class));

        ContextModule m = module(page, "context");
        m.reload();
        assertEquals(2, count(decor, RenderContainer.class));
    }

    // statusBarDarkFont switches the dark status-bar icons
    @Test
    public void statusBarDarkFont() {
        Activity host = WeexHost.start(Activity.class, new HashMap<String, String>());
        ContextModule m = module(host, "context");
        m.statusBarDarkFont("yes");
        assertTrue((host.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        m.statusBarDarkFont("no");
        assertEquals(0, host.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void version() {
        SimpleJSCallback cb = new SimpleJSCallback();
        ((VersionModule) module(WeexHost.start(Activity.class, null), "version")).getVersion(cb);
        JSONObject v = JSON.parseObject((String) cb.getLastData());
        assertEquals(1, v.getIntValue("versionCode"));
        assertEquals("1.0", v.getString("versionName"));
    }

    // the hook check loads the named class; the emulator check answers a Boolean
    @Test
    public void envcheck() {
        RunningEnvCheckModule m = module(WeexHost.start(Activity.class, null), "envcheck");
        SimpleJSCallback cb = new SimpleJSCallback();
        m.checkIsHookFrameworkExist("java.lang.String", cb);
        m.checkIsHookFrameworkExist("no.such.Cls", cb);
        m.checkIsXposedExist(cb);
        m.checkIsRunningInEmulator(cb);
        assertEquals(true, cb.getCalls().get(0).data);
        assertEquals(false, cb.getCalls().get(1).data);
        assertEquals(false, cb.getCalls().get(2).data);
        assertTrue(cb.getCalls().get(3).data instanceof Boolean);
    }

    // funnel events reach Countly only once it is initialized; user details take their values from the token
    @Test
    public void countlyEnterAndQuit() {
        Activity host = WeexHost.start(Activity.class, new HashMap<String, String>());
        WXCountlyModule m = module(host, "countly");
        m.enterfunc("transfer", "menu");
        assertTrue(Countly.getCalls("recordEvent").isEmpty());

        Countly.sharedInstance().init(RuntimeEnvironment.getApplication(), "", "", "", "", "", "");
        m.enterfunc("transfer", "menu");
        m.quitfunc("transfer", "menu");
        List<Countly.Call> events = Countly.getCalls("recordEvent");
        assertEquals(2, events.size());
        assertEquals("enterfunc {funcname=transfer, functype=menu, name=Activity, segment=Android, visit=1} 1",
                events.get(0).args.get(0) + " " + new TreeMap<>((Map<?, ?>) events.get(0).args.get(1)) + " " + events.get(0).args.get(2));
        assertEquals("quitfunc", events.get(1).args.get(0));
        assertEquals(5, events.get(1).args.size());

        ContextPool.sharedPool().get(host).setToken(b64("{}") + "." + b64("{\"name\":\"Ann\",\"dept\":\"IT\"}") + ".x");
        m.recordUserDetails("trs1", "{\"name\":\"?\",\"dept\":\"?\"}");
        List<Countly.Call> calls = Countly.getCalls();
        assertEquals(Collections.singletonMap("name", "Ann"), calls.get(calls.size() - 2).args.get(0));
        assertEquals(Collections.singletonMap("dept", "IT"), calls.get(calls.size() - 2).args.get(1));
        assertEquals("loginSave[trs1]", calls.get(calls.size() - 1).toString());
    }

    // device values; openThirdApp starts an installed app, and says which argument or app is missing
    @Test
    public void deviceInfoOpenThirdApp() {
        Activity host = WeexHost.start(Activity.class, null);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.x";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        WXDeviceInfoModule m = module(host, "device-info");
        SimpleJSCallback cb = new SimpleJSCallback();

        m.openThirdApp("com.x", "com.x.Main", cb);
        assertEquals("000", JSON.parseObject((String) cb.getLastData()).getString("errCode"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.x.Main", started.getComponent().getClassName());

        m.openThirdApp("com.y", "com.y.Main", cb);
        assertEquals("002", JSON.parseObject((String) cb.getLastData()).getString("errCode"));
        m.openThirdApp("", "com.y.Main", cb);
        assertEquals("001", JSON.parseObject((String) cb.getLastData()).getString("errCode"));
        assertNull(shadowOf(host).getNextStartedActivity());

        m.getBrand(cb);
        assertEquals(android.os.Build.BRAND, cb.getLastData());
        m.getDeviceType(cb);
        assertEquals("android", cb.getLastData());

        // Android's placeholder MAC tells no phone from another: ANDROID_ID answers instead, a real MAC answers itself
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf((WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf(wifi).setMacAddress("02:00:00:00:00:00");
        m.getMAC(cb);
        assertEquals("a1b2c3", cb.getLastData());
        shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
        m.getMAC(cb);
        assertEquals("00:11:22:33:44:55", cb.getLastData());
    }

    // an installed app whose class path names no activity is a wrong argument, not a crash
    @Test
    public void openThirdAppWithoutSuchActivity() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.x";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SimpleJSCallback cb = new SimpleJSCallback();
        WeexHost.<WXDeviceInfoModule>module(WeexHost.start(Activity.class, null), "device-info").openThirdApp("com.x", "com.x.Nope", cb);
        assertEquals("001", JSON.parseObject((String) cb.getLastData()).getString("errCode"));
    }

    // an installed map app is offered in the chooser
    @Test
    public void navMapOffersAnInstalledMapApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.baidu.BaiduMap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        WXMapNaviModule m = module(WeexHost.start(Activity.class, null), "nav-map");
        m.openMap("{\"origin\":{\"lat\":39.9,\"lon\":116.4},\"destination\":{\"lat\":31.2,\"lon\":121.5}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择地图", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // input without origin only logs; with neither map app installed the page is told so
    @Test
    public void navMapWithoutMapApps() {
        WXMapNaviModule m = module(WeexHost.start(Activity.class, null), "nav-map");
        m.openMap("{\"destination\":{\"lat\":31.2,\"lon\":121.5}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        m.openMap("{\"origin\":{\"lat\":39.9,\"lon\":116.4},\"destination\":{\"lat\":31.2,\"lon\":121.5}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装高德地图或者百度地图", ShadowToast.getTextOfLatestToast());
    }
}
