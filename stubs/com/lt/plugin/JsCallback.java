package com.lt.plugin;

/** Stand-in for the host's handle on a JavaScript callback: it receives a code and its data. */
public interface JsCallback {
    void call(int code, String data);
}
