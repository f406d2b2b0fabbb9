package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * Stands in for XTabLayout (com.androidkun:XTabLayout), a variant of the design TabLayout. The calls
 * the code makes (tab mode, setupWithViewPager, indicator and text colours) are TabLayout's own.
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
