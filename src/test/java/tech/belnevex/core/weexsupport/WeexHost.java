package tech.belnevex.core.weexsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tech.belnevex.core.ContextPool;

/**
 * Test support: a started host page as StageHandler opens one (its intent carries __ContextID, its core Context is in
 * ContextPool) and a Weex instance made with it, whose modules come from the registry by JS name.
 */
public final class WeexHost {
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    private WeexHost() {
    }

    /** Starts cls; with params, the page gets a core Context holding them. extras: key, value, ... */
    public static <T extends Activity> T start(Class<T> cls, Map<String, String> params, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (params != null) {
            ContextPool.sharedPool().put("c1", worker.TestPages.page(new HashMap<>(params)));
            intent.putExtra("__ContextID", "c1");
        }
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return build(cls, intent);
    }

    /** Builds a started activity; destroyAll destroys it, so that no page of this test stays current for the next. */
    public static <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The module registered under that JS name, made for a new Weex instance of the host. */
    public static <T extends WXModule> T module(Activity host, String name) {
        return new WXSDKInstance(host).getModule(name);
    }

    public static void destroyAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        controllers.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
