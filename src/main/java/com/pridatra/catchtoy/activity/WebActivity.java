/*
 * Shows a web page inside a WebContainer and acts on commands the page sends back through
 * JsBridge. Page commands arrive as local broadcasts, pass through MessageReceiver to
 * dispatchWebMessage, and are switched on a numeric type to open other apps, share, copy text or
 * start a WeChat or Alipay payment. Payment outcomes come back through WeChatPayReceiver or
 * PayResultHandler and reload the page. CachingWebViewClient reports page start, finish and error;
 * currentUrl, set on each finish, is what refresh, retry and saved state reuse. The WebSocket
 * listener is attached only between onResume and onPause, and both broadcast receivers live from
 * onCreate to onDestroy.
 */
package com.pridatra.catchtoy.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.bean.AliPayEntity;
import com.pridatra.catchtoy.bean.ShareInfo;
import com.pridatra.catchtoy.bean.WeChatPayInfo;
import com.pridatra.catchtoy.pay.alipay.AliPayHelper;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.helper.BaseWebChromeClient;
import com.pridatra.catchtoy.helper.CachingWebViewClient;
import com.pridatra.catchtoy.helper.JsBridge;
import com.pridatra.catchtoy.helper.WxApiHolder;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.umeng.UmengUtil;
import com.pridatra.catchtoy.util.CommonUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.util.ShareUtil;
import com.pridatra.catchtoy.widget.WebContainer;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Implements the listener interfaces so that the swipe layout, toolbar, both web clients and
 * WSManager all call back into this one instance.
 */
