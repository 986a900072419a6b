package com.melletro.njk;

import android.app.Application;
import android.content.Context;

import com.melletro.njk.support.ChatHelper;
import com.normeno.lib.util.AppContext;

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
        ChatHelper.initChat(this);
    }
}
