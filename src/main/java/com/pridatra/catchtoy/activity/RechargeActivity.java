/*
 * Lets the user pick a top-up amount from six preset radio buttons or a free-entry field, then
 * asks the server for a charge order and passes the reply to Alipay or WeChat Pay. setupViews
 * fills the buttons from charge info cached as JSON in AppPrefs, or from string resources when
 * nothing is cached, and builds the shared focusViews list and the static moneyByViewId map.
 * Focusing any amount view calls selectCapital, which checks the matching button and unchecks the
 * rest. The pay buttons call readSelectedCapital and then pay, which keeps a blocking wait dialog
 * up until the charge callback returns. The balance label follows UserSessionManager updates, and
 * socket queue messages open a queue dialog while the screen is resumed.
 */
package com.pridatra.catchtoy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ChargeInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.bean.WeChatPayInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.fragment.WaitingDialogFragment;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.helper.WxApiHolder;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.pay.alipay.AliPayHelper;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.util.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 充值界面
 */

public class RechargeActivity extends BaseActivity implements View.OnClickListener, UserSessionManager.UserInfoListener,
        WSManager.EventListener{
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.capital_1998)
    RadioButton mCapital1998;
    @Bind(R.id.capital_10)
    RadioButton mCapital10;
    @Bind(R.id.capital_30)
    RadioButton mCapital30;
    @Bind(R.id.capital_98)
    RadioButton mCapital98;
    @Bind(R.id.capital_298)
    RadioButton mCapital298;
    @Bind(R.id.capital_698)
    RadioButton mCapital698;
    @Bind(R.id.capital_other_value)
    EditText mCapitalOtherValue;
    @Bind(R.id.count)
    TextView mCount;
    @Bind(R.id.ali_pay)
    ImageView mAliPay;
    @Bind(R.id.wechat_pay)
    ImageView mWeChatPay;
    @Bind(R.id.balance)
    TextView mBalance;

    /**
     * Intent key for the caller-supplied int that setupViews reads into from.
     */
    public static final String EXTRA_FROM = "from";
    public static final int TYPE_ALI_PAY = 1;
    public static final int TYPE_WECHAT_PAY = 2;
    public static final int VALUE_TEN = 10;
    public static final int VALUE_ELEVEN = 11;
    private static final String TAG = RechargeActivity.class.getSimpleName();
    /**
     * Maps each preset button's view id to the amount string sent to the server. It is static, so
     * every showChargeItems call replaces it, whichever instance makes the call.
     */
    private static SparseArray<String> moneyByViewId;
    /**
     * Holds the six preset buttons followed by the custom amount field; readSelectedCapital relies
     * on the field coming last.
     */
    private List<View> focusViews;
    private int from;
    private WaitingDialogFragment waitingDialog;
    /**
     * Amount string last produced by readSelectedCapital and handed to pay.
     */
    private String selectedCapital;
    private List<ChargeInfo> chargeInfos;

    /**
     * Launching through start puts the extra into the intent, which gives setupViews an extras
     * bundle to read from.
     */
    public static void start(BaseActivity activity, int from) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        setupViews();
    }

    /**
     * 初始化View
     */
    private void setupViews() {
        mToolbar.setTitle(R.string.recharge_title);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this);
        // A non-empty cache is parsed as a JSON list of ChargeInfo; an empty or missing cache
        // falls back to the built-in resource amounts.
        String chargeInfoCache = AppPrefs.getInstance().getChargeInfo();
        if(TextUtils.isEmpty(chargeInfoCache)){
            showChargeItems(null);
        }else {
            chargeInfos = new Gson().fromJson(chargeInfoCache,new TypeToken<List<ChargeInfo>>(){}.getType());
            showChargeItems(chargeInfos);
        }
        Bundle bundle = this.getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so this read depends on the
        // screen being opened with the extra that start adds.
        from = bundle.getInt(EXTRA_FROM);
        mAliPay.setOnClickListener(this);
        mWeChatPay.setOnClickListener(this);
        // Registered here and removed in onDestroy, so balance updates reach the label for the
        // activity's whole life, including while paused.
        UserSessionManager.getInstance().addListener(this);
        mBalance.setText(String.valueOf(UserSessionManager.getInstance().getUserInfo().total_coin));
    }

    private void showChargeItems(List<ChargeInfo> chargeInfos){
        // A null or empty list selects the resource labels and the fixed amounts 10 through 1998.
        // Any other list is read by index in the else branch.
        if (chargeInfos == null || chargeInfos.size() == 0) {
            mCapital10.setText(Html.fromHtml((getResources().getString(R.string.capital_10))));
            mCapital30.setText(Html.fromHtml((getResources().getString(R.string.capital_30))));
            mCapital98.setText(Html.fromHtml((getResources().getString(R.string.capital_98))));
            mCapital298.setText(Html.fromHtml((getResources().getString(R.string.capital_298))));
            mCapital698.setText(Html.fromHtml((getResources().getString(R.string.capital_698))));
            mCapital1998.setText(Html.fromHtml((getResources().getString(R.string.capital_1998))));
            focusViews = new ArrayList<>(8);
            focusViews.add(mCapital10);
            focusViews.add(mCapital30);
            focusViews.add(mCapital98);
            focusViews.add(mCapital298);
            focusViews.add(mCapital698);
            focusViews.add(mCapital1998);
            focusViews.add(mCapitalOtherValue);
            // Gaining focus is the selection event, so a tap on a button or on the field both pass
            // through selectCapital.
            View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        selectCapital(v.getId());
                    }
                }
            };
            for (View capital : focusViews) {
                capital.setOnFocusChangeListener(focusChangeListener);
            }
            moneyByViewId = new SparseArray<>(6);
            moneyByViewId.append(R.id.capital_10, "10");
            moneyByViewId.append(R.id.capital_30, "30");
            moneyByViewId.append(R.id.capital_98, "98");
            moneyByViewId.append(R.id.capital_298, "298");
            moneyByViewId.append(R.id.capital_698, "698");
            moneyByViewId.append(R.id.capital_1998, "1998");
            // Keeps the count label in step with typing by showing the entered amount times 10;
            // for example, 25 shows 250, and an empty field shows 0.
            mCapitalOtherValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String input = mCapitalOtherValue.getText().toString().trim();
                    if (input.length() != 0) {
                        mCount.setText(String.format(getResources().getString(R.string.recharge_count), String.valueOf(Long.parseLong(input) * 10)));
                    } else {
                        mCount.setText(String.format(getResources().getString(R.string.recharge_count), String.valueOf(0)));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            // The six preset buttons and, last, the custom amount field are wired here. The field
            // gets no text listener in this branch.
            mCapital10.setText(Html.fromHtml((chargeInfos.get(0).getText())));
            mCapital30.setText(Html.fromHtml((chargeInfos.get(1).getText())));
            mCapital98.setText(Html.fromHtml((chargeInfos.get(2).getText())));
            mCapital298.setText(Html.fromHtml((chargeInfos.get(3).getText())));
            mCapital698.setText(Html.fromHtml((chargeInfos.get(4).getText())));
            mCapital1998.setText(Html.fromHtml((chargeInfos.get(5).getText())));
            focusViews = new ArrayList<>(8);
            focusViews.add(mCapital10);
            focusViews.add(mCapital30);
            focusViews.add(mCapital98);
            focusViews.add(mCapital298);
            focusViews.add(mCapital698);
            focusViews.add(mCapital1998);
            focusViews.add(mCapitalOtherValue);
            View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        selectCapital(v.getId());
                    }
                }
            };
            for (View capital : focusViews) {
                capital.setOnFocusChangeListener(focusChangeListener);
            }
            moneyByViewId = new SparseArray<>(6);
            // Indexes 0 to 5 must follow the same order as the labels above, so the cached list
            // needs at least six entries.
            moneyByViewId.append(R.id.capital_10, chargeInfos.get(0).getMoney());
            moneyByViewId.append(R.id.capital_30, chargeInfos.get(1).getMoney());
            moneyByViewId.append(R.id.capital_98, chargeInfos.get(2).getMoney());
            moneyByViewId.append(R.id.capital_298, chargeInfos.get(3).getMoney());
            moneyByViewId.append(R.id.capital_698, chargeInfos.get(4).getMoney());
            moneyByViewId.append(R.id.capital_1998, chargeInfos.get(5).getMoney());
        }
    }

    void hideKeyboard() {
        // Closes the soft keyboard attached to the custom field's window; selectCapital calls it
        // when focus moves away from the field.
        InputMethodManager imm = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCapitalOtherValue.getWindowToken(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // This entry uses an action view, so its click is handled by a listener on that view
        // rather than by onOptionsItemSelected.
        MenuItem rechargeList = menu.findItem(R.id.action_recharge_list);
        rechargeList.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开充值记录列表
                startActivity(new Intent(RechargeActivity.this, ChargeBillActivity.class));
            }
        });
        return true;
    }

    /**
     * 选中指定的金额并移动焦点
     */
    void selectCapital(int viewId) {
        // The view whose id is viewId is checked and focused; every other view is unchecked and
        // loses focus, and the field also hides the keyboard. Losing focus fires the listener with
        // hasFocus false, which it ignores, so clearing the other views does not call back into
        // this method.
        for (View capital : focusViews) {
            if (capital.getId() == viewId) {
                if (capital instanceof RadioButton) {
                    ((RadioButton) capital).setChecked(true);
                }
                capital.requestFocus();
            } else {
                if (capital instanceof RadioButton) {
                    ((RadioButton) capital).setChecked(false);
                }
                if (capital instanceof EditText) {
                    hideKeyboard();
                }
                capital.clearFocus();
            }
        }
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Both pay buttons read the selection before paying. The toolbar navigation click,
        // registered in setupViews, falls through to default and goes back.
        switch (v.getId()) {
            case R.id.ali_pay:
                readSelectedCapital();
                pay(TYPE_ALI_PAY, selectedCapital);
                break;
            case R.id.wechat_pay:
                readSelectedCapital();
                pay(TYPE_WECHAT_PAY, selectedCapital);
                break;
            default:
                onBackPressed();
                break;
        }
    }

    /**
     * 选择额度
     */
    private void readSelectedCapital() {
        // The loop stops at the first checked button. If no button is checked, it reaches the
        // field, which is last: the field's trimmed text wins, and an empty field gives "10". For
        // example, with no button checked, a field of "25" gives "25" and a blank field gives
        // "10".
        for (View capital : focusViews) {
            if (capital instanceof RadioButton) {
                if (((RadioButton) capital).isChecked()) {
                    selectedCapital = moneyByViewId.get(capital.getId());
                    break;
                }
            } else {
                String capitalValue = ((EditText) capital).getText().toString().trim();
                if (!TextUtils.isEmpty(capitalValue)) {
                    selectedCapital = capitalValue;
                } else {
                    selectedCapital = "10";
                }
            }
        }
    }

    /**
     * 微信支付和支付宝支付
     */
    private void pay(final int type, String capital) {
        Logger.debug(TAG, "type:" + type + "Capital is:" + capital);
        // The dialog cannot be cancelled, so it stays up until onSuccess or onFailure dismisses
        // it. Both callbacks skip the dismissal once the activity is finishing or destroyed.
        showWaitingDialog();
        ApiClient.charge(type, capital, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String json) {
                // 判断页面显示还是销毁，再做后续操作
                if(isDestroyed() || isFinishing()){
                    return;
                }
                dismissWaitingDialog();
                switch (type) {
                    case TYPE_ALI_PAY:
                        // The Alipay result comes back through PayResultHandler, which is built on
                        // the application context rather than on this activity.
                        AliPayHelper.pay(RechargeActivity.this, json, new PayResultHandler(getApplicationContext()));
                        break;
                    case TYPE_WECHAT_PAY:
                        // The server's JSON is mapped field by field into a WeChat PayReq, and the
                        // numeric timestamp is converted to the string the request field takes.
                        WeChatPayInfo weChatPayInfo = new Gson().fromJson(json, WeChatPayInfo.class);
                        PayReq req = new PayReq();
                        req.appId = weChatPayInfo.getAppid();
                        req.partnerId = weChatPayInfo.getPartnerid();
                        req.prepayId = weChatPayInfo.getPrepayid();
                        req.packageValue = weChatPayInfo.getPackageX();
                        req.nonceStr = weChatPayInfo.getNoncestr();
                        req.timeStamp = String.valueOf(weChatPayInfo.getTimestamp());
                        req.sign = weChatPayInfo.getSign();
                        WxApiHolder.getWxApi(RechargeActivity.this).sendReq(req);
                        break;
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // 判断页面显示还是销毁，再做后续操作
                if(isDestroyed() || isFinishing()){
                    return;
                }
                dismissWaitingDialog();
                // A failed charge request only shows a toast; the selection stays as it was, so
                // the user can retry.
                Toast.makeText(getApplicationContext(), R.string.charge_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onEvent(int which, String data) {
        Logger.warn(TAG, "type:" + which + "data:" + data);
        // Only the machine.wait command opens a dialog and other cmd values are ignored; a connect
        // failure is only logged.
        switch (which) {
            case WSManager.EVENT_MESSAGE:
                JsonObject obj = new JsonParser().parse(data).getAsJsonObject();
                String cmd = obj.get("cmd").getAsString();
                switch (cmd) {
                    case "machine.wait":
                        showQueueDialog(data);
                        break;
                }
                break;
            case WSManager.EVENT_CONNECT_FAIL:
                Logger.warn(TAG, "WebSocket exception");
                break;
        }
    }

    /**
     * 显示Dialog
     */
    public void showWaitingDialog() {
        // Each call creates a new dialog and overwrites waitingDialog, so dismissWaitingDialog
        // closes only the most recent one.
        waitingDialog = new WaitingDialogFragment();
        waitingDialog.setCancelable(false);
        waitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        waitingDialog.show(getSupportFragmentManager(), "waiting");
    }

    private void dismissWaitingDialog() {
        waitingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches user data each time the screen returns to the foreground, for example after a
        // payment app closes; the new balance arrives through onUserInfoChanged.
        UserSessionManager.getInstance().refreshData();
        // Socket events are only received while resumed; onPause removes the listener again.
        WSManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        UserSessionManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        // A null update is ignored, so the last balance shown stays on screen.
        if (userInfo != null) {
            mBalance.setText(String.valueOf(userInfo.total_coin));
        }
    }

    /**
     * 支付宝的支付结果显示
     */
    public static class PayResultHandler extends Handler {
        private Context context;

        public PayResultHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to a string map that is expected to carry the resultStatus and memo
            // keys.
            Map<String, String> payResult = (Map<String, String>) msg.obj;
            // "9000" is the only status treated as success: it shows the success toast and
            // re-fetches user data so the balance updates. Any other status shows the memo text
            // from the result.
            if (payResult.get("resultStatus").equals("9000")) {
                Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
                UserSessionManager.getInstance().refreshData();
            } else {
                Toast.makeText(context, payResult.get("memo"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
