/*
 * Connects script calls to the Alibaba Baichuan trade SDK: each JSON entry point parses its
 * arguments and forwards them to showLogin, logoutAccount, openPage or an AlibcTradeSDK setter.
 * Whichever call comes first starts SDK init lazily. The static initialized and initFailed flags
 * are shared by all instances, so a successful init completes the waiting call and a failure makes
 * every later call return early. Results come back as code 0 or 1 through ResultCallback, and
 * LoginCallbackAdapter forwards them to the script callback. Pages open natively through
 * AlibcTrade, or in AlibcActivity with the same arguments sent as Intent extras.
 */
package com.lt.plugin.alibc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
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
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.lt.plugin.CallbackHelper;
import com.lt.plugin.IAlibc;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ResultCallback;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 阿里百川
 *
 */
public class PAlibc implements IAlibc {

    /**
     * Set only inside an init success callback; once it is true, calls skip asyncInit and go
     * straight to the SDK.
     */
    private static boolean initialized = false;
    /**
     * Once any init attempt fails, nothing resets this flag, so no later call retries init; login,
     * logout and openPage then report code 1, and the setters return without effect.
     */
    private static boolean initFailed = false;
    // The caller's last setShouldUseAlipay choice; Alipay is on until one is made.
    private static boolean shouldUseAlipay = true;

