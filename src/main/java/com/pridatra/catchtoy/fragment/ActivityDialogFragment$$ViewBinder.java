/*
 * Looks up ActivityDialogFragment's image and close views inside source and stores them on the
 * target. unbind clears the same fields, so the fragment keeps no views after its view is gone.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds ActivityDialogFragment's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class ActivityDialogFragment$$ViewBinder<T extends ActivityDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView checks the found view against the field's type and fails naming the field if it
    // does not match.
    view = finder.findRequiredView(source, R.id.activity_img, "field 'mActivityImg'");
    target.mActivityImg = finder.castView(view, R.id.activity_img, "field 'mActivityImg'");
    view = finder.findRequiredView(source, R.id.close_activity, "field 'mCloseActivity'");
    target.mCloseActivity = finder.castView(view, R.id.close_activity, "field 'mCloseActivity'");
  }

  /**
   * After this, both fields read null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mActivityImg = null;
    target.mCloseActivity = null;
  }
}
