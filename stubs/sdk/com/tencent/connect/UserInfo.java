/*
 * Stand-in for the QQ Connect SDK's UserInfo: the signed-in QQ user's profile. getUserInfo answers
 * (on the main thread) with a nickname and avatar URL made from the token's openid, or with an
 * error when the token holds no valid session.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * The answer holds only ret, nickname and one avatar field and is built without any request;
     * the SDK fetches the profile from the server, and its answer has more fields.
     */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject response = new JSONObject();
        if (token.isSessionValid() && token.getOpenId() != null) {
            try {
                response.put("ret", 0);
                response.put("nickname", "QQ" + token.getOpenId().substring(0, 6));
                response.put("figureurl_qq_2", "http://thirdqq.qlogo.cn/qqapp/" + token.getAppId() + "/" + token.getOpenId() + "/100");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.length() == 0) {
                    listener.onError(new UiError(100030, "not signed in", null));
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }
}
