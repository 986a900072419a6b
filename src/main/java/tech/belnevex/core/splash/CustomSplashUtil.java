package tech.belnevex.core.splash;

import android.app.Activity;

import com.taobao.weex.WXSDKInstance;

public class CustomSplashUtil {
    private static final CustomSplashUtil instance = new CustomSplashUtil();
    private SplashCallBack splashCallBack;

    private CustomSplashUtil() {
    }

    public static CustomSplashUtil getInstance() {
        return instance;
    }

    public SplashCallBack getSplashCallBack() {
        return splashCallBack;
    }

    public void setSplashCallBack(SplashCallBack splashCallBack) {
        this.splashCallBack = splashCallBack;
    }

    public interface SplashCallBack {
        void renderBegin(WXSDKInstance instance);

        void initSplashView(Activity activity, String seconds, String imgUrl, String stageUrl);

        void initSplashView(Activity activity, WXSDKInstance instance, String seconds, String imgUrl, String stageUrl);
    }
}
