/*
 * A plain WebView subclass with only the constructor that layout inflation calls, so it can be
 * declared in XML.
 */
package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web screen's page view, inside its pull-to-refresh layout.
 */
public class WebContainer extends WebView {

    public WebContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
