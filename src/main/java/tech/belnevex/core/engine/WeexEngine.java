/*
 * Sets up the Weex runtime once per process and registers the app's native modules and components
 * with it. The first call to getInstance builds the object, and its constructor passes an
 * InitConfig carrying the image, JS-exception and HTTP adapters to WXSDKEngine.initialize. Later
 * calls return the same object. Because registerAll is an instance method, the SDK has already
 * been initialized by the time anything is registered. Registrations go into the global
 * WXSDKEngine registry, not into this object, so the only state the class holds is the singleton
 * reference.
 */
package tech.belnevex.core.engine;

import android.app.Application;

import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;

import tech.belnevex.core.image.ImageHttpsAdapter;
import tech.belnevex.core.image.JsExceptionAdapter;
import tech.belnevex.core.image.HttpAdapter;
import tech.belnevex.core.weexsupport.component.WXDocumentComponent;
import tech.belnevex.core.weexsupport.component.bmap.WXBDMapCircleComponent;
import tech.belnevex.core.weexsupport.component.bmap.WXBDMapInfoWindowComponent;
import tech.belnevex.core.weexsupport.component.bmap.WXBDMapMarkerComponent;
import tech.belnevex.core.weexsupport.component.bmap.WXBDMapPolyLineComponent;
import tech.belnevex.core.weexsupport.component.bmap.WXBDMapPolygonComponent;
import tech.belnevex.core.weexsupport.component.bmap.WXBDMapViewComponent;
import tech.belnevex.core.weexsupport.component.charts.WXChartLineViewComponent;
import tech.belnevex.core.weexsupport.component.charts.WXChartPieViewComponent;
import tech.belnevex.core.weexsupport.component.lockpattern.WXLockPatternComponent;
import tech.belnevex.core.weexsupport.component.web.WXWeb;
import tech.belnevex.core.weexsupport.module.ContextModule;
import tech.belnevex.core.weexsupport.module.RunningEnvCheckModule;
import tech.belnevex.core.weexsupport.module.VersionModule;
import tech.belnevex.core.weexsupport.module.WXBDMapModule;
import tech.belnevex.core.weexsupport.module.WXCameraModule;
import tech.belnevex.core.weexsupport.module.WXContactsModule;
import tech.belnevex.core.weexsupport.module.WXCountlyModule;
import tech.belnevex.core.weexsupport.module.WXDeviceInfoModule;
import tech.belnevex.core.weexsupport.module.WXFingerPrintModule;
import tech.belnevex.core.weexsupport.module.WXMapNaviModule;
import tech.belnevex.core.weexsupport.module.WXModalUIModule;
import tech.belnevex.core.weexsupport.module.WXQRModule;
import tech.belnevex.core.weexsupport.module.WXScreenMetricsModule;
import tech.belnevex.core.weexsupport.module.WXSystemShareModule;
import tech.belnevex.core.weexsupport.module.http.WXStreamModule;

public final class WeexEngine {

    /**
     * Volatile is what makes the double-checked locking in getInstance work: without it, a thread
     * could see a non-null reference before the constructor, and so the SDK initialization, has
     * finished.
     */
    private static volatile WeexEngine instance;
    private WeexEngine(Application app) {
        // Each adapter replaces Weex's default handling for one concern: image loading, reporting
        // of JS exceptions, and network requests.
        InitConfig config = new InitConfig.Builder()
                .setImgAdapter(new ImageHttpsAdapter())
                .setJSExceptionAdapter(new JsExceptionAdapter())
                .setHttpAdapter(new HttpAdapter())
                .build();
        // This runs only inside the private constructor, which getInstance calls at most once, so
        // the SDK is never initialized twice through this class.
        WXSDKEngine.initialize(app, config);
    }
    /**
     * The app argument is used only on the first call. Every later call ignores it and returns the
     * instance built from the first Application passed in.
     */
    public static WeexEngine getInstance(Application app) {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the outer
            // check from each constructing an engine and initializing the SDK twice.
            synchronized (WeexEngine.  class) {
                if (instance == null) {
                    instance = new WeexEngine(app);
                }
            }
        }
        return instance;
    }


    /**
     * The string keys are the module names and component tags that Weex JS pages use to reach
     * these native classes, so renaming a key breaks any page that refers to the old name.
     */
    public void registerAll() {
        // A single try covers every registration, so if one call throws, the registrations after
        // it are skipped, while the ones already made stay in place.
        try {
            WXSDKEngine.registerModule("stream", WXStreamModule.class);
            WXSDKEngine.registerModule("context", ContextModule.class);
            WXSDKEngine.registerModule("envcheck", RunningEnvCheckModule.class);
            WXSDKEngine.registerModule("screen-metrics", WXScreenMetricsModule.class);
            WXSDKEngine.registerComponent("web", WXWeb.class);

            WXSDKEngine.registerModule("version", VersionModule.class);
            WXSDKEngine.registerModule("modal", WXModalUIModule.class);
            WXSDKEngine.registerComponent("weex-document", WXDocumentComponent.class);

            WXSDKEngine.registerModule("weex-camera", WXCameraModule.class);
            WXSDKEngine.registerModule("weex-contacts", WXContactsModule.class);

            WXSDKEngine.registerComponent("weex-bmap", WXBDMapViewComponent.class);
            WXSDKEngine.registerComponent("weex-bmap-marker", WXBDMapMarkerComponent.class);
            WXSDKEngine.registerComponent("weex-bmap-info-window", WXBDMapInfoWindowComponent.class);
            WXSDKEngine.registerComponent("weex-bmap-circle", WXBDMapCircleComponent.class);
            WXSDKEngine.registerComponent("weex-bmap-polygon", WXBDMapPolygonComponent.class);
            WXSDKEngine.registerComponent("weex-bmap-polyline", WXBDMapPolyLineComponent.class);
            WXSDKEngine.registerModule("bmap", WXBDMapModule.class);
            WXSDKEngine.registerModule("qr-code", WXQRModule.class);

            WXSDKEngine.registerModule("fingerprint", WXFingerPrintModule.class);
            WXSDKEngine.registerComponent("weex-lockview", WXLockPatternComponent.class);

            WXSDKEngine.registerComponent("weex-chart-pie", WXChartPieViewComponent.class);
            WXSDKEngine.registerComponent("weex-chart-line", WXChartLineViewComponent.class);

            WXSDKEngine.registerModule("system-share", WXSystemShareModule.class);
            WXSDKEngine.registerModule("nav-map", WXMapNaviModule.class);
            WXSDKEngine.registerModule("countly", WXCountlyModule.class);
            WXSDKEngine.registerModule("device-info", WXDeviceInfoModule.class);

        } catch (Exception e) {
            // The failure is only printed; the caller is not told, and it gets no sign of which
            // registrations were skipped.
            e.printStackTrace();
        }
    }

}
