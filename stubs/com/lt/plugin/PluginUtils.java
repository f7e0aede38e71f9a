package com.lt.plugin;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;

/** Stand-in for the host's plug-in utilities: JSON through Gson and a real Toast. */
public class PluginUtils {
    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
