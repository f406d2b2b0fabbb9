/*
 * Read-only recharge option filled from JSON; both values stay strings, so callers parse the money
 * themselves.
 */
package com.pridatra.catchtoy.bean;

/**
 * One recharge amount: {text (HTML label), money (yuan)}.
 */
public class ChargeInfo {

    private String text;
    private String money;

    public String getText() {
        return text;
    }

    public String getMoney() {
        return money;
    }
}
