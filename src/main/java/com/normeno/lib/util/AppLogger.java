/*
 * Wraps the orhanobut Logger in static methods and configures it once, in a static initializer
 * that runs on first use of the class. Each method forwards to Logger, some with a one-time tag
 * via Logger.t. The registered adapter prints through a strategy that prefixes every tag with a
 * changing digit.
 */
package com.normeno.lib.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.LogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class AppLogger {

    /**
     * Read by the adapter on every call; nothing here changes it, so all output is printed.
     */
    private static boolean loggable = true;

    static {

        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(1)
                .methodOffset(1)
                .logStrategy(new LogStrategy() {
                    private int lastTag;

                    @Override
                    public void log(int priority, @Nullable String tag, @NonNull String message) {
                        Log.println(priority, nextTag() + tag, message);
                    }

                    // 随机生成一位数字作为 Tag 前缀，且与上一次不同
                    private String nextTag() {
                        // A repeat of the last digit moves on modulo 10, so consecutive lines
                        // never share a prefix: last 9, drawn 9, gives 0. lastTag starts at 0, so
                        // the first prefix is never 0.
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

        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int level, @Nullable String tag) {
                return loggable;
            }
        });


    }




    public static void logWtf(String tag, String msg) {
        Logger.t(tag).wtf(msg);
    }

    public static void logInfo(String tag, String msg) {
        Logger.t(tag).i(msg);
    }

    public static void logDebug(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void logError(String tag, String msg) {
        Logger.t(tag).e(msg);
    }

    public static void logWarn(String tag, String msg) {
        Logger.t(tag).w(msg);
    }

    /**
     * The argument is logged as the message, not as a tag, here and in the other one-argument
     * methods.
     */
    public static void logVerboseTag(String tag) {
        Logger.v(tag);
    }


    public static void logVerbose(String tag) {
        Logger.v(tag);
    }

    public static void logWtfMessage(String tag) {
        Logger.wtf(tag);
    }

    public static void logInfoMessage(String tag) {
        Logger.i(tag);
    }

    public static void logObject(String tag, Object object) {
        Logger.t(tag).d(object);
    }


    public static void logDebugMessage(String tag) {
        Logger.d(tag);
    }

    public static void logAny(Object tag) {
        Logger.d(tag);
    }


}
