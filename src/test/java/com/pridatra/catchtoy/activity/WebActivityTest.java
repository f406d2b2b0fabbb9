/*
 * Drives WebActivity under Robolectric by acting as the page it shows. Each test opens the screen
 * through WebActivity.start or CommonUtils.openRechargeWeb, takes the queued intent with
 * nextStarted and launches it. It then feeds the WebViewClient, the WebChromeClient or the
 * JsBridge registered as "android" the calls a page would make. tap fetches the shown page's HTML
 * from the test server and replays its window.android link with the page's own argument, so the
 * server's pages decide what the bridge receives. Payment tests fetch a charge reply, hand it to
 * the bridge, mark the order paid on the server and wait for the balance and charge config to come
 * back.
 */
package com.pridatra.catchtoy.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.helper.JsBridge;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.util.CommonUtils;
import com.pridatra.catchtoy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web screen: pages of the stand-in server, and what they ask of the app through window.android.
 * Robolectric's WebView runs no page, so a test does what the page would: it calls the bridge with
 * the page's own arguments or the server's own answers, and reports page loads and errors.
 */
public class WebActivityTest extends JobTest {

    /**
     * The Robolectric application: the package manager and clipboard checks below go through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Starts WebActivity from a throwaway, fully set-up Activity with a page under appv1/web/,
     * then launches the intent that start queued. nextStarted must return that very intent, so no
     * other start may be pending when this is called.
     */
    private WebActivity open(int logicType, String title, String page) throws Exception {
        WebActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), logicType, title, server.baseUrl() + "appv1/web/" + page);
        return launch(nextStarted());
    }

    /**
     * Every helper below goes through this WebView's Robolectric shadow, which records loads and
     * registered clients rather than rendering anything.
     */
    private static WebView view(WebActivity web) {
        return web.findViewById(R.id.container);
    }

    /**
     * The last URL passed to loadUrl, including any query the activity appended, such as ?t=token
     * in the first test.
     */
    private static String loaded(WebActivity web) {
        return shadowOf(view(web)).getLastLoadedUrl();
    }

    /** The WebView reports the shown page loaded. */
    private static void finish(WebActivity web) {
        // The URL reported as finished is the last one loaded, so the activity sees the page it
        // asked for as shown.
        shadowOf(view(web)).getWebViewClient().onPageFinished(view(web), loaded(web));
    }

    /**
     * Returns the object the activity registered under the name "android", which a page reaches as
     * window.android; the cast fails if something else was registered under that name.
     */
    private static JsBridge bridge(WebActivity web) {
        return (JsBridge) shadowOf(view(web)).getJavascriptInterface("android");
    }

    /**
     * Blocking HTTP helper for the test server. A relative path is joined to server.baseUrl(),
     * while a full URL, such as a loaded page with its token, is used as it is. A non-null form
     * makes the request a form-encoded POST and null makes it a GET; the body is returned as text.
     */
    private String call(String path, String form) throws Exception {
        Request.Builder request = new Request.Builder().url(path.startsWith("http") ? path : server.baseUrl() + path);
        if (form != null) request.post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form));
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    /** Taps the shown page's link to window.android.method: runs that call as the page would. */
    private void tap(WebActivity web, String method) throws Exception {
        // Fetches the page, turns &quot; back into quotes, and captures what follows
        // android.method( up to the first quote or closing parenthesis. For a link
        // android.foo('abc') the group is abc; for android.foo() it is empty.
        Matcher m = Pattern.compile("android\\." + method + "\\('?([^')]*)").matcher(call(loaded(web), null).replace("&quot;", "\""));
        // The method name is the failure message when the page has no such link.
        assertTrue(method, m.find());
        // An empty argument calls the bridge's no-argument method by reflection, any other the
        // one-String overload; getMethod throws if the page's call does not match the bridge's
        // signature.
        if (m.group(1).isEmpty()) JsBridge.class.getMethod(method).invoke(bridge(web));
        else JsBridge.class.getMethod(method, String.class).invoke(bridge(web), m.group(1));
        // Bridge calls may post their toasts and starts to the main thread, so the looper is idled
        // before the test asserts on them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Names the next started screen: the class name for an explicit intent, otherwise its data
     * URI, or null when nothing was started.
     */
    private String started() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    /**
     * Reads the balance from the session; parseInt throws if the stored total is not a number.
     */
    private int coins() {
        return Integer.parseInt(UserSessionManager.getInstance().getTotalCoin());
    }

    @Test
    public void pageOpensWithTitleAndTokenLinksLoadInPlaceAndBackGoesBackInThePage() throws Exception {
        // Logging in gives the session a token, which the activity appends to the page URL as t.
        login();
        WebActivity web = open(0, "Agreement", "agreement");
        assertEquals("Agreement", ((Toolbar) web.findViewById(R.id.toolbar)).getTitle());
        assertEquals(server.baseUrl() + "appv1/web/agreement?t=" + UserSessionManager.getInstance().getToken(), loaded(web));
        // The WebView must keep file access and universal access from file URLs turned off.
        assertFalse(view(web).getSettings().getAllowFileAccess());
        assertFalse(view(web).getSettings().getAllowUniversalAccessFromFileURLs());

        String privacy = server.baseUrl() + "appv1/web/privacy";
        // A link to another page returns true, meaning the app handled it, and is loaded in the
        // same WebView rather than handed to another app.
        assertTrue(shadowOf(view(web)).getWebViewClient().shouldOverrideUrlLoading(view(web), privacy));
        assertEquals(privacy, loaded(web));
        // Two history entries make canGoBack true, so Back goes back one page instead of closing
        // the screen.
        shadowOf(view(web)).pushEntryToHistory(loaded(web));
        shadowOf(view(web)).pushEntryToHistory(privacy);
        web.onBackPressed();
        assertEquals(1, shadowOf(view(web)).getGoBackInvocations());
        assertFalse(web.isFinishing());
    }

    @Test
    public void loadErrorShowsTheErrorPanelAndTapOrPullReloads() throws Exception {
        WebActivity web = open(0, "Agreement", "agreement");
        String first = loaded(web);
        View panel = web.findViewById(R.id.network_exception_layout);
        // The first load fails: a tap on the panel loads the page again.
        shadowOf(view(web)).getWebViewClient().onReceivedError(view(web), -2, "net::ERR", first);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, view(web).getVisibility());
        // Blanking the view first proves that the tap reloads the original URL rather than the one
        // shown.
        view(web).loadUrl("about:blank");
        panel.performClick();
        assertEquals(first, loaded(web));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, view(web).getVisibility());
        // A shown page fails on a link: pulling reloads the page last shown.
        finish(web);
        // The privacy link becomes the loaded URL and then fails. The refresh still goes back to
        // first, the page that was last reported finished, not to the link that failed.
        shadowOf(view(web)).getWebViewClient().shouldOverrideUrlLoading(view(web), server.baseUrl() + "appv1/web/privacy");
        shadowOf(view(web)).getWebViewClient().onReceivedError(view(web), -2, "net::ERR", loaded(web));
        web.onRefresh();
        assertEquals(first, loaded(web));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void pageCommandsOpenTheOtherApps() throws Exception {
        // Registers fake activities with filters matching each command's intent. With
        // checkActivities(true), a start then succeeds only for intents one of them resolves.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Each row gives the component, action, category and data scheme, with null for no scheme.
        String[][] apps = {{"com.tencent.mm/.ui.LauncherUI", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null},
                {"com.tencent.mobileqq/.Chat", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "mqqwpa"},
                {"com.tencent.mobileqq/.Group", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "mqqopensdkapi"},
                {"mail/.Compose", Intent.ACTION_SENDTO, Intent.CATEGORY_DEFAULT, "mailto"},
                {"market/.Details", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market"},
                {"browser/.Browser", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "http"}};
        for (String[] a : apps) {
            ComponentName c = ComponentName.unflattenFromString(a[0]);
            pm.addActivityIfNotPresent(c);
            IntentFilter filter = new IntentFilter(a[1]);
            filter.addCategory(a[2]);
            if (a[3] != null) filter.addDataScheme(a[3]);
            pm.addIntentFilterForActivity(c, filter);
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        login();
        WebActivity web = open(0, "Agreement", "agreement");

        tap(web, "openWeChat");
        // openWeChat copies a text to the clipboard, shows a toast, and starts the launcher
        // activity registered above.
        assertEquals("com.tencent.mm.ui.LauncherUI", started());
        assertEquals("claw_service", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制到剪切板", lastToast());
        tap(web, "joinQQGroup");
        // The data string is built from the page's argument and must resolve to the mqqopensdkapi
        // filter registered above.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dq7Kx2mPz",
                nextStarted().getDataString());
        tap(web, "sendEmail");
        Intent mail = nextStarted();
        // The recipient's domain is the test server's host, and the subject is the app's name.
        assertEquals("mailto:service@" + Uri.parse(server.baseUrl()).getHost(), mail.getDataString());
        assertEquals(web.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        tap(web, "openQQChat");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1", nextStarted().getDataString());
        tap(web, "openUrl");
        assertEquals(server.baseUrl() + "files/app.apk", nextStarted().getDataString());
        tap(web, "openMarket");
        assertEquals("market://details?id=com.pridatra.catchtoy", nextStarted().getDataString());
        // A QQ link without further parameters opens the chat and closes the screen.
        shadowOf(view(web)).getWebViewClient().onPageStarted(view(web), "tencent://message/?uin=800012345", null);
        assertTrue(nextStarted().getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin="));
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageCommandsToastWhereTheOtherAppIsMissing() throws Exception {
        // Nothing is registered this time, so with checkActivities(true) every start fails and
        // each command must show its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebActivity web = open(0, "Agreement", "agreement");
        String[][] cases = {{"openWeChat", "未安装微信"}, {"joinQQGroup", "未安装QQ或QQ本部不支持"}, {"sendEmail", "未安装邮箱"},
                {"openQQChat", "未安装QQ或QQ本部不支持"}, {"openUrl", "暂不支持本功能"}, {"openMarket", "暂不支持本功能"}};
        for (String[] c : cases) {
            tap(web, c[0]);
            // The method name serves as the assertion message, so a failing case names itself.
            assertEquals(c[0], c[1], lastToast());
        }
        // None of the failed starts left an intent behind.
        assertNull(nextStarted());
    }

    @Test
    public void pageCommandsShowAnAppScreenShareAndCopy() throws Exception {
        login();
        WebActivity web = open(0, "Agreement", "agreement");
        // The page's showActivity link leads to RechargeActivity.
        tap(web, "showActivity");
        assertEquals(RechargeActivity.class.getName(), started());
        tap(web, "share");
        // Sharing completes through further posted work, so a second idle lets its success toast
        // appear.
        ShadowLooper.idleMainLooper();
        assertEquals(web.getString(R.string.share_success), lastToast());
        tap(web, "copyText");
        assertEquals("claw_service", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制到剪切板", lastToast());
    }

    /**
     * Opens the recharge page the way the app does and reports it loaded. The payment tests
     * compare later reloads against this URL.
     */
    private WebActivity openRecharge() throws Exception {
        CommonUtils.openRechargeWeb(Robolectric.buildActivity(Activity.class).setup().get());
        WebActivity web = launch(nextStarted());
        finish(web);
        return web;
    }

    /** What the recharge page's pay button gets from the server and hands to the app. */
    private String charge(int type) throws Exception {
        // The tests pair type 1 with aliPay and type 2 with weChatPay. The reply's data holds
        // orderString for the first and prepayid for the second.
        return call("pay/charge/web", "type=" + type + "&amount=6&t=" + UserSessionManager.getInstance().getToken());
    }

    /** Waits until the refresh after a payment has brought the balance and then the config. */
    private boolean refreshed(final int balance) throws Exception {
        // Both values are polled in one condition, so the wait ends only after the later of the
        // two fetches has arrived.
        return waitUntil(new Condition() {
            public boolean holds() {
                return coins() == balance && !TextUtils.isEmpty(AppPrefs.getInstance().getChargeInfo());
            }
        });
    }

    @Test
    public void weChatPayFromThePageReloadsItAndRefreshesTheBalance() throws Exception {
        login();
        WebActivity web = openRecharge();
        String page = loaded(web);
        int before = coins();
        String reply = charge(2);
        // Sets the pay result code returned by the WXAPIFactory in use, here ERR_OK.
        WXAPIFactory.setPayErrCode(BaseResp.ErrCode.ERR_OK);
        bridge(web).weChatPay(reply);
        ShadowLooper.idleMainLooper();
        // The pay result arrives through WXPayEntryActivity. Its intent is held and launched only
        // after the server has marked the order paid, so the refresh that follows reads the new
        // balance.
        Intent wx = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        server.pay(new JSONObject(reply).getJSONObject("data").getString("prepayid"));
        // Blanking the page shows that the page load asserted later comes from the pay flow.
        view(web).loadUrl("about:blank");
        launch(wx);
        // A charge of amount 6 is expected to add 60 to the balance.
        assertTrue(refreshed(before + 60));
        assertEquals(page, loaded(web));
    }

    @Test
    public void aliPayFromThePageToastsTheMemoUnpaidAndReloadsAndRefreshesPaid() throws Exception {
        login();
        WebActivity web = openRecharge();
        String page = loaded(web);
        int before = coins();
        // Blanked first so the unpaid case can be shown not to reload the page.
        view(web).loadUrl("about:blank");
        // PayTask is unpaid at this point: the result's memo is toasted and the page stays blank.
        bridge(web).aliPay(charge(1));
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return "用户取消".equals(lastToast());
            }
        }));
        assertEquals("about:blank", loaded(web));

        // From here on PayTask reports the payment as made.
        PayTask.setPaid(true);
        String reply = charge(1);
        // The order id is the out_trade_no value at the start of orderString; the regex keeps
        // everything before the first &.
        String order = new JSONObject(reply).getJSONObject("data").getString("orderString");
        server.pay(order.replaceFirst("^out_trade_no=([^&]*).*", "$1")); // Alipay's notice to the server as the user pays
        bridge(web).aliPay(reply);
        assertTrue(refreshed(before + 60));
        assertEquals("支付成功", lastToast());
        assertEquals(page, loaded(web));
    }

    @Test
    public void payRefusalToastsItsInfoAndAnExpiredSessionOpensLogin() throws Exception {
        login();
        WebActivity web = openRecharge();
        String token = UserSessionManager.getInstance().getToken();
        // With amount=0 the server refuses the charge. Its info text is toasted and the session
        // stays logged in.
        bridge(web).weChatPay(call("pay/charge/web", "type=2&amount=0&t=" + token));
        ShadowLooper.idleMainLooper();
        assertEquals("Bad amount", lastToast());
        assertTrue(UserSessionManager.getInstance().isLoggedIn());

        call("user/login/wechat", "code=test-code"); // signed in elsewhere: the page's token has expired
        bridge(web).aliPay(charge(1));
        ShadowLooper.idleMainLooper();
        // An expired token logs the user out, opens LoginActivity and toasts login_expired instead
        // of paying.
        assertEquals(LoginActivity.class.getName(), started());
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        assertEquals(web.getString(R.string.login_expired), lastToast());
    }

    /**
     * Minimal FileChooserParams for an image input. The chooser the activity starts must carry
     * ACTION_GET_CONTENT, the same action createIntent returns.
     */
    private static WebChromeClient.FileChooserParams images() {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        };
    }

    /** Robolectric has no WebView engine: this is the engine's reading of a chooser result (the chosen file). */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Returns one Uri for an OK result that has data, and null for anything else, so a
            // cancelled chooser hands the input null.
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    @Test
    @Config(shadows = ShadowFileChooserParams.class)
    public void fileInputGetsTheChosenFileAndACancelledChooserKeepsThePage() throws Exception {
        WebActivity web = open(0, "Agreement", "agreement");
        // A one-slot holder that the anonymous callback can write to.
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> input = new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        };
        ShadowActivity screen = shadowOf(web);
        // True means the activity kept the callback and will answer it once the chooser returns.
        assertTrue(shadowOf(view(web)).getWebChromeClient().onShowFileChooser(view(web), input, images()));
        Intent chooser = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The result comes back through the activity; with the shadow above, it reaches the input
        // as a one-element array.
        screen.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, chosen[0][0]);

        // Second round, this time cancelled: the input gets null, the screen stays open, and the
        // page is not reloaded, so it is still about:blank.
        shadowOf(view(web)).getWebChromeClient().onShowFileChooser(view(web), input, images());
        view(web).loadUrl("about:blank");
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(web.isFinishing());
        assertNull(chosen[0]);
        assertEquals("about:blank", loaded(web));
        // A share screen's cancel keeps the page too.
        web.startActivityForResult(new Intent(Intent.ACTION_SEND), 10103);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(web.isFinishing());
    }

    @Test
    public void rechargeBillMenuOpensTheBills() throws Exception {
        login();
        WebActivity web = openRecharge();
        // Idles so the toolbar menu is built before its action view is clicked.
        ShadowLooper.idleMainLooper();
        ((Toolbar) web.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_recharge_list).getActionView().performClick();
        assertEquals(ChargeBillActivity.class.getName(), started());
    }

    @Test
    public void queueOfferShowsTheQueueDialogOnThePage() throws Exception {
        login();
        final WebActivity web = open(0, "Agreement", "agreement");
        // The queue dialog is driven by the socket, so the socket must be connected and signed in,
        // which the server sees as app.login, before the queue pack is sent.
        WSManager.getInstance().connect();
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return server.received.contains("app.login");
            }
        }));
        WsPack queue = new WsPack();
        queue.setCmd("app.queue");
        queue.getData().addProperty("room", "1");
        // Sent over the app's own socket; the server's answer leads WebActivity to add the
        // fragment tagged queue.
        WSManager.getInstance().send(new Gson().toJson(queue));
        assertTrue(waitUntil(new Condition() {
            public boolean holds() {
                return web.getSupportFragmentManager().findFragmentByTag("queue") != null;
            }
        }));
    }
}
