/*
 * Read-only recharge row filled from JSON; all three values stay strings, so callers parse the
 * money, coin and time themselves.
 */
package com.pridatra.catchtoy.bean;

/**
 * 充值记录: one recharge. JSON: {money (yuan), coin, created_at (epoch seconds)}.
 */
public class BillRecord {

    private String money;
    private String coin;
    private String created_at;

    public String getMoney() {
        return money;
    }

    public String getCoin() {
        return coin;
    }

    public String getCreated_at() {
        return created_at;
    }
}
