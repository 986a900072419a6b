package com.melletro.njk;

import android.app.Application;
import android.content.Context;

import com.melletro.njk.support.ChatHelper;
import com.normeno.lib.util.AppContext;
import com.melvitix.hkbpay.module.face.WeexFaceModule;
import com.taobao.weex.WXSDKEngine;

import tech.belnevex.core.Engine;
import tech.belnevex.core.utils.MADConfig;

public class MYApplication extends Application {
    private static MYApplication instance;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        Engine.initEnvironment(this, true, false, false, MADConfig.LaunchModel.ASYNC, "", 0, null);
        ChatHelper.initChat(this);
        try {
            WXSDKEngine.registerModule("face", WeexFaceModule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
