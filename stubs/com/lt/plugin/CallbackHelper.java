package com.lt.plugin;

/** Stand-in for the host's helper that answers a JavaScript call. */
public class CallbackHelper {
    public static void invoke(Integer code, String data, JsCallback callback) {
        if (callback != null) {
            callback.call(code, data);
        }
    }
}
