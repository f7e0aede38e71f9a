package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

/**
 * Stand-in for the Baichuan trade SDK's set-up, which can't be had here. Init answers
 * asynchronously on the main looper: success, unless a test's own call of
 * {@link #failInitForTest} made it fail. Settings are kept and can be read back.
 */
public class AlibcTradeSDK {
    private static String initFailure;
    private static boolean shouldUseAlipay;
    private static boolean syncForTaoke;
    private static AlibcTaokeParams taokeParams;
    private static String channel;
    private static String isvCode;
    private static String isvVersion;

    /** For tests only: later inits fail with this message, or succeed when it is null. */
    public static void failInitForTest(String message) {
        initFailure = message;
    }

    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        final String failure = initFailure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(-1, failure);
                }
            }
        });
    }

    public static void setShouldUseAlipay(boolean shouldUse) {
        shouldUseAlipay = shouldUse;
    }

    public static boolean getShouldUseAlipay() {
        return shouldUseAlipay;
    }

    public static void setSyncForTaoke(boolean sync) {
        syncForTaoke = sync;
    }

    public static boolean getSyncForTaoke() {
        return syncForTaoke;
    }

    public static void setTaokeParams(AlibcTaokeParams params) {
        taokeParams = params;
    }

    public static AlibcTaokeParams getTaokeParams() {
        return taokeParams;
    }

    public static void setChannel(String typeName, String channelName) {
        channel = typeName + ":" + channelName;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setISVCode(String code) {
        isvCode = code;
    }

    public static String getISVCode() {
        return isvCode;
    }

    public static void setISVVersion(String version) {
        isvVersion = version;
    }

    public static String getISVVersion() {
        return isvVersion;
    }
}
