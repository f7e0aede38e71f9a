/*
 * Tests PAlibc's JS methods and IAlibc.openPage the way the host calls them. The SDK classes' test
 * hooks set whether init fails, who is signed in and what trade result comes back. Each answer
 * goes into answers as "code data". Init answers on the main looper, so a test calls idle() before
 * it checks any work that waits for init. The intents that were started are read back from the
 * shadow activity. setUp resets PAlibc's static flags and every hook, so no state carries over
 * from one test to the next.
 */
package com.lt.plugin.alibc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.lt.plugin.IAlibc;
import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** PAlibc's JS calls and IAlibc.openPage, as the host makes them. */
@RunWith(RobolectricTestRunner.class)
public class PAlibcTest {
    private final PAlibc plugin = new PAlibc();
    private final List<String> answers = new ArrayList<>();
    /**
     * The data is joined as text, so an answer with no data is recorded as, for example, "0 null".
     */
    private final JsCallback callback = (code, data) -> answers.add(code + " " + data);
    private PluginActivity activity;

    @Before
    public void setUp() throws Exception {
        // PAlibc's flags are static: every test starts before init, with no Alipay choice made.
        for (String flag : new String[]{"initialized", "initFailed", "shouldUseAlipay"}) {
            Field field = PAlibc.class.getDeclaredField(flag);
            field.setAccessible(true);
            // The fields are static, so the target is null. The equals check makes only
            // shouldUseAlipay true and sets both init flags to false.
            field.setBoolean(null, flag.equals("shouldUseAlipay"));
        }
        // Init succeeds, nobody is signed in, and a page opened without an AlibcActivity answers
        // failure, because no trade result is set.
        AlibcTradeSDK.failInitForTest(null);
        AlibcLogin.getInstance().signInForTest(null, null);
        AlibcTrade.setTradeResultForTest(null);
        activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Each read removes the intent from the shadow's queue, so the next call returns the
        // intent started after it, or null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Launches the AlibcActivity that the last call started, as Android would. */
    private AlibcActivity launchStarted() {
        Intent intent = started();
        // The intent must name AlibcActivity; a native open starts a view intent instead.
        assertEquals(AlibcActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AlibcActivity.class, intent).setup().get();
    }

    @Test
    public void loginInitsThenAnswersTheSessionOrTheMessage() throws Exception {
        plugin.login(json("{}"), activity, callback);
        // No answer comes yet, because login waits for the init that asyncInit posts to the main
        // looper.
        assertEquals(List.of(), answers);
        idle();
        assertTrue(AlibcTradeSDK.getShouldUseAlipay());
        // Running the looper finishes init. Init also passes the initial shouldUseAlipay value to
        // the SDK, and with nobody signed in, login answers code 1 with the SDK's message.
        assertEquals(List.of("1 not signed in"), answers);

        AlibcLogin.getInstance().signInForTest("42", "tom");
        // Init is already done, so this login answers at once with the session as JSON.
        plugin.login(json("{}"), activity, callback);
        assertEquals("0 {\"openId\":\"42\",\"nick\":\"tom\"}", answers.get(1));
    }

    @Test
    public void logoutSignsOut() throws Exception {
        AlibcLogin.getInstance().signInForTest("42", "tom");
        plugin.logout(json("{}"), activity, callback);
        idle();
        plugin.login(json("{}"), activity, callback);
        // Logout answers 0 with no data and clears the session, so the next login fails.
        assertEquals(List.of("0 null", "1 not signed in"), answers);
    }

    @Test
    public void detailOpensInAlibcActivityByDefaultAndNativelyOnRequest() throws Exception {
        plugin.detail(json("{\"itemId\":\"7\"}"), activity, callback);
        idle();
        Intent intent = started();
        assertEquals(AlibcActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(IAlibc.OpenMode.H5, intent.getSerializableExtra("ot"));
        assertEquals(IAlibc.PageType.Detail, intent.getSerializableExtra("tt"));
        assertEquals("7", intent.getStringExtra("t"));

        // With h5 false, the address gets the taoke query first (pid, unionId, subPid, adzoneid)
        // and the track parameters last. The missing unionId is read as "", and subPid, also
        // missing, is empty as well.
        plugin.detail(json("{\"itemId\":\"7\",\"h5\":false,\"taoke\":{\"pid\":\"p\",\"adzoneid\":\"a\"},"
                + "\"track\":{\"from\":\"app\"}}"), activity, callback);
        assertEquals("https://item.taobao.com/item.htm?id=7&pid=p&unionId=&subPid=&adzoneid=a&from=app",
                started().getDataString());
        // The H5 open answers 0. The native open answers 1, because no trade result is set.
        assertEquals(List.of("0 null", "1 null"), answers);
    }

    @Test
    public void shopAnswersTheTradeResultNatively() throws Exception {
        // Once a trade result is set, the native open succeeds and answers 0.
        AlibcTrade.setTradeResultForTest(new AlibcTradeResult());
        plugin.shop(json("{\"shopId\":\"5\",\"h5\":false}"), activity, callback);
        idle();
        assertEquals("https://shop.m.taobao.com/shop/shop_index.htm?shop_id=5", started().getDataString());
        assertEquals(List.of("0 null"), answers);
    }

    @Test
    public void urlLoadsIntoAlibcActivitysWebViewOrOpensNatively() throws Exception {
        plugin.url(json("{\"url\":\"https://a.example/x\"}"), activity, callback);
        idle();
        AlibcActivity screen = launchStarted();
        WebView web = screen.findViewById(R.id.plugin_alibc_web);
        assertEquals("https://a.example/x", shadowOf(web).getLastLoadedUrl());
        // A title that the page reports through the chrome client shows in the screen's title
        // view.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Sale");
        assertEquals("Sale", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        plugin.url(json("{\"url\":\"https://a.example/x\",\"h5\":false}"), activity, callback);
        assertEquals("https://a.example/x", started().getDataString());
        assertEquals(List.of("0 null", "1 null"), answers);
    }

    @Test
    public void addCartOpensFromAlibcActivityWithItsTaokeParams() throws Exception {
        plugin.addCart(json("{\"itemId\":\"9\",\"taoke\":{\"pid\":\"p\",\"adzoneid\":\"a\"}}"), activity, callback);
        idle();
        AlibcActivity screen = launchStarted();
        // AlibcActivity itself starts the add-cart address as a view intent, with the taoke query
        // added.
        assertEquals("https://h5.m.taobao.com/cart/add.html?itemId=9&pid=p&unionId=&subPid=&adzoneid=a",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(List.of("0 null"), answers);
    }

    @Test
    public void cartOpensNatively() throws Exception {
        plugin.cart(json("{\"h5\":false}"), activity, callback);
        idle();
        assertEquals("https://h5.m.taobao.com/mlapp/cart.html", started().getDataString());
        assertEquals(List.of("1 null"), answers);
    }

    @Test
    public void orderOpensTheGivenStatus() throws Exception {
        plugin.order(json("{\"status\":2,\"allOrder\":false,\"h5\":false}"), activity, callback);
        idle();
        // The status and allOrder values reach the address as "status=2&all=false".
        assertEquals("https://h5.m.taobao.com/mlapp/olist.html?status=2&all=false", started().getDataString());
    }

    @Test
    public void orderDefaultsToStatusZeroAndAllOrders() throws Exception {
        plugin.order(json("{}"), activity, callback);
        idle();
        IAlibc.OrderParams order = (IAlibc.OrderParams) started().getSerializableExtra("ao");
        assertEquals(0, order.status);
        assertTrue(order.allOrder);

        // When openPage gets null order parameters, it uses the same defaults: status 0 and all
        // orders. It needs no idle, because the earlier call already finished init.
        plugin.openPage(activity, IAlibc.OpenMode.Native, IAlibc.PageType.Order, null, null, null, null, null);
        assertEquals("https://h5.m.taobao.com/mlapp/olist.html?status=0&all=true", started().getDataString());
    }

    @Test
    public void settingsReachTheSdkOnceInitSucceedsThenAtOnce() throws Exception {
        // A setting made before init reaches the SDK only after the looper has run init. After
        // that, each setting applies at once, and none of them answers.
        plugin.setISVCode(json("{\"s\":\"isv-1\"}"), activity, callback);
        idle();
        assertEquals("isv-1", AlibcTradeSDK.getISVCode());

        plugin.setShouldUseAlipay(json("{\"b\":false}"), activity, callback);
        plugin.setSyncForTaoke(json("{\"b\":true}"), activity, callback);
        plugin.setChannel(json("{\"typeName\":\"t\",\"channelName\":\"c\"}"), activity, callback);
        plugin.setISVVersion(json("{\"s\":\"v-1\"}"), activity, callback);
        plugin.setTaokeParams(json("{\"pid\":\"p\",\"unionId\":\"u\",\"subId\":\"s\"}"), activity, callback);
        assertEquals(false, AlibcTradeSDK.getShouldUseAlipay());
        assertTrue(AlibcTradeSDK.getSyncForTaoke());
        assertEquals("t:c", AlibcTradeSDK.getChannel());
        assertEquals("v-1", AlibcTradeSDK.getISVVersion());
        // The JS key subId is stored in the SDK's subPid.
        assertEquals("s", AlibcTradeSDK.getTaokeParams().subPid);
        plugin.setTaokeParams(json("{}"), activity, callback);
        // An empty taoke object clears the SDK's taoke parameters instead of setting empty ones.
        assertNull(AlibcTradeSDK.getTaokeParams());
        assertEquals(List.of(), answers);
    }

    @Test
    public void setForceH5OnlyInits() throws Exception {
        plugin.setForceH5(json("{\"b\":true}"), activity, callback);
        idle();
        plugin.setISVVersion(json("{\"s\":\"v-2\"}"), activity, callback);
        // Once setForceH5 has started init, later settings apply at once.
        assertEquals("v-2", AlibcTradeSDK.getISVVersion());
    }

    @Test
    public void openPageRefusesOtherActivitiesAndSendsH5ToAlibcActivity() {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // An activity that is not a PluginActivity is refused with code 1, and nothing is started.
        plugin.openPage(plain, IAlibc.OpenMode.H5, IAlibc.PageType.Cart, null, null, null, null,
                (code, data) -> answers.add(code + " " + data));
        assertEquals(List.of("1 null"), answers);
        assertNull(shadowOf(plain).getNextStartedActivity());

        plugin.openPage(activity, IAlibc.OpenMode.H5, IAlibc.PageType.Cart, null, null, null, null, null);
        idle();
        assertEquals(IAlibc.PageType.Cart, started().getSerializableExtra("tt"));
    }

    @Test
    public void failedInitShowsTheToastAndAnswersOneFromThenOn() throws Exception {
        AlibcTradeSDK.failInitForTest("down");
        // Keeps the version set before this test, to show that settings made after a failed init
        // are dropped.
        String version = AlibcTradeSDK.getISVVersion();
        plugin.login(json("{}"), activity, callback);
        idle();
        assertEquals(activity.getString(R.string.plugin_alibc_init_faild), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("1 null"), answers);

        // Clearing the hook does not retry init: PAlibc's failure flag stays set, so later calls
        // answer 1 at once and start nothing.
        AlibcTradeSDK.failInitForTest(null);
        plugin.detail(json("{\"itemId\":\"7\"}"), activity, callback);
        assertEquals(List.of("1 null", "1 null"), answers);
        plugin.setISVVersion(json("{\"s\":\"ignored\"}"), activity, callback);
        idle();
        assertEquals(version, AlibcTradeSDK.getISVVersion());
        assertNull(started());
    }

    @Test
    public void taokeAndTrackAreParsedAsTextAndEmptyGivesNone() throws Exception {
        // Numbers and booleans inside extraParams and track become strings, so 5 is stored as "5"
        // and true as "true".
        plugin.detail(json("{\"taoke\":{\"pid\":\"p\",\"adzoneid\":\"a\",\"extraParams\":{\"n\":5}},"
                + "\"track\":{\"n\":5,\"b\":true}}"), activity, callback);
        idle();
        Intent intent = started();
        IAlibc.TaokeParams taoke = (IAlibc.TaokeParams) intent.getSerializableExtra("at");
        assertEquals("p", taoke.pid);
        assertEquals("", taoke.unionId);
        assertEquals("a", taoke.adzoneId);
        assertEquals(Map.of("n", "5"), taoke.extraParams);
        assertEquals(Map.of("n", "5", "b", "true"), intent.getSerializableExtra("ex"));

        // Empty taoke and track objects leave their extras out of the intent, and an empty
        // extraParams map gives null.
        plugin.detail(json("{\"taoke\":{},\"track\":{}}"), activity, callback);
        intent = started();
        assertNull(intent.getSerializableExtra("at"));
        assertNull(intent.getSerializableExtra("ex"));
        plugin.detail(json("{\"taoke\":{\"pid\":\"p\",\"extraParams\":{}}}"), activity, callback);
        assertNull(((IAlibc.TaokeParams) started().getSerializableExtra("at")).extraParams);
    }
}
