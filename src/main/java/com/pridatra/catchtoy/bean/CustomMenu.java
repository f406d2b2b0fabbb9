/*
 * Read-only menu entry filled from JSON, with strings for the label, the icon address and the page
 * to open.
 */
package com.pridatra.catchtoy.bean;

/**
 * An extra row of the profile menu from the config: {title, icon, url}; a tap opens url.
 */
public class CustomMenu {

    private String title;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
