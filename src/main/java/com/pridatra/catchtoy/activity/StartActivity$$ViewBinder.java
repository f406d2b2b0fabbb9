/*
 * Fills StartActivity's six views: the backgrounds, the root layout, the ad image and layout, and
 * the countdown text. bind finds each id in source and casts it to the field's declared type;
 * unbind nulls them.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds StartActivity's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class StartActivity$$ViewBinder<T extends StartActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.start_bg, "field 'mStartBg'");
    target.mStartBg = finder.castView(view, R.id.start_bg, "field 'mStartBg'");
    // start_rl fills mLayout, and the failure message names the field, not the id.
    view = finder.findRequiredView(source, R.id.start_rl, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.start_rl, "field 'mLayout'");
    view = finder.findRequiredView(source, R.id.start_bg2, "field 'mStartBg2'");
    target.mStartBg2 = finder.castView(view, R.id.start_bg2, "field 'mStartBg2'");
    view = finder.findRequiredView(source, R.id.start_bg_ad, "field 'mStartBgAd'");
    target.mStartBgAd = finder.castView(view, R.id.start_bg_ad, "field 'mStartBgAd'");
    view = finder.findRequiredView(source, R.id.start_skip_count_down, "field 'mCountDownTextView'");
    target.mCountDownTextView = finder.castView(view, R.id.start_skip_count_down, "field 'mCountDownTextView'");
    // adLayout, without the m prefix, is still required, and its message quotes 'adLayout'.
    view = finder.findRequiredView(source, R.id.start_ad_layout, "field 'adLayout'");
    target.adLayout = finder.castView(view, R.id.start_ad_layout, "field 'adLayout'");
  }

  /**
   * Clears all six fields bind set; add a line here for every view added above.
   */
  @Override public void unbind(T target) {
    target.mStartBg = null;
    target.mLayout = null;
    target.mStartBg2 = null;
    target.mStartBgAd = null;
    target.mCountDownTextView = null;
    target.adLayout = null;
  }
}
