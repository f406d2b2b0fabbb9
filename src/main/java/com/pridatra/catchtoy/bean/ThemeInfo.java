/*
 * Read-only theme tree filled from JSON: colour strings, image URL strings and an optional ad,
 * grouped by screen. Every value stays a string except the ad's toCode and seconds, so colours
 * must be parsed before use.
 */
package com.pridatra.catchtoy.bean;

/**
 * 主题: colours, images and the start-screen ad, from the start config.
 * JSON: {color_list:{...}, img_list:{...}, a_ad:{...}}; a_ad is absent when there is no ad.
 */
public class ThemeInfo {

    private ColorListBean color_list;
    private ImgListBean img_list;
    /**
     * Null when the ad is missing; ActivityInfo's ad constructor reads it without a check, so a
     * null ad must not be passed to it.
     */
    private ADBean a_ad;

    public ColorListBean getColor_list() {
        return color_list;
    }

    public ImgListBean getImg_list() {
        return img_list;
    }

    public ADBean getA_ad() {
        return a_ad;
    }

    /**
     * Colours as "#RRGGBB".
     */
    public static class ColorListBean {
        /**
         * Keys are named after screens or uses; each holds one colour string, or null when its key
         * is missing.
         */
        private String start;
        private String login;
        private String category_change;
        private String status;

        public String getStart() {
            return start;
        }

        public String getLogin() {
            return login;
        }

        public String getCategory_change() {
            return category_change;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Image URLs.
     */
    public static class ImgListBean {
        /**
         * Each field is one image URL, or null when its key is missing.
         */
        private String start;
        private String login;
        private String label;
        private String user_head;
        private String user_center;
        private String quit;
        private String show;

        public String getStart() {
            return start;
        }

        public String getLogin() {
            return login;
        }

        public String getLabel() {
            return label;
        }

        public String getUser_head() {
            return user_head;
        }

        public String getUser_center() {
            return user_center;
        }

        public String getQuit() {
            return quit;
        }

        public String getShow() {
            return show;
        }
    }

    /**
     * The start-screen ad: shown for seconds; a tap opens its target like an ActivityInfo.
     */
    public static class ADBean {
        private int toCode;
        private String toData;
        private String image;
        private String title;
        /**
         * An int count of seconds, so a missing value reads as 0; ActivityInfo does not copy it.
         */
        private int seconds;

        public int getToCode() {
            return toCode;
        }

        public String getToData() {
            return toData;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public int getSeconds() {
            return seconds;
        }
    }
}
