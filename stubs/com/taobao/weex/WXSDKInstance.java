// Stand-in for the Weex SDK (com.taobao.weex, not served): no JS engine; one page instance. Rendering posts the view and
// success to the listener; modules are made from the registry on first use; lifecycle goes on to modules and components.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {

    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    /** One fired event (stand-in only, for tests). */
    public static final class FiredEvent {
        public final String ref;
        public final String type;
        public final Map<String, Object> data;

        FiredEvent(String ref, String type, Map<String, Object> data) {
            this.ref = ref;
            this.type = type;
            this.data = data;
        }

        @Override
        public String toString() {
            return type + "@" + ref + " " + data;
        }
    }

    private final Context mContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RenderContainer renderContainer;
    private IWXRenderListener renderListener;
    private NestedInstanceInterceptor nestedInstanceInterceptor;
    private String bundleUrl;
    private boolean trackComponent;
    private boolean destroyed;
    private final Map<String, WXModule> modules = new LinkedHashMap<>();
    private final List<WXComponent> components = new ArrayList<>();
    private final List<String> renderedUrls = new ArrayList<>();
    private final List<FiredEvent> firedEvents = Collections.synchronizedList(new ArrayList<FiredEvent>());

    public WXSDKInstance(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setRenderContainer(RenderContainer container) {
        this.renderContainer = container;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
        this.nestedInstanceInterceptor = interceptor;
    }

    public void setBundleUrl(String url) {
        this.bundleUrl = url;
    }

    public void setTrackComponent(boolean trackComponent) {
        this.trackComponent = trackComponent;
    }

    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        renderedUrls.add(url);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = renderListener;
                if (destroyed || listener == null) {
                    return;
                }
                View view = renderContainer != null ? renderContainer : new FrameLayout(mContext);
                listener.onViewCreated(WXSDKInstance.this, view);
                if (!destroyed && renderListener != null) {
                    renderListener.onRenderSuccess(WXSDKInstance.this, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    /** The URLs given to renderByUrl, in order (stand-in only, for tests). */
    public List<String> getRenderedUrls() {
        return renderedUrls;
    }

    /**
     * The module registered under that name, made on first use for this instance (stand-in only: what the JS
     * bridge does on a page's first call of a module). Null for an unknown name.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends WXModule> T getModule(String name) {
        WXModule module = modules.get(name);
        if (module == null) {
            Class<? extends WXModule> cls = WXSDKEngine.getModules().get(name);
            if (cls == null) {
                return null;
            }
            try {
                module = cls.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create module " + name, e);
            }
            module.mWXSDKInstance = this;
            modules.put(name, module);
        }
        return (T) module;
    }

    /** Called by the WXComponent constructor. */
    public synchronized void addComponent(WXComponent component) {
        components.add(component);
    }

    /** The component with that ref among those built with this instance, or null. */
    public synchronized WXComponent getComponent(String ref) {
        for (WXComponent component : components) {
            if (ref != null && ref.equals(component.getRef())) {
                return component;
            }
        }
        return null;
    }

    private synchronized List<WXModule> moduleList() {
        return new ArrayList<>(modules.values());
    }

    private synchronized List<WXComponent> componentList() {
        return new ArrayList<>(components);
    }

    public void onActivityCreate() {
        for (WXModule module : moduleList()) {
            module.onActivityCreate();
        }
        for (WXComponent component : componentList()) {
            component.onActivityCreate();
        }
    }

    public void onActivityResume() {
        for (WXModule module : moduleList()) {
            module.onActivityResume();
        }
        for (WXComponent component : componentList()) {
            component.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (WXModule module : moduleList()) {
            module.onActivityPause();
        }
        for (WXComponent component : componentList()) {
            component.onActivityPause();
        }
    }

    public void onActivityStop() {
        for (WXModule module : moduleList()) {
            module.onActivityStop();
        }
    }

    public void onActivityDestroy() {
        for (WXModule module : moduleList()) {
            module.onActivityDestroy();
        }
        for (WXComponent component : componentList()) {
            component.onActivityDestroy();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : moduleList()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // nothing listens here
    }

    public boolean onBackPressed() {
        return false;
    }

    public synchronized void destroy() {
        destroyed = true;
        modules.clear();
        components.clear();
        renderListener = null;
        nestedInstanceInterceptor = null;
    }

    public void fireEvent(String ref, String type) {
        fireEvent(ref, type, null);
    }

    public void fireEvent(String ref, String type, Map<String, Object> data) {
        firedEvents.add(new FiredEvent(ref, type, data));
    }

    /** The events fired so far, in order (stand-in only, for tests). */
    public List<FiredEvent> getFiredEvents() {
        synchronized (firedEvents) {
            return new ArrayList<>(firedEvents);
        }
    }
}
