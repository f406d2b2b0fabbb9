/*
 * Read-only page of the coin ledger filled from JSON: the balance plus a list of entries, each
 * keeping its values as strings.
 */
package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * 金币记录: one page of coin changes and the balance.
 * JSON: {total_coin, coninList:[{remark, coin (signed change), created_at (epoch seconds)}]}.
 */
public class CoinRecord {

    private String total_coin;
    /**
     * Named coninList to match the JSON key; Gson fills fields by name, so renaming the field
     * would leave it null after parsing.
     */
    private List<ConinListBean> coninList;

    public String getTotal_coin() {
        return total_coin;
    }

    public List<ConinListBean> getConinList() {
        return coninList;
    }

    public static class ConinListBean {
        private String remark;
        private String coin;
        private String created_at;

        public String getRemark() {
            return remark;
        }

        public String getCoin() {
            return coin;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
