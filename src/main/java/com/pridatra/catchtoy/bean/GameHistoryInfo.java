/*
 * Read-only page of game records filled from JSON, with one entry per game holding its toy, result
 * code and time.
 */
package com.pridatra.catchtoy.bean;

import java.util.List;

/**
 * 抓取记录: one page of games.
 * JSON: {grabList:[{goodsName, goodsImage, status (1 = caught), created_at (epoch seconds)}]}.
 */
public class GameHistoryInfo {

    private List<GrabListBean> grabList;

    public List<GrabListBean> getGrabList() {
        return grabList;
    }

    public static class GrabListBean {
        private String goodsName;
        private String goodsImage;
        /**
         * An int, so a status missing from the JSON reads as 0, which is not the caught value.
         */
        private int status;
        private String created_at;

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public int getStatus() {
            return status;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
