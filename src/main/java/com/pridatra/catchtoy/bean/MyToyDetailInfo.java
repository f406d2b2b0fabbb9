/*
 * Read-only detail of one won toy filled from JSON, split into the grab record and its shipping
 * state. Every value except the shipping status stays a string.
 */
package com.pridatra.catchtoy.bean;

/**
 * 娃娃详情: the grab and its shipping.
 * JSON: {grabArr:{id,goodsName,goodsImage,created_at (epoch seconds)},
 * expressArr:{status (0 not requested .. 5),statusText,express_name,express_code,attribute}}.
 */
public class MyToyDetailInfo {

    private GrabArrBean grabArr;
    private ExpressArrBean expressArr;

    public GrabArrBean getGrabArr() {
        return grabArr;
    }

    public ExpressArrBean getExpressArr() {
        return expressArr;
    }

    public static class GrabArrBean {
        private String id;
        private String goodsName;
        private String goodsImage;
        /**
         * Epoch seconds kept as a string, so callers convert it before formatting a date.
         */
        private String created_at;

        public String getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getCreated_at() {
            return created_at;
        }
    }

    public static class ExpressArrBean {
        /**
         * An int, so a missing status reads as 0, the same value as not requested.
         */
        private int status;
        private String statusText;
        /**
         * Named with underscores to match the JSON keys, because Gson maps keys to fields by name.
         */
        private String express_name;
        private String express_code;
        /**
         * The picked spec, "" when none.
         */
        private String attribute;

        public int getStatus() {
            return status;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getExpress_name() {
            return express_name;
        }

        public String getExpress_code() {
            return express_code;
        }

        public String getAttribute() {
            return attribute;
        }
    }
}
