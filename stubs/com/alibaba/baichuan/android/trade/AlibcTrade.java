package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

/**
 * Stand-in for the Baichuan trade service, which can't be had here. It opens the page's web
 * address, with the taoke and track parameters in its query, into the given WebView (with the
 * two clients set on it) or, without one, as a view intent. The trade callback answers failure
 * (nothing bought) unless a test's own call of {@link #setTradeResultForTest} set a result.
 */
public class AlibcTrade {
    private static AlibcTradeResult tradeResult;

    /** For tests only: the result that the trade callback answers with, or null for none. */
    public static void setTradeResultForTest(AlibcTradeResult result) {
        tradeResult = result;
    }

    public static void openByUrl(Activity activity, String identity, String url, WebView webView,
                                 WebViewClient webViewClient, WebChromeClient webChromeClient,
                                 AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback callback) {
        Uri.Builder address = Uri.parse(url).buildUpon();
        if (taokeParams != null) {
            appendQuery(address, "pid", taokeParams.pid);
            appendQuery(address, "unionId", taokeParams.unionId);
            appendQuery(address, "subPid", taokeParams.subPid);
            appendQuery(address, "adzoneid", taokeParams.adzoneid);
            appendQuery(address, taokeParams.extraParams);
        }
        appendQuery(address, trackParams);
        Uri uri = address.build();
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
            webView.loadUrl(uri.toString());
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        if (tradeResult != null) {
            callback.onTradeSuccess(tradeResult);
        } else {
            callback.onFailure(-1, "nothing bought");
        }
    }

    public static void openByBizCode(Activity activity, AlibcBasePage page, WebView webView,
                                     WebViewClient webViewClient, WebChromeClient webChromeClient,
                                     String bizCode, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                     Map<String, String> trackParams, AlibcTradeCallback callback) {
        openByUrl(activity, bizCode, page.getUrl(), webView, webViewClient, webChromeClient,
                showParams, taokeParams, trackParams, callback);
    }

    private static void appendQuery(Uri.Builder address, Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                appendQuery(address, param.getKey(), param.getValue());
            }
        }
    }

    private static void appendQuery(Uri.Builder address, String key, String value) {
        if (value != null) {
            address.appendQueryParameter(key, value);
        }
    }
}
