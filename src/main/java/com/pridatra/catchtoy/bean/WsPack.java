/*
 * Builds a websocket message made of a command string, a JSON data object and an extension block
 * that carries the auth token, send time and signature. A new pack creates the extension and data
 * at once, so it is stamped and signed when the pack is constructed, not when it is sent.
 */
package com.pridatra.catchtoy.bean;

import com.google.gson.JsonObject;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类名称  	：	WsPack <br>
 * 类描述  	：	websocket pack <br>
 */

public class WsPack {

    private String cmd;
    private ExtData ext;
    private JsonObject data;

    public WsPack() {
        ext = new ExtData();
        data = new JsonObject();
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public ExtData getExt() {
        return ext;
    }

    public void setExt(ExtData ext) {
        this.ext = ext;
    }

    public static class ExtData {

        private String token;
        private String sendAt;
        private String sign;

        /**
         * The signature is computed only here, from the token and timestamp. Calling setToken or
         * setSendAt later leaves sign unchanged, so the three values stay consistent only if all
         * are changed together.
         */
        public ExtData() {
            token = AppPrefs.getInstance().getWsToken();
            sendAt = "" + System.currentTimeMillis();

            // sign covers the token and the send time
            Map<String, String> param = new HashMap<>();
            param.put("token", token);
            param.put("sendAt", sendAt);

            sign = NetworkUtil.generateSign(param);
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getSendAt() {
            return sendAt;
        }

        public void setSendAt(String sendAt) {
            this.sendAt = sendAt;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
