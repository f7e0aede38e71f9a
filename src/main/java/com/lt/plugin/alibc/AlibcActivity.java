/*
 * Hosts an in-app page for one Baichuan trade request. onCreate reads the page type, page
 * parameter, order, Taoke and tracking values that PAlibc.openPage put into the launching Intent.
 * It turns them into SDK page and show settings and hands them to AlibcTrade. For the Url type the
 * SDK gets this screen's WebView, with clients that fill in the title text and drive the progress
 * bar; the other types go through openByBizCode. The close button finishes the screen, while the
 * back key first walks back through the WebView's history.
 */
package com.lt.plugin.alibc;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcAddCartPage;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.lt.plugin.IAlibc;

import java.util.HashMap;

/**
 * APP内打开h5
 *
 */
public class AlibcActivity extends AppCompatActivity {
    /**
     * Kept as a field so onBackPressed can check its history; it is assigned in onCreate right
     * after setContentView, so it is null only before that point.
     */
    private WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plugin_alibc);

        webView = findViewById(R.id.plugin_alibc_web);
        WebSettings settings = webView.getSettings();
        // setMixedContentMode exists only from API 21, so older devices skip it; compatibility
        // mode loosens the default blocking of plain HTTP content inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The extra keys "ot", "tt", "t", "ao", "at" and "ex" must match the ones PAlibc.openPage
        // writes; a key that does not match reads back as null here.
        IAlibc.OpenMode openType = (IAlibc.OpenMode) getIntent().getSerializableExtra("ot");

        IAlibc.PageType pageType = (IAlibc.PageType) getIntent().getSerializableExtra("tt");
        String pageParam = getIntent().getStringExtra("t");

        IAlibc.OrderParams orderParams = (IAlibc.OrderParams) getIntent().getSerializableExtra("ao");

        IAlibc.TaokeParams taokeParams = (IAlibc.TaokeParams) getIntent().getSerializableExtra("at");
        // Unchecked cast of the Serializable extra; it is null when the caller had no tracking
        // parameters, and it is passed on to the SDK as is.
        HashMap<String, String> param = (HashMap<String, String>) getIntent().getSerializableExtra("ex");

        // Stays null when no Taoke parameters came with the Intent, and that null is then handed
        // straight to the SDK calls below.
        AlibcTaokeParams alibcTaokeParams = null;
        if (taokeParams != null) {
            alibcTaokeParams = new AlibcTaokeParams(taokeParams.pid, taokeParams.unionId, taokeParams.subPid);
            alibcTaokeParams.adzoneid = taokeParams.adzoneId;
            alibcTaokeParams.extraParams = taokeParams.extraParams;
        }
        // This screen asks for OpenType.Auto, while the Native branch of PAlibc.openPage forces
        // OpenType.Native; the client type, back URL and fail mode are the same in both.
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Auto);//跳转类型，可选H5，Native和Auto
        alibcShowParams.setClientType("taobao");//客户端优先级：taobao和tmall,默认为taobao
        alibcShowParams.setBackUrl(getString(R.string.scheme));//用于跳转到第三方app的名字,自定义。
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);//setNativeOpenFailedMode ，若跳手淘失败，设置失败后的行为：直接调起失败、失败后本页跳转失败后下载

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final TextView titleView = findViewById(R.id.title);
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Starting at 8 rather than 0 shows a visible sliver of bar as soon as a load
                // begins; onProgressChanged keeps the same floor.
                progressBar.setProgress(8);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden here and also in onProgressChanged at 100, so whichever of the
                // two callbacks runs ends it.
                progressBar.setVisibility(View.GONE);
            }
        };
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Example: a progress of 3 shows as 8, 40 shows as 40, and 100 shows full and also
                // hides the bar.
                progressBar.setProgress(newProgress < 8 ? 8 : newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        // Each page case sets both the SDK page object and its matching biz code string, and
        // openByBizCode below takes the two together.
        AlibcBasePage alibcBasePage;
        String page;
        switch (pageType) {
            case Detail:
                alibcBasePage = new AlibcDetailPage(pageParam);
                page = "detail";
                break;
            case Shop:
                alibcBasePage = new AlibcShopPage(pageParam);
                page = "shop";
                break;
            case AddCart:
                alibcBasePage = new AlibcAddCartPage(pageParam);
                page = "addcart";
                break;
            case Cart:
                alibcBasePage = new AlibcMyCartsPage();
                page = "cart";
                break;
            case Order:
                // Without order parameters this asks for status 0 with allOrder true, the same
                // values parseOrderParams uses when its keys are absent.
                alibcBasePage = new AlibcMyOrdersPage(orderParams != null ? orderParams.status : 0,
                        orderParams == null || orderParams.allOrder);
                page = "order";
                break;
            // Only this case hands the layout's WebView and the title and progress clients to the
            // SDK, and it returns so the openByBizCode call below is skipped.
            case Url:
                AlibcTrade.openByUrl(AlibcActivity.this, "", pageParam,
                        webView, webViewClient, webChromeClient,
                        alibcShowParams, alibcTaokeParams, param, new AlibcTradeCallback() {
                            @Override
                            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        }
                );
                return;
            default:
                return;
        }
        // Reached only from the five page cases; it passes no WebView and fresh default clients,
        // so the title and progress handlers above are not attached on this path.
        AlibcTrade.openByBizCode(AlibcActivity.this, alibcBasePage, null, new WebViewClient(), new WebChromeClient(),
                page, alibcShowParams, alibcTaokeParams, param, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history while there is any, and only then closes the
        // screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
