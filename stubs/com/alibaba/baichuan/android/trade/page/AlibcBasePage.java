package com.alibaba.baichuan.android.trade.page;

import android.net.Uri;

/** Stand-in for the Baichuan trade SDK's page: each page is opened through its web address. */
public abstract class AlibcBasePage {
    private final String url;

    AlibcBasePage(String url) {
        this.url = url;
    }

    static String withQuery(String address, String key, Object value) {
        return Uri.parse(address).buildUpon().appendQueryParameter(key, String.valueOf(value)).toString();
    }

    public String getUrl() {
        return url;
    }
}
