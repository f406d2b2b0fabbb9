/*
 * Lets the user bind an invite code. Based on the session's invite_id, the screen shows either an
 * entry form or the code already bound. Confirm sends the trimmed code through ApiClient. On
 * success the layouts switch at once and UserSessionManager is asked to refresh; later user-info
 * callbacks redraw the state from the session. From onResume to onPause it also handles
 * machine.wait socket messages with the queue dialog.
 */
package com.pridatra.catchtoy.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.util.Logger;

public class BindInviteCodeActivity extends BaseActivity implements View.OnClickListener, UserSessionManager.UserInfoListener, WSManager.EventListener {
    private static final String TAG =  BindInviteCodeActivity.class.getSimpleName();
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.invite_code)
    EditText mInviteCode;
    @Bind(R.id.confirm) Button mConfirm;
    @Bind(R.id.bind_layout)
    RelativeLayout mBindLayout;
    @Bind(R.id.bond_layout)
    RelativeLayout mBondLayout;
    @Bind(R.id.bond_invite_code)
    TextView mBondTextView;
    /**
     * Set in onClick just before bindInviteCode runs. The success callback reads it to show the
     * code just sent, not the session's value.
     */
    private String inviteCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        ButterKnife.bind(this);
        initViews();
    }

    private void registerWebSocketListener() {
        WSManager.getInstance().addListener(this);
    }

    private void initViews() {
        mToolbar.setTitle(getTitle());
        mToolbar.setNavigationOnClickListener(this);
        refreshBindState();
    }

    private void refreshBindState() {
        // When invite_id equals "0", the entry form is shown and the confirm button gets its
        // listener. Any other value is shown as the bound code.
        if (UserSessionManager.getInstance().getUserInfo().invite_id.equals("0")) {
            mConfirm.setOnClickListener(this);
            mBondLayout.setVisibility(View.GONE);
            mBindLayout.setVisibility(View.VISIBLE);
        } else {
            mBindLayout.setVisibility(View.GONE);
            mBondLayout.setVisibility(View.VISIBLE);
            mBondTextView.setText("已绑定邀请码:" + UserSessionManager.getInstance().getUserInfo().invite_id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerWebSocketListener();
        // Both listeners are removed again in onPause, so session changes and socket messages
        // reach this screen only while it is in front.
        UserSessionManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeListener(this);
        UserSessionManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onEvent(int type, String content) {
        Logger.info(TAG, "type:" + type +"data:" + content);
        switch (type) {
            case WSManager.EVENT_CONNECT_FAIL:
                Logger.info(TAG, "WebSocket exception");
                break;
            case WSManager.EVENT_MESSAGE:
                JsonObject json = new JsonParser().parse(content).getAsJsonObject();
                String cmd = json.get("cmd").getAsString();
                switch (cmd) {
                    case "machine.wait":
                        showQueueDialog(content);
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                inviteCode = mInviteCode.getText().toString().trim();
                // A blank or whitespace-only entry gets a toast and sends no request.
                if (TextUtils.isEmpty(inviteCode)) {
                    Toast.makeText(getApplicationContext(), "请输入邀请码", Toast.LENGTH_SHORT).show();
                } else {
                    bindInviteCode();
                }
                break;
            default:
                onBackPressed();
                break;
        }
    }

    private void bindInviteCode() {
        ApiClient.bindInviteCode(inviteCode, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                // The layouts switch without waiting for refreshData. When the session next
                // reports user info, onUserInfoChanged redraws the state from the session's
                // invite_id.
                mBindLayout.setVisibility(View.GONE);
                mBondLayout.setVisibility(View.VISIBLE);
                mBondTextView.setText("已绑定邀请码:" + inviteCode);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mInviteCode.getWindowToken(), 0);
                UserSessionManager.getInstance().refreshData();
            }

            @Override
            public void onError(int code, String message) {
                // The server message is shown and the form is left as it was, so the user can
                // retry.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        // A null user info finishes the screen rather than redrawing, because refreshBindState
        // reads invite_id from the session user.
        if (userInfo != null) {
            refreshBindState();
        } else {
            finish();
        }
    }

}
