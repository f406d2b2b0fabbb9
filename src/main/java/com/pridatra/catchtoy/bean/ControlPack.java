/*
 * Parses only the token from a control pack; keys that have no field here are dropped during
 * parsing.
 */
package com.pridatra.catchtoy.bean;

/**
 * A control pack as sent: {cmd, data:{control, token, ...}}; only the token is read.
 */
public class ControlPack {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