public class WebActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
                  View.OnClickListener, BaseWebChromeClient.TitleListener,CachingWebViewClient.PageListener, WSManager.EventListener {
    public static final String TAG = "WebActivity";

    // cmd from web
    public static final int MSG_OPEN_WECHAT = 10001;
    public static final int MSG_OPEN_QQ_QR = 10002;
    public static final int MSG_SEND_EMAIL = 10003;
    public static final int MSG_OPEN_QQ_CHAT = 10004;
    public static final int MSG_SHOW_ACTIVITY = 10010;
    /**
     * Both pay types carry a whole API response as JSON with code, data and info fields; the other
     * types carry a plain string argument used as it is.
     */
    public static final int MSG_WECHAT_PAY = 10011;
    public static final int MSG_ALI_PAY = 10012;
    public static final int MSG_OPEN_URL = 10013;
    public static final int MSG_OPEN_MARKET = 10014;
    public static final int MSG_SHARE = 10015;
    public static final int MSG_COPY_TEXT = 10016;

    // key in intent
    public static final String KEY_URL = "url_string";
    /**
     * The same three keys serve both the launch intent written by start and the bundle written by
     * onSaveInstanceState; initWebView reads whichever one applies.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_LOGIC_TYPE = "logic_type";

    private WeChatPayReceiver wechatPayReceiver;
    /**
     * Set by startFileChooserForPreVersion and answered, then cleared, in onActivityResult.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Set by startFileChooserForLollipop and answered, then cleared, in onActivityResult with a
     * Uri array.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    private CachingWebViewClient webClient;
    private MessageReceiver messageReceiver;
    private BaseWebChromeClient chromeClient;

    private static final int REQUEST_FILE_CHOOSER = 1;
    /**
     * currentUrl stays null until the first onPageFinished, then holds the last finished page; url
     * is the launch address, with the session token appended on a fresh launch.
     */
    private String currentUrl,title,url;
    /**
     * Compared with ProfileActivity.RECHARGE_WEB_TYPE to decide whether the recharge menu is shown
     * and which web settings apply; 0 when no extra was given.
     */
    private int logicType;
    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.container) WebContainer mWebView;
    @Bind(R.id.detail_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.network_exception_layout) RelativeLayout mNetworkExceptionLayout;

    /**
     * The extras set here are read back in initWebView only when there is no saved instance state.
     */
    public static void start(Activity activity,int logicType,String title,String url){
        Intent intent = new Intent(activity,WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_LOGIC_TYPE, logicType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        super.slidrConfig.lock();
        // Must run before initToolbar, because it fills title, which initToolbar puts on the
        // toolbar.
        initWebView(savedInstanceState);
        initToolbar();
        // Both receivers registered here are unregistered in onDestroy.
        registerMessageReceiver();
        registerWeChatReceiver();
    }

    /**
     * Listens on the process-local LocalBroadcastManager for JsBridge.ACTION_FROM_WEB; each
     * broadcast is handed to dispatchWebMessage.
     */
    private void registerMessageReceiver(){
        messageReceiver = new MessageReceiver();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(JsBridge.ACTION_FROM_WEB);
        localBroadcastManager.registerReceiver(messageReceiver,intentFilter);
    }

    /**
     * WebSocket
     * @param type
     * @param data
     */
    @Override
    public void onEvent(int type, String data) {
        // Only message events whose data is a JSON object with a cmd string are acted on, and of
        // those only machine.wait; a connect failure is just logged and every other event type is
        // ignored.
        Logger.warn(TAG,"type:" + type + "data:" + data);
        switch (type){
            case WSManager.EVENT_MESSAGE:
                JsonObject msgObj = new JsonParser().parse(data).getAsJsonObject();
                String cmd = msgObj.get("cmd").getAsString();
                switch (cmd){
                    case "machine.wait":
                        showQueueDialog(data);
                        break;
                }
                break;

            case WSManager.EVENT_CONNECT_FAIL:
                Logger.warn(TAG,"WebSocket exception");
                break;
        }
    }

    private void initToolbar() {
        this.setSupportActionBar(mToolbar);
        mToolbar.setTitle(title);
        getSupportActionBar().setTitle(title);
        mToolbar.setNavigationOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mNetworkExceptionLayout.setOnClickListener(this);
    }

    /**
     * Returns true only when the network is up and some URL is known to load; when offline it
     * swaps the web view for the error layout and stops the refresh spinner, since no load will
     * start to stop it later.
     */
    private boolean checkNetworkAndReload() {
        if (NetworkUtil.isNetworkAvailable()) {
            // Before any page has finished loading, the first one is retried.
            if (TextUtils.isEmpty(currentUrl)) {
                currentUrl = url;
            }
            // Reached with both empty only when the activity started without a url extra; nothing
            // is loaded then.
            if (TextUtils.isEmpty(currentUrl)) {
                return false;
            } else {
                loadCurrentUrl();
                mNetworkExceptionLayout.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                return true;
            }
        }

        mWebView.setVisibility(View.GONE);
        mNetworkExceptionLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
        Toast.makeText(this.getApplicationContext(), R.string.network_exception, Toast.LENGTH_SHORT).show();
        return false;
    }

    private void initWebView(Bundle savedInstanceState) {
        // The client gets this activity as its PageListener, so onPageStarted, onPageError and
        // onPageFinished below are driven by it.
        webClient = new CachingWebViewClient(this);
        chromeClient = new BaseWebChromeClient(this){
            @Override
            public void startFileChooserForPreVersion(ValueCallback<Uri> callback, String acceptType) {
                // Kept so onActivityResult can hand the chosen file back to the page.
                fileUploadCallback = callback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Falls back to images when the page's file input names no accept type.
                i.setType(TextUtils.isEmpty(acceptType) ? "image/*" : acceptType);
                startActivityForResult(Intent.createChooser(i,
                        WebActivity.this.getString(R.string.app_name)), REQUEST_FILE_CHOOSER);

            }

            @Override
            public void startFileChooserForLollipop(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                fileChooserCallback = filePathCallback;
                // FileChooserParams.createIntent exists only from API 21, so the chooser is
                // started only on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = fileChooserParams.createIntent();
                    startActivityForResult(intent,REQUEST_FILE_CHOOSER);
                }
            }
        };
        mWebView.setWebViewClient(webClient);
        mWebView.setWebChromeClient(chromeClient);
        mWebView.getSettings().setAllowFileAccess(false);
        // Page JavaScript reaches the bridge as the global object android; its messages return
        // here as ACTION_FROM_WEB broadcasts.
        mWebView.addJavascriptInterface(new JsBridge(), "android");

        // A fresh launch reads the intent and appends the token; a restore reads the saved bundle,
        // whose URL is whatever onSaveInstanceState stored, and does not append again.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                logicType = bundle.getInt(KEY_LOGIC_TYPE, 0);
                title = bundle.getString(KEY_TITLE);
                url = bundle.getString(KEY_URL);
                appendTimestampToUrl();
            }
        } else {
            logicType = savedInstanceState.getInt(KEY_LOGIC_TYPE, 0);
            title = savedInstanceState.getString(KEY_TITLE);
            url = savedInstanceState.getString(KEY_URL);
            Logger.info(TAG,"no Refactored url:" + url);
        }

        // Built from the channel reported by UmengUtil; onPageFinished logs the final value.
        String userAgent = "YouBigFather-Android cs_" + UmengUtil.getChannel() + "_ce";
        mWebView.getSettings().setUserAgentString(userAgent);
        if (logicType != ProfileActivity.RECHARGE_WEB_TYPE) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // Loads only the launch url; later reloads go through loadCurrentUrl instead.
        loadInitialUrl();
        // Context Menu
        registerForContextMenu(mWebView);
    }

    /**
     * Both loaders go through WebViewCacheInterceptorInst so requests pass its cache interceptor,
     * and both do nothing for a null or empty address.
     */
    private void loadInitialUrl(){
        if (!TextUtils.isEmpty(url)){
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);
        }
    }
    private void loadCurrentUrl(){
        if (!TextUtils.isEmpty(currentUrl)){
            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, currentUrl);
        }
    }

    /**
     * Adds the session token as parameter t when logged in. Example: a url ending in /p becomes
     * /p?t=TOKEN, and /p?a=1 becomes /p?a=1&t=TOKEN. Any occurrence of t= leaves the url
     * unchanged, so one containing cat=1 is also skipped.
     */
    private void appendTimestampToUrl() {
        if (UserSessionManager.getInstance().isLoggedIn() && !url.contains("t=")){
            if (url.contains("?")){
                url += "&t=" + UserSessionManager.getInstance().getToken();
            }else{
                url += "?t=" + UserSessionManager.getInstance().getToken();
            }
        }
        // the url may carry the session token, so it is not logged
        Logger.info(TAG,"Refactored url");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only recharge pages get the menu; its action view opens ChargeBillActivity. Returning
        // true for every type still shows an empty menu elsewhere.
        if (logicType == ProfileActivity.RECHARGE_WEB_TYPE){
            getMenuInflater().inflate(R.menu.menu, menu);
            menu.findItem(R.id.action_recharge_list).getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WebActivity.this, ChargeBillActivity.class);
                    startActivity(intent);
                }
            });
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LOGIC_TYPE, logicType);
        outState.putString(KEY_TITLE, title);
        // Saves the last finished page when there is one, else the launch url, so a restore
        // reopens where the user was.
        outState.putString(KEY_URL, TextUtils.isEmpty(currentUrl) ? url : currentUrl);
        super.onSaveInstanceState(outState);
    }

    /**
     * The meaning of message depends on type: text to copy, a QQ key, an email address, a QQ
     * number, a code;data pair, a JSON response, a URI or share JSON.
     */
    private void dispatchWebMessage(int type,String message){
        Logger.debug(TAG,"Receive message from web:" + "type---" + type + "/message---" + message);
        switch (type){
            case MSG_OPEN_WECHAT:
                openWeChat(message);
                break;

            case MSG_OPEN_QQ_QR:
                openQQQrScan(message);
                break;

            case MSG_SEND_EMAIL:
                sendEmail(message);
                break;

            case MSG_OPEN_QQ_CHAT:
                openQQChat(message);
                break;

            case MSG_SHOW_ACTIVITY:
                showActivity(message);
                break;

            case MSG_WECHAT_PAY:
                // Both pay types go through handleApiResponse, which checks the response code
                // before handlePayResponse switches on type again.
                handleApiResponse(type,message);
                break;

            case MSG_ALI_PAY:
                handleApiResponse(type,message);
                break;

            case MSG_OPEN_URL:
                openUri(message);
                break;

            case MSG_OPEN_MARKET:
                openMarket();
                break;

            case MSG_SHARE:
                share(message);
                break;

            case MSG_COPY_TEXT:
                copyToClipboard(message);
                break;

            default:
                Logger.info(TAG,"UnHandled:" + "--->type:" + type + "------->msg:" + message);
        }
    }


    private void openMarket() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Points the store at this app's own package; with no app to handle market URIs the start
        // throws and a toast is shown.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "暂不支持本功能", Toast.LENGTH_SHORT).show();
        }
    }

    private void share(String message) {
        // message must be ShareInfo JSON; ShareUtil gets this activity to run the share, and
        // results return via onActivityResult to UMShareAPI.
        ShareInfo info = new Gson().fromJson(message,ShareInfo.class);
        ShareUtil.share(info,this);
    }

    /**
     * Code 0 passes the data object on to start payment; code 403 clears the session and opens
     * LoginActivity; any other code shows the server's info text, or the network message when
     * offline. Missing fields or malformed JSON end in a logged JSONException and nothing else
     * happens.
     */
    private void handleApiResponse(int type, String message) {
        JSONObject root;
        try {
            root = new JSONObject(message);
            int code = root.getInt("code");
            if (code == 0){
                handlePayResponse(type,root.getJSONObject("data"));
            } else if (code == 403) {
                UserSessionManager.getInstance().logout();
                AppPrefs.getInstance().clearAppToken();
                // The login screen starts from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK since that context is not an activity.
                final Context context = AppContext.getInstance();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Posting to the main looper makes the expiry toast show on the UI thread.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.login_expired, Toast.LENGTH_SHORT).show();
                    }
                });
                context.startActivity(intent);
            }else {
                if (!NetworkUtil.isNetworkAvailable()){
                    Toast.makeText(this.getApplicationContext(),R.string.network_exception,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this.getApplicationContext(), root.getString("info") ,Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handlePayResponse(int type,JSONObject dataObj) {
        switch (type){
            case MSG_WECHAT_PAY:
                // The data object is re-serialised and mapped field by field onto the WeChat
                // PayReq.
                WeChatPayInfo wxPayInfo = new Gson().fromJson(dataObj.toString(),WeChatPayInfo.class);
                PayReq payReq = new PayReq();

                payReq.appId = wxPayInfo.getAppid();
                payReq.partnerId = wxPayInfo.getPartnerid();
                payReq.prepayId = wxPayInfo.getPrepayid();
                payReq.packageValue = wxPayInfo.getPackageX();
                payReq.nonceStr = wxPayInfo.getNoncestr();

                // PayReq takes the timestamp as a String, so the numeric value is converted.
                payReq.timeStamp = String.valueOf(wxPayInfo.getTimestamp());

                payReq.sign = wxPayInfo.getSign();
                // Joins the two ids with a semicolon, e.g. app A and partner B give A;B.
                payReq.extData = payReq.appId + ";" + payReq.partnerId;

                // The API instance is chosen by the appId in the response; the result comes back
                // as the broadcast WeChatPayReceiver listens for.
                WxApiHolder.getWxApiForAppId(this,wxPayInfo.getAppid()).sendReq(payReq);
                break;

            case MSG_ALI_PAY:
                AliPayEntity aliPayEntity = new Gson().fromJson(dataObj.toString(), AliPayEntity.class);
                final String orderInfo = aliPayEntity.getOrderString();
                // 启动支付接口
                PayResultHandler payResultHandler = new PayResultHandler(WebActivity.this);
                AliPayHelper.pay(this, orderInfo, payResultHandler);
                break;
        }
    }

    /**
     * Registered for the action com.pridatra.catchtoy.wechat_pay; the sender must use the same
     * action string.
     */
    private void registerWeChatReceiver() {
        wechatPayReceiver = new WeChatPayReceiver();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pridatra.catchtoy.wechat_pay");
        manager.registerReceiver(wechatPayReceiver,intentFilter);
    }

    /**
     * data is code;value. Example: 3;abc gives toCode 3 and toData abc; 3 alone gives toData
     * empty; 3;a;b keeps only a. A first part that is not an optionally signed run of digits drops
     * the message.
     */
    private void showActivity(String data) {
        if (TextUtils.isEmpty(data)){
            Logger.info(TAG,"Bad format data,dropped!!!");
            return;
        }
        String[] dataSet = data.split(";");
        String numberPattern = "^[-\\+]?[\\d]*$";
        Pattern pattern = Pattern.compile(numberPattern);
        Matcher matcher = pattern.matcher(dataSet[0]);
        if (!matcher.matches()){
            Logger.info(TAG,"Bad format data,dropped!!!");
            return;
        }
        int code = Integer.valueOf(dataSet[0]);
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.setToCode(code);
        if (dataSet.length > 1 && dataSet[1] != null){
            activityInfo.setToData(dataSet[1]);

        }else{
            activityInfo.setToData("");
        }
        activityInfo.setImage("");
        activityInfo.setTitle("");
        CommonUtils.dispatchActivityInfo(this,activityInfo);
    }

    /**
     * True only for exactly two elements; any other count is logged.
     */
    private boolean isValidArgs(String[] args) {
        if (args.length == 2){
            return true;
        }
        Logger.info(TAG,"bad data!!!");
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to UMShareAPI first so share flows finish whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Non-OK results of other requests stop here, but file chooser results always continue so
        // a cancel still answers the page.
        if (resultCode != Activity.RESULT_OK && requestCode != REQUEST_FILE_CHOOSER) {
            return;
        }

        // 5.0以上和以下都会执行到这个函数，需要判断
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                Logger.info("FileChooser", "Cancel choose");
                // The page's file input waits for an answer: none is chosen.
                if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(null);
                }
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                }
                fileUploadCallback = null;
                fileChooserCallback = null;
                return;
            }
            // Below Lollipop the page waits for a single Uri; on KitKat the returned content Uri
            // is turned into a file Uri through CommonUtils.getPathFromUri.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (fileUploadCallback != null) {
                    Uri result ;
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
                        String absolutePath = CommonUtils.getPathFromUri(this, data.getData());
                        result = Uri.fromFile(new File(absolutePath));
                    }else{
                        result = data.getData();
                    }
                    fileUploadCallback.onReceiveValue(result);
                    fileUploadCallback = null;
                }
            } else {
                if (fileChooserCallback != null) {
                    // parseResult turns the result intent into the Uri array the Lollipop callback
                    // expects.
                    fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    fileChooserCallback = null;
                }else{
                    // With no pending callback there is nothing to answer, so the current page is
                    // reloaded.
                    loadCurrentUrl();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebSocket events reach this screen only while it is resumed; onPause removes the
        // listener again.
        WSManager.getInstance().addListener(this);
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        WSManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate on the same application-context manager.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(wechatPayReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Tapping the error layout retries the load; any other registered click, which here is the
        // toolbar navigation, closes the screen.
        switch (v.getId()){
            case R.id.network_exception_layout:
                checkNetworkAndReload();
                break;
            default:
                this.finish();
                break;
        }
    }

    @Override
    public void onPageStarted(String url) {
        // Shows the spinner for every load. A URL starting with tencent is not shown: the text
        // from index 24 up to the first & (or the end) is taken as the number, a QQ chat is opened
        // with it, and this screen closes.
        if (TextUtils.isEmpty(url)){
            Logger.info(TAG,"Url is empty");
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        if (url.startsWith("tencent")){
            int end = url.indexOf("&");
            String number = url.substring(24, end < 0 ? url.length() : end);
            Logger.info(TAG,number);
            openQQChat(number);
            mSwipeRefreshLayout.setRefreshing(false);
            finish();
        }
    }

    @Override
    public void onPageError(int errorCode, String description) {
        Logger.info(TAG,"PageLoadFail code:" + errorCode);
        mWebView.setVisibility(View.GONE);
        mNetworkExceptionLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageFinished(String url) {
        // The only place currentUrl is set, so refresh and retry reload the last page that
        // finished loading.
        currentUrl = url;
        mSwipeRefreshLayout.setRefreshing(false);
        Logger.info(TAG,"UA:" + mWebView.getSettings().getUserAgentString());
    }

    @Override
    public void onRefresh() {
        // Pull to refresh takes the same path as tapping the error layout.
        checkNetworkAndReload();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first and leaves the screen only when there is
        // none.
        if (mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    private void openQQChat(String number) {
        // The number is put straight into the chat URI; when no app handles it the start throws
        // and a toast is shown.
        String url="mqqwpa://im/chat?chat_type=wpa&uin="+ number +"&version=1";
        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try{
            startActivity(intent);
        }catch (Exception e){
            Toast.makeText(this.getApplicationContext(), "未安装QQ或QQ本部不支持" ,Toast.LENGTH_SHORT).show();
        }
    }

    private void openQQQrScan(String url){
        Intent qqIntent = new Intent();
        // The argument is appended unencoded as the final query value of the fixed URI.
        qqIntent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%" +
                "3D"+ url));
        try {
            startActivity(qqIntent);
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "未安装QQ或QQ本部不支持" ,Toast.LENGTH_SHORT).show();
        }
    }

    private void openUri(String url){
        Intent intent = new Intent();
        // The intent carries only the data URI; any failure to start it ends in a toast.
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "暂不支持本功能" ,Toast.LENGTH_SHORT).show();
        }
    }

    private void openWeChat(String url) {
        Intent weChatIntent = new Intent();
        // Starts WeChat's main screen by explicit component; the text is copied to the clipboard
        // only after that start succeeds.
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        weChatIntent.setAction(Intent.ACTION_MAIN);
        weChatIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        weChatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        weChatIntent.setComponent(cmp);
        try {
            startActivity(weChatIntent);
            copyToClipboard(url);
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "未安装微信" ,Toast.LENGTH_SHORT).show();
        }

    }

    private void sendEmail(String address){
        Intent intent=new Intent(Intent.ACTION_SENDTO);
        // Addressed to the given address, with the app name as subject and a preset body.
        intent.setData(Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        intent.putExtra(Intent.EXTRA_TEXT, "用户名或者用户id：");
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "未安装邮箱" ,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Also called from openWeChat, so a successful WeChat launch shows the copied toast too.
     */
    private void copyToClipboard(String text){
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        myClipboard.setText(text);
        Toast.makeText(this.getApplicationContext(), "已复制到剪切板" , Toast.LENGTH_LONG).show();
    }

    /**
     * Page titles are ignored, so the toolbar keeps the title from the intent or saved state.
     */
    @Override
    public void onTitleReceived(String title, String url) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        mWebView.getHitTestResult();
    }

    private void handleHitTest(final WebView.HitTestResult webViewHitTestResult) {
    }

    /**
     * A missing type extra reads as 0, which matches no MSG_ constant and is only logged by
     * dispatchWebMessage.
     */
    class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type",0);
            String message = intent.getStringExtra("message");
            dispatchWebMessage( type, message);
        }
    }

    class WeChatPayReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status reads as -1; only status 1 refreshes the user data and reloads the
            // page.
            if (intent.getAction().equals("com.pridatra.catchtoy.wechat_pay")){
                int resultCode =  intent.getIntExtra("status", -1);
                if (resultCode == 1) {
                    UserSessionManager.getInstance().refreshData();
                    WebActivity.this.onRefresh();
                }
            }

        }
    }

    /**
     * msg.obj must be a Map of strings with resultStatus. Status 9000 takes the success path: the
     * result is recorded with UmengUtil, the page reloads, user data refreshes and a toast
     * confirms; any other status shows the memo text.
     */
    public static class PayResultHandler extends Handler{

        private WebActivity activity;

        public PayResultHandler(WebActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            Map<String, String> map = (Map<String, String>) msg.obj;
            String resultStatus = map.get("resultStatus");
            if (resultStatus.equals("9000")) {
                String result = map.get("result");
                UmengUtil.recordAlipayPayment(result);
                activity.onRefresh();
                UserSessionManager.getInstance().refreshData();
                Toast.makeText(activity.getApplicationContext(),"支付成功",Toast.LENGTH_LONG).show();
            } else {
                String memo = map.get("memo");
                Toast.makeText(activity.getApplicationContext(),memo,Toast.LENGTH_LONG).show();
            }
        }
    }
}
