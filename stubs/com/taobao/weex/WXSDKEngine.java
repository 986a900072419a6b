// Stand-in for the Weex SDK (com.taobao.weex, not served): no JS engine; keeps the registries of modules and components.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules =
            Collections.synchronizedMap(new LinkedHashMap<String, Class<? extends WXModule>>());
    private static final Map<String, Class<? extends WXComponent>> components =
            Collections.synchronizedMap(new LinkedHashMap<String, Class<? extends WXComponent>>());
    private static volatile InitConfig config;
    private static volatile boolean initialized;

    public static void initialize(Application application, InitConfig initConfig) {
        WXEnvironment.sApplication = application;
        config = initConfig;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleClass == null) {
            return false;
        }
        modules.put(moduleName, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> clazz) throws WXException {
        if (type == null || clazz == null) {
            return false;
        }
        components.put(type, clazz);
        return true;
    }

    /** The registered modules, name to class (stand-in only, for tests). */
    public static Map<String, Class<? extends WXModule>> getModules() {
        return modules;
    }

    /** The registered components, name to class (stand-in only, for tests). */
    public static Map<String, Class<? extends WXComponent>> getComponents() {
        return components;
    }

    /** The config given to initialize (stand-in only, for tests). */
    public static InitConfig getInitConfig() {
        return config;
    }
}
