/*
 * Stores PostToyConfirmDialogFragment's cancel and retry views on the target after finding them in
 * source. unbind clears both references again.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds PostToyConfirmDialogFragment's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class PostToyConfirmDialogFragment$$ViewBinder<T extends PostToyConfirmDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Ids resolve only inside source, so this cancel id works here and in the queue dialog's
    // layout alike.
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.cancel, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.retry, "field 'mRetry'");
    target.mRetry = finder.castView(view, R.id.retry, "field 'mRetry'");
  }

  /**
   * Call once the dialog's view is destroyed; the buttons then read null.
   */
  @Override public void unbind(T target) {
    target.mCancel = null;
    target.mRetry = null;
  }
}
