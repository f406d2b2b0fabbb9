/*
 * Finds PlayerShowDialogFragment's close button and player list inside source and assigns them to
 * the target. unbind nulls both, so the fragment drops its views when its view is torn down.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds PlayerShowDialogFragment's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class PlayerShowDialogFragment$$ViewBinder<T extends PlayerShowDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.dialog_close, "field 'ivClose'");
    // The list must be of the type the field declares, or castView fails and names
    // recyclePlayerView.
    view = finder.findRequiredView(source, R.id.rv_player_list, "field 'recyclePlayerView'");
    target.recyclePlayerView = finder.castView(view, R.id.rv_player_list, "field 'recyclePlayerView'");
  }

  /**
   * Any use of ivClose or recyclePlayerView after this call meets null.
   */
  @Override public void unbind(T target) {
    target.ivClose = null;
    target.recyclePlayerView = null;
  }
}
