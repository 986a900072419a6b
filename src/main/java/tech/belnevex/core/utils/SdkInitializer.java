package tech.belnevex.core.utils;

import android.app.Application;

public class SdkInitializer {
    // Weex, X5 and Countly are started by Engine; nothing else to start here
    public static void initialize(Application application) {
        MADPLogger.d("SdkInitializer::initialize::" + application.getPackageName());
    }
}
