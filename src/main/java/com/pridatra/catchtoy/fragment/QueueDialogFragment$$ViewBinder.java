/*
 * Finds QueueDialogFragment's countdown, play and cancel views inside source and assigns each to
 * its field on the target. unbind clears all three, so no view outlives the dialog's view.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds QueueDialogFragment's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class QueueDialogFragment$$ViewBinder<T extends QueueDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails at once if the layout lacks the id, so a renamed id shows up as soon as
    // the dialog opens.
    view = finder.findRequiredView(source, R.id.count_down, "field 'mCountDownView'");
    target.mCountDownView = finder.castView(view, R.id.count_down, "field 'mCountDownView'");
    view = finder.findRequiredView(source, R.id.to_play, "field 'mToPlayGame'");
    target.mToPlayGame = finder.castView(view, R.id.to_play, "field 'mToPlayGame'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.cancel, "field 'mCancel'");
  }

  /**
   * Clears the three fields in the same set bind fills; a field added to bind must be cleared here
   * too.
   */
  @Override public void unbind(T target) {
    target.mCountDownView = null;
    target.mToPlayGame = null;
    target.mCancel = null;
  }
}
