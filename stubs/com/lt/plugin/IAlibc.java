package com.lt.plugin;

import android.app.Activity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Stand-in for the host's interface through which its own Java code opens Taobao pages. The
 * enums and parameter classes travel as intent extras, so they are Serializable.
 */
public interface IAlibc {

    enum OpenMode {Native, H5}

    enum PageType {Detail, Shop, AddCart, Cart, Order, Url}

    class OrderParams implements Serializable {
        public int status;
        public boolean allOrder;
    }

    class TaokeParams implements Serializable {
        public String pid;
        public String unionId;
        public String subPid;
        public String adzoneId;
        public HashMap<String, String> extraParams;
    }

    void openPage(Activity activity, OpenMode openType, PageType pageType, String pageParam,
                  OrderParams orderParams, TaokeParams taokeParams, HashMap<String, String> param,
                  ResultCallback<Integer, String> callback);
}
