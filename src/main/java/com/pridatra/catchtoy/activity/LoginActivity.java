/*
 * Runs the login screen, which offers WeChat and QQ sign-in, and both buttons stay blocked until
 * the user confirms the agreement toggle. Both paths show one shared, non-cancelable waiting
 * dialog. WeChat reports its result back through a local broadcast. QQ reports through a chain of
 * Tencent listeners that ends by posting the profile to the server through ApiClient.loginWithQQ.
 * A successful login fetches user info, which then triggers the websocket connect, and opens
 * MainActivity2. Every resume also jumps straight to MainActivity2 when a session already exists.
 */
package com.pridatra.catchtoy.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.fragment.WaitingDialogFragment;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.helper.ShareHelper;
import com.pridatra.catchtoy.helper.WxApiHolder;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.util.CommonUtils;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.util.Logger;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.login_main_layout)
    LinearLayout loginLayout;
    @Bind(R.id.rules1)
    TextView mUserRules;
    @Bind(R.id.rules2)
    TextView mYinsiRules;
    @Bind(R.id.login)
    ImageView mLogin;
    @Bind(R.id.qq_login)
    ImageView mQQLogin;
    @Bind(R.id.login_bg)
    ImageView ivLogin;
    @Bind(R.id.radio_btn)
    ImageView mAgreeButton;

    /**
     * Holds the time of the last back press that showed the exit toast. onBackPressed compares
     * against it to tell a first press from a confirming second press.
     */
    private long lastBackPressTime;

    /**
     * Holds the single dialog instance that both login paths add and remove through fragment
     * transactions. It is created in initView.
     */
    private WaitingDialogFragment loginWaitingDialog;
    /**
     * Holds a value only between wechatLogin registering a receiver and that receiver handling its
     * first matching broadcast.
     */
    private WechatLoginReceiver wechatReceiver;
    private Tencent tencent;
    private QQLoginListener qqLoginListener;
    /**
     * Starts false for each new activity instance. Only the positive button of the agreement
     * dialog sets it true, and tapping the radio button clears it. Both login buttons check it
     * before starting.
     */
    private boolean agreedToTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initView();
        // Must run after ButterKnife.bind because applyLoginTheme writes to the bound view fields,
        // which are null before binding.
        applyLoginTheme();
        slidrConfig.lock();
    }

    /**
     * Wires all five clickable views to onClick and prepares the waiting dialog. It also fetches
     * the Tencent instance. The QQ listener created here is the same object passed to
     * tencent.login and to Tencent.onActivityResultData, so both delivery routes reach one
     * handler.
     */
    private void initView() {
        mLogin.setOnClickListener(this);
        mUserRules.setOnClickListener(this);
        mYinsiRules.setOnClickListener(this);
        mQQLogin.setOnClickListener(this);
        mAgreeButton.setOnClickListener(this);
        loginWaitingDialog = new WaitingDialogFragment();
        // Setting the dialog as non-cancelable means the user cannot dismiss it, so only
        // dismissWaitingDialog takes it down.
        loginWaitingDialog.setCancelable(false);
        loginWaitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        tencent = ShareHelper.getTencent(this);
        if(qqLoginListener == null) {
            qqLoginListener = new QQLoginListener();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // The WeChat install check comes before the agreement check. A device without
                // WeChat therefore gets the "no WeChat" toast even while the terms are unaccepted.
                if (WxApiHolder.getWxApi(this).isWXAppInstalled()) {
                    if(!agreedToTerms){
                        showAgreeTip();
                        return;
                    }
                    wechatLogin();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_we_chat), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rules1:
                CommonUtils.openUserAgreement(this);
                break;
            case R.id.rules2:
                CommonUtils.openPrivacyPolicy(this);
                break;
            case R.id.qq_login:
                if(!agreedToTerms){
                    showAgreeTip();
                    return;
                }
                qqLogin();
                break;
            // Toggle behaviour: an unchecked box opens the confirmation dialog, while a checked
            // box is unchecked at once with no dialog.
            case R.id.radio_btn:
                if (!agreedToTerms) {
                    showAgreementDialog();
                } else {
                    agreedToTerms = false;
                    mAgreeButton.setImageDrawable(getResources().getDrawable(R.mipmap.yinsi_notagree));
                }
                break;
            default:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds a yes/no dialog. The positive button sets agreedToTerms and swaps in the "agreed"
     * icon. The negative button does nothing, so the flag stays false.
     */
    private void showAgreementDialog() {
        AlertDialog.Builder agreementDialog = new AlertDialog.Builder(this);
        agreementDialog.setMessage("是否已阅读用户协议与隐私条款内容，并同意？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        agreedToTerms = true;
                        mAgreeButton.setImageDrawable(getResources().getDrawable(R.mipmap.yinsi_agree));
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = agreementDialog.create();
        dialog.show();
    }

    /**
     * Starts QQ authorization with the "all" scope, then shows the waiting dialog. The result
     * reaches qqLoginListener either directly or through onActivityResult.
     */
    private void qqLogin() {
        tencent.login(this, "all", qqLoginListener);
        showLoginWaitingDialog();
    }

    /**
     * Handles the QQ authorization result, then fetches the QQ profile and signs in with it at the
     * server before counting the login as successful.
     */
    private class QQLoginListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // A missing openid, access_token or expires_in makes getString throw a JSONException,
            // which the outer catch only prints.
            JSONObject response = (JSONObject) o;
            try {
                final String openid = response.getString("openid");
                final String accessToken = response.getString("access_token");
                final String expiresIn = response.getString("expires_in");
                // The token is stored on the shared Tencent instance so that getQQToken hands it
                // to UserInfo for the profile request.
                tencent.setOpenId(openid);
                tencent.setAccessToken(accessToken, expiresIn);
                QQToken qqToken = tencent.getQQToken();
                UserInfo userInfo = new UserInfo(LoginActivity.this, qqToken);
                userInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        JSONObject json = (JSONObject) response;
                        try {
                            Logger.debug("QQ", json.getString("nickname"));
                            Logger.debug("QQ", json.getString("figureurl_qq_2"));
                            Logger.debug("QQ", json.toString());
                            // The profile JSON gains the openid and token, so the server receives
                            // the profile and the QQ credentials in one object.
                            json.put("openid", openid);
                            json.put("qq_access_token", accessToken);
                            json.put("qq_access_token_expires_in", expiresIn);
                            ApiClient.loginWithQQ(json, new ResponseCallback() {
                                @Override
                                public void onSuccess(int code, String msg, String data) {
                                    // Success is reported 3000 ms after the server accepts the
                                    // profile. Posting through a view runs it on the UI thread.
                                    mQQLogin.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            onLoginSuccess();
                                        }
                                    }, 3000);
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    onLoginFailure();
                                }
                            });
                        } catch (Exception e) {
                            // Any exception while reading the profile or starting the server call
                            // is only printed here.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // A failure while fetching the profile is handled the same way as a
                        // failure during authorization.
                        Toast.makeText(LoginActivity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(LoginActivity.this, "登录取消，请重新登录", Toast.LENGTH_SHORT).show();
                        dismissWaitingDialog();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(LoginActivity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
            dismissWaitingDialog();
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, "登录取消，请重新登录", Toast.LENGTH_SHORT).show();
            dismissWaitingDialog();
        }
    }

    private void showAgreeTip() {
        showToastRes(R.string.yinsi_tip);
    }

    /**
     * Forwards the QQ result to the Tencent SDK so that it calls qqLoginListener.
     * super.onActivityResult is not called.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(reqCode, resultCode, data, qqLoginListener);
    }

    /**
     * Exits on two back presses. When CommonUtils reports that the interval since
     * lastBackPressTime has expired, the press only shows the toast and records the current time.
     * A press inside the interval finishes the activity and ends the process with System.exit(0).
     */
    @Override
    public void onBackPressed() {
        if (CommonUtils.isIntervalExpired(lastBackPressTime)) {
            Toast.makeText(getApplicationContext(), R.string.exit_message, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * The isAdded check keeps the same fragment from being added twice. commitAllowingStateLoss
     * avoids the IllegalStateException a plain commit throws once the activity state has been
     * saved, for example when this runs after returning from another app.
     */
    private void showLoginWaitingDialog() {
        if (!loginWaitingDialog.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().add(loginWaitingDialog, "waiting").commitAllowingStateLoss();
        }
    }

    /**
     * This runs on every resume, including the return from the QQ or WeChat app, so an existing
     * session always skips the login screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, MainActivity2.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The dialog is shown first, then the auth request is sent. The result arrives as a local
     * broadcast that registerWechatLoginReceiver registers for.
     */
    private void wechatLogin() {
        showLoginWaitingDialog();
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for profile access. WeChat returns the state string
        // unchanged with the auth response.
        req.scope = "snsapi_userinfo";
        req.state = "reg_with_wechat";
        WxApiHolder.getWxApi(this).sendReq(req);
        registerWechatLoginReceiver();
    }

    // Listens for the WeChat login result broadcast
    void registerWechatLoginReceiver() {
        // Each call creates and registers a new receiver and overwrites the previous reference.
        wechatReceiver = new WechatLoginReceiver();
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(AppContext.getInstance());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pridatra.catchtoy.wechatlogin");
        instance.registerReceiver(wechatReceiver, intentFilter);
    }

    class WechatLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The status extra defaults to -1 when it is absent. Only a value of 1 counts as
            // success, so a missing status is handled as a failure.
            if (intent.getAction().equals("com.pridatra.catchtoy.wechatlogin")) {
                int status = intent.getIntExtra("status", -1);
                // When the activity is already destroyed, the method returns before touching any
                // views and before unregistering.
                if (LoginActivity.this.isDestroyed()) {
                    return;
                }
                if (status == 1) {
                    onLoginSuccess();
                } else {
                    onLoginFailure();
                }
                // The receiver unregisters itself after the first result, so each WeChat attempt
                // handles one broadcast.
                if (wechatReceiver != null) {
                    LocalBroadcastManager.getInstance(AppContext.getInstance()).unregisterReceiver(wechatReceiver);
                    wechatReceiver = null;
                }
            }
        }
    }

    /**
     * Does nothing when the dialog is not currently added, so every failure and cancel path can
     * call it unconditionally.
     */
    private void dismissWaitingDialog() {
        if (loginWaitingDialog != null && loginWaitingDialog.isAdded()) {
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().remove(loginWaitingDialog).commitAllowingStateLoss();
        }
    }

    private void onLoginFailure() {
        dismissWaitingDialog();
        Toast.makeText(AppContext.getInstance(), getResources().getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
    }

    /**
     * Order of steps: start the user-info fetch and websocket connect, which run asynchronously,
     * then show the toast and remove the dialog. After that it opens MainActivity2 and finishes,
     * so the login screen is dropped from the back stack.
     */
    private void onLoginSuccess() {
        connectWebSocket();
        Toast.makeText(AppContext.getInstance(), getResources().getString(R.string.login_success), Toast.LENGTH_SHORT).show();
        dismissWaitingDialog();
        startActivity(new Intent(LoginActivity.this, MainActivity2.class));
        finish();
    }

    /**
     * The websocket connects only after the user-info request succeeds. A failed request means no
     * connection is made from here.
     */
    private void connectWebSocket() {
        ApiClient.getUserInfo(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                WSManager.getInstance().connect();
            }

            @Override
            public void onFailure(int code, String msg) {
                // no-op
            }
        });
    }

    /**
     * When a theme is stored, its login colour becomes the background and its login image is
     * loaded into ivLogin. Color.parseColor throws IllegalArgumentException on a malformed colour
     * string. The rule texts turn white unless the colour equals "#ffffff" ignoring case. For
     * example, "#FFFFFF" keeps the default text colours, while "#ff0000" or the short form "#fff"
     * switch them to white. Without a theme, only the bundled background image is set.
     */
    private void applyLoginTheme() {
        ThemeInfo theme = AppPrefs.getInstance().getAppTheme();
        if (theme != null) {
            loginLayout.setBackgroundColor(Color.parseColor(theme.getColor_list().getLogin()));
            ImageLoader.loadImage(this, theme.getImg_list().getLogin(), ivLogin);
            if (!(theme.getColor_list().getLogin().equalsIgnoreCase("#ffffff"))) {
                mUserRules.setTextColor(getResources().getColor(R.color.white));
                mYinsiRules.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            ivLogin.setImageResource(R.mipmap.login_bg);
        }
    }

}