    /**
     * Reports 0 with the login session as JSON on success, 1 with the SDK message when login
     * fails, and 1 with null data when init has failed; the activity supplies the Application for
     * init and the context for the error toast.
     */
    public void showLogin(final Activity activity, final ResultCallback<Integer, String> callback) {
        if (initFailed) {
            if (callback != null) {
                callback.onResult(1, null);
            }
            return;
        }
        if (!initialized) {
            // The success callback calls showLogin again, which now passes the initialized check
            // and reaches the login step; the first call has already returned by then.
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    // Every init triggered through login, logout or openPage applies the caller's
                    // Alipay choice, which is on unless setShouldUseAlipay turned it off.
                    AlibcTradeSDK.setShouldUseAlipay(shouldUseAlipay);
                    showLogin(activity, callback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The toast appears only on the attempt whose init fails; later calls stop at
                    // the initFailed check above without showing one.
                    initFailed = true;
                    showInitError(activity);
                    if (callback != null) {
                        callback.onResult(1, null);
                    }
                }
            });
            return;
        }
        final AlibcLogin instance = AlibcLogin.getInstance();
        instance.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                // The session is read only after login succeeds and is serialized with
                // PluginUtils.toJson before it is passed as the result data.
                String session = PluginUtils.toJson(instance.getSession());
                if (callback != null) {
                    callback.onResult(0, session);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onResult(1, msg);
                }
            }
        });
    }

    /**
     * Uses the same lazy-init-then-retry pattern as showLogin; a successful logout reports 0 with
     * no data, and a failed one reports 1 with the SDK message.
     */
    public void logoutAccount(final Activity activity, final ResultCallback<Integer, String> callback) {
        if (initFailed) {
            if (callback != null) {
                callback.onResult(1, null);
            }
            return;
        }
        if (!initialized) {
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setShouldUseAlipay(shouldUseAlipay);
                    logoutAccount(activity, callback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                    showInitError(activity);
                    if (callback != null) {
                        callback.onResult(1, null);
                    }
                }
            });
            return;
        }
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                if (callback != null) {
                    callback.onResult(0, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onResult(1, msg);
                }
            }
        });
    }

    /**
     * The activity type is checked before init, so a caller that is not an AppCompatActivity gets
     * code 1 even in H5 mode, where the only work is starting AlibcActivity.
     */
    @Override
    public void openPage(final Activity activity, final IAlibc.OpenMode openType, final IAlibc.PageType pageType,
                         final String pageParam,
                         final IAlibc.OrderParams orderParams,
                         final IAlibc.TaokeParams taokeParams, final HashMap<String, String> param,
                         final ResultCallback<Integer, String> callback) {
        if (!(activity instanceof AppCompatActivity)) {
            if (callback != null) {
                callback.onResult(1, null);
            }
            return;
        }
        if (initFailed) {
            if (callback != null) {
                callback.onResult(1, null);
            }
            return;
        }
        // After a successful init, openPage runs again with the same arguments and then gets past
        // this check.
        if (!initialized) {
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setShouldUseAlipay(shouldUseAlipay);
                    openPage(activity, openType, pageType, pageParam, orderParams, taokeParams, param, callback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                    showInitError(activity);
                    if (callback != null) {
                        callback.onResult(1, null);
                    }
                }
            });
            return;
        }
        // Only OpenMode.Native is handled here in place; every other mode, H5 included, takes the
        // else branch and opens AlibcActivity.
        if (openType == IAlibc.OpenMode.Native) {
            AlibcTaokeParams alibcTaokeParams = null;
            if (taokeParams != null) {
                alibcTaokeParams = new AlibcTaokeParams(taokeParams.pid, taokeParams.unionId, taokeParams.subPid);
                alibcTaokeParams.adzoneid = taokeParams.adzoneId;
                alibcTaokeParams.extraParams = taokeParams.extraParams;
            }
            AlibcShowParams alibcShowParams = new AlibcShowParams();
            alibcShowParams.setOpenType(OpenType.Native);
            alibcShowParams.setClientType("taobao");//客户端优先级：taobao和tmall,默认为taobao
            alibcShowParams.setBackUrl(activity.getString(R.string.scheme));//用于跳转到第三方app的名字,自定义。
            alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);//setNativeOpenFailedMode ，若跳手淘失败，设置失败后的行为：直接调起失败、失败后本页跳转失败后下载

            // Only this branch swaps a null tracking map for an empty one; AlibcActivity hands the
            // SDK whatever map it receives, including null.
            HashMap<String, String> trackParams = param;
            if (param == null) {
                trackParams = new HashMap<>();
            }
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
                    alibcBasePage = new AlibcMyOrdersPage(orderParams != null ? orderParams.status : 0,
                            orderParams == null || orderParams.allOrder);
                    page = "order";
                    break;
                case Url:
                    // Passes no WebView, unlike the Url case in AlibcActivity; the trade result
                    // maps to 0 on success and 1 on failure, and the SDK's code and message are
                    // dropped.
                    AlibcTrade.openByUrl(activity, "", pageParam,
                            null, new WebViewClient(), new WebChromeClient(),
                            alibcShowParams, alibcTaokeParams, trackParams, new AlibcTradeCallback() {
                                @Override
                                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                                    if (callback != null) {
                                        callback.onResult(0, null);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    if (callback != null) {
                                        callback.onResult(1, null);
                                    }
                                }
                            }

                    );
                    return;
                default:
                    return;
            }
            // Shared by the five page types; just as with openByUrl, only 0 or 1 reaches the
            // caller, with null data.
            AlibcTrade.openByBizCode(activity, alibcBasePage, null, new WebViewClient(), new WebChromeClient(),
                    page, alibcShowParams, alibcTaokeParams, trackParams, new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                            if (callback != null) {
                                callback.onResult(0, null);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (callback != null) {
                                callback.onResult(1, null);
                            }
                        }
                    });
        } else {
            // The enums and parameter objects travel as Serializable extras under the keys that
            // AlibcActivity.onCreate reads back, so both sides must keep the same keys.
            Intent intent = new Intent(activity, AlibcActivity.class);
            intent.putExtra("ot", openType);
            intent.putExtra("tt", pageType);
            intent.putExtra("t", pageParam);
            intent.putExtra("ao", orderParams);
            intent.putExtra("at", taokeParams);
            intent.putExtra("ex", param);
            activity.startActivity(intent);
            // Success is reported as soon as the screen is started, before any page loads, so
            // nothing that happens in AlibcActivity afterwards reaches this callback.
            if (callback != null) {
                callback.onResult(0, null);
            }
        }
    }

    /**
     * login and logout ignore args; the adapter forwards the 0 or 1 code and the data to the
     * script callback.
     */
    public void login(JSONObject args, PluginActivity activity, JsCallback callback) {
        showLogin(activity, new LoginCallbackAdapter(callback));
    }

    public void logout(JSONObject args, PluginActivity activity, JsCallback callback) {
        logoutAccount(activity, new LoginCallbackAdapter(callback));
    }

    /**
     * The "h5" flag defaults to true, so {"itemId":"123"} opens AlibcActivity while
     * {"itemId":"123","h5":false} opens natively; a missing itemId becomes an empty string through
     * optString.
     */
    public void detail(JSONObject args, PluginActivity activity, JsCallback callback) {
        String pageParam = args.optString("itemId");
        openPage(activity, args.optBoolean("h5", true) ? IAlibc.OpenMode.H5 : IAlibc.OpenMode.Native,
                IAlibc.PageType.Detail, pageParam,
                null, parseTaokeParams(args), parseTrackParams(args), new LoginCallbackAdapter(callback));
    }

    /**
     * Same routing as detail, with the page parameter taken from "shopId".
     */
    public void shop(JSONObject args, PluginActivity activity, JsCallback callback) {
        String pageParam = args.optString("shopId");
        openPage(activity, args.optBoolean("h5", true) ? IAlibc.OpenMode.H5 : IAlibc.OpenMode.Native,
                IAlibc.PageType.Shop, pageParam,
                null, parseTaokeParams(args), parseTrackParams(args), new LoginCallbackAdapter(callback));
    }

    /**
     * The URL reaches AlibcTrade.openByUrl in either mode: directly in Native mode, or through
     * AlibcActivity's Url case.
     */
    public void url(JSONObject args, PluginActivity activity, JsCallback callback) {
        String pageParam = args.optString("url");
        openPage(activity, args.optBoolean("h5", true) ? IAlibc.OpenMode.H5 : IAlibc.OpenMode.Native,
                IAlibc.PageType.Url, pageParam,
                null, parseTaokeParams(args), parseTrackParams(args), new LoginCallbackAdapter(callback));
    }

    /**
     * Reads "itemId" just like detail, but builds an AlibcAddCartPage instead of a detail page.
     */
    public void addCart(JSONObject args, PluginActivity activity, JsCallback callback) {
        String pageParam = args.optString("itemId");
        openPage(activity, args.optBoolean("h5", true) ? IAlibc.OpenMode.H5 : IAlibc.OpenMode.Native,
                IAlibc.PageType.AddCart, pageParam,
                null, parseTaokeParams(args), parseTrackParams(args), new LoginCallbackAdapter(callback));
    }

    /**
     * The Cart case builds its page without a parameter, so null is passed as pageParam.
     */
    public void cart(JSONObject args, PluginActivity activity, JsCallback callback) {
        openPage(activity, args.optBoolean("h5", true) ? IAlibc.OpenMode.H5 : IAlibc.OpenMode.Native,
                IAlibc.PageType.Cart, null,
                null, parseTaokeParams(args), parseTrackParams(args), new LoginCallbackAdapter(callback));
    }

    /**
     * Only order passes order parameters; parseOrderParams never returns null, so its defaults
     * apply even when args has no order keys.
     */
    public void order(JSONObject args, PluginActivity activity, JsCallback callback) {
        openPage(activity, args.optBoolean("h5", true) ? IAlibc.OpenMode.H5 : IAlibc.OpenMode.Native,
                IAlibc.PageType.Order, null,
                parseOrderParams(args), parseTaokeParams(args), parseTrackParams(args), new LoginCallbackAdapter(callback));
    }

    /**
     * The choice is stored before the init check, so a later init started by login, logout or
     * openPage applies it as well; a missing "b" reads as false.
     */
    public void setShouldUseAlipay(JSONObject args, PluginActivity activity, JsCallback callback) {
        if (initFailed) {
            return;
        }
        final boolean shouldUse = args.optBoolean("b");
        shouldUseAlipay = shouldUse;
        if (!initialized) {
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setShouldUseAlipay(shouldUse);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        } else {
            AlibcTradeSDK.setShouldUseAlipay(shouldUse);
        }
    }

    /**
     * Unlike the Alipay choice, this value is not stored: it reaches the SDK only through this
     * call, either directly or from its own init callback, and a missing "b" reads as false.
     */
    public void setSyncForTaoke(JSONObject args, PluginActivity activity, JsCallback callback) {
        if (initFailed) {
            return;
        }
        final boolean sync = args.optBoolean("b");
        if (!initialized) {
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setSyncForTaoke(sync);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        } else {
            AlibcTradeSDK.setSyncForTaoke(sync);
        }
    }

    public void setForceH5(JSONObject args, PluginActivity activity, JsCallback callback) {
        if (initFailed) {
            return;
        }
        args.optBoolean("b");
        if (!initialized) {
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        }
    }

    /**
     * A null or empty args object sends null to the SDK; otherwise the keys "pid", "unionId" and
     * "subId" are read, and each missing key becomes an empty string.
     */
    public void setTaokeParams(JSONObject args, PluginActivity activity, JsCallback callback) {
        if (initFailed) {
            return;
        }
        final AlibcTaokeParams taokeParams;
        if (args != null && args.length() != 0) {
            taokeParams = new AlibcTaokeParams(args.optString("pid"),
                    args.optString("unionId"),
                    args.optString("subId"));
        } else {
            taokeParams = null;
        }
        if (!initialized) {
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setTaokeParams(taokeParams);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        } else {
            AlibcTradeSDK.setTaokeParams(taokeParams);
        }
    }

    /**
     * Both names fall back to empty strings when their keys are absent, and the pair is always
     * sent together.
     */
    public void setChannel(JSONObject args, PluginActivity activity, JsCallback callback) {
        if (initFailed) {
            return;
        }
        final String typeName = args.optString("typeName");
        final String channelName = args.optString("channelName");
        if (!initialized) {
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setChannel(typeName, channelName);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        } else {
            AlibcTradeSDK.setChannel(typeName, channelName);
        }
    }

    /**
     * Reads the code from key "s", the same key setISVVersion uses for the version.
     */
    public void setISVCode(JSONObject args, PluginActivity activity, JsCallback callback) {
        if (initFailed) {
            return;
        }
        final String code = args.optString("s");
        if (!initialized) {
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setISVCode(code);
                }

                // Inside this method the int parameter hides the captured String code, while
                // onSuccess still sees the string.
                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        } else {
            AlibcTradeSDK.setISVCode(code);
        }
    }

    public void setISVVersion(JSONObject args, PluginActivity activity, JsCallback callback) {
        if (initFailed) {
            return;
        }
        final String version = args.optString("s");
        if (!initialized) {
            AlibcTradeSDK.asyncInit(activity.getApplication(), new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AlibcTradeSDK.setISVVersion(version);
                }

                @Override
                public void onFailure(int code, String msg) {
                    initFailed = true;
                }
            });
        } else {
            AlibcTradeSDK.setISVVersion(version);
        }
    }

    /**
     * Returns null for a missing or empty "taoke" object; otherwise it reads "pid", "unionId",
     * "subPid" and the all-lowercase "adzoneid", and a missing key becomes an empty string.
     */
    private IAlibc.TaokeParams parseTaokeParams(JSONObject args) {
        JSONObject taoke = args.optJSONObject("taoke");
        if (taoke == null || taoke.length() == 0)
            return null;
        IAlibc.TaokeParams taokeParams = new IAlibc.TaokeParams();
        taokeParams.pid = taoke.optString("pid");
        taokeParams.unionId = taoke.optString("unionId");
        taokeParams.subPid = taoke.optString("subPid");

        taokeParams.adzoneId = taoke.optString("adzoneid");

        // extraParams stays null unless the object has entries; each value is read with optString,
        // so {"a":1} stores "1".
        JSONObject extraParams = taoke.optJSONObject("extraParams");
        if (extraParams == null || extraParams.length() <= 0) {
            taokeParams.extraParams = null;
        } else {
            taokeParams.extraParams = new HashMap<>(extraParams.length());
            for (Iterator<String> it = extraParams.keys(); it.hasNext(); ) {
                String next = it.next();
                taokeParams.extraParams.put(next, extraParams.optString(next));
            }
        }

        return taokeParams;
    }

    /**
     * Never returns null: {} yields status 0 and allOrder true, while
     * {"status":2,"allOrder":false} yields 2 and false.
     */
    private IAlibc.OrderParams parseOrderParams(JSONObject args) {
        IAlibc.OrderParams orderParams = new IAlibc.OrderParams();
        orderParams.status = args.optInt("status", 0);
        //查看全部订单
        orderParams.allOrder = args.optBoolean("allOrder", true);
        return orderParams;
    }

    /**
     * Returns null for a missing or empty "track" object; values go through String.valueOf, so
     * {"n":5,"ok":true} becomes "5" and "true", and a nested object becomes its JSON text.
     */
    private HashMap<String, String> parseTrackParams(JSONObject args) {
        JSONObject track = args.optJSONObject("track");
        if (track == null || track.length() == 0)
            return null;
        HashMap<String, String> param = new HashMap<>();
        for (Iterator<String> it = track.keys(); it.hasNext(); ) {
            String next = it.next();
            param.put(next, String.valueOf(track.opt(next)));
        }
        return param;
    }


    /**
     * Used by every script entry point that reports a result, not only login and logout; it passes
     * the code and data unchanged to CallbackHelper.invoke along with the script callback.
     */
    private class LoginCallbackAdapter implements ResultCallback<Integer, String> {
        private final JsCallback callback;

        LoginCallbackAdapter(JsCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(Integer code, String data) {
            CallbackHelper.invoke(code, data, callback);
        }
    }

    /**
     * Called only from the init failure callbacks of showLogin, logoutAccount and openPage; when
     * init fails inside a setter, no toast is shown.
     */
    private void showInitError(Context activity) {
        PluginUtils.showToast(activity, R.string.plugin_alibc_init_faild);
    }

}
