package com.normeno.lib.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.LogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class AppLogger {

    private static boolean loggable;

    static {

        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .a(1)
                .b(1)
                .logStrategy(new LogStrategy() {
                    private int lastTag;

                    @Override
                    public void log(int priority, @Nullable String tag, @NonNull String message) {
                        Log.println(priority, nextTag() + tag, message);
                    }

                    // 随机生成一位数字作为 Tag 前缀，且与上一次不同
                    private String nextTag() {
                        int number = (int) (Math.random() * 10);
                        if (number == lastTag) {
                            number++;
                            number %= 10;
                        }
                        lastTag = number;
                        return String.valueOf(number);
                    }
                })
                .tag("----")
                .build();

        Logger.addLogAdapter(new com.orhanobut.logger.a(formatStrategy) {
            @Override
            public boolean isLoggable(int level, @Nullable String tag) {
                return loggable;
            }
        });


    }




    public static void logWtf(String tag, String msg) {
        Logger.b(tag).f(msg);
    }

    public static void logInfo(String tag, String msg) {
        Logger.b(tag).c(msg);
    }

    public static void logDebug(String tag, String msg) {
        Logger.b(tag).d(msg);
    }

    public static void logError(String tag, String msg) {
        Logger.b(tag).b(msg);
    }

    public static void logWarn(String tag, String msg) {
        Logger.b(tag).c(msg, new Object[0]);
    }

    public static void logVerboseTag(String tag) {
        Logger.c(tag, new Object[0]);
    }


    public static void logVerbose(String tag) {
        Logger.a(tag);
    }

    public static void logWtfMessage(String tag) {
        Logger.e(tag);
    }

    public static void logInfoMessage(String tag) {
        Logger.c(tag);
    }

    public static void logObject(String tag, Object object) {
        Logger.b(tag).a(object);
    }


    public static void logDebugMessage(String tag) {
        Logger.b(tag, new Object[0]);
    }

    public static void logAny(Object tag) {
        Logger.a(tag);
    }


}
