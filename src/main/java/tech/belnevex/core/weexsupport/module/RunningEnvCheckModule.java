/*
 * Lets Weex pages ask RunningEnvCheckUtil whether a given hook-framework class, the Xposed
 * framework, or an emulator is present. Each check runs synchronously when called, and its boolean
 * result goes to the JavaScript callback when one is supplied. A null callback still runs the
 * check.
 */
package tech.belnevex.core.weexsupport.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import tech.belnevex.core.utils.MADPLogger;
import tech.belnevex.core.utils.detection.EmulatorCheckCallback;
import tech.belnevex.core.utils.detection.RunningEnvCheckUtil;

/**
 * 检测属性信息功能类(检测模拟器,hook框架等)
 */
public class RunningEnvCheckModule extends WXModule {
    /**
     * 判断当前运行环境是否存在hook框架
     */
    @JSMethod
    public void checkIsHookFrameworkExist( String clsName, JSCallback callback) {
        // clsName is passed to the util unchanged; the module does no validation on it.
        boolean isHookFrameworkExist = RunningEnvCheckUtil.checkIsHookFrameworkExist(clsName);
        MADPLogger.d("RunningEnvCheckModule::checkIsHookFrameworkExist::检测当前运行环境是否存在hook框架:"+isHookFrameworkExist);

        if (callback != null) {
            callback.invoke(isHookFrameworkExist);
        }
    }


    /**
     * 判断当前运行环境是否是模拟器
     */
    @JSMethod
    public void checkIsRunningInEmulator(JSCallback callback) {
        // The anonymous EmulatorCheckCallback only logs whatever detail the util reports through
        // findEmulator. The result passed to JavaScript is the returned boolean.
        boolean isEmulator = RunningEnvCheckUtil.checkIsRunningInEmulator(mWXSDKInstance.getContext(), new EmulatorCheckCallback() {
            @Override
            public void findEmulator(String unExpectInfo) {
                MADPLogger.d("RunningEnvCheckModule::checkIsRunningInEmulator::模拟器信息:"+unExpectInfo);
            }
        });
        // Unlike the other two checks, the result is logged only when a callback exists.
        if (callback != null) {
            MADPLogger.d("RunningEnvCheckModule::checkIsRunningInEmulator::检测模拟器:"+isEmulator);
            callback.invoke(isEmulator);
        }
    }

    /**
     * 判断当前运行环境是否存在Xposed框架
     */
     @JSMethod
    public void checkIsXposedExist( JSCallback callback) {
        boolean isHookFrameworkExist = RunningEnvCheckUtil.checkIsXposedExist();
        MADPLogger.d("RunningEnvCheckModule::checkIsHookFrameworkExist::检测当前运行环境是否存在xp框架:"+isHookFrameworkExist);
        if (callback != null) {
            callback.invoke(isHookFrameworkExist);
        }
    }

}
