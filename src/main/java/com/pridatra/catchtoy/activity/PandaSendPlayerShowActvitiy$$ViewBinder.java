/*
 * Binds six views of the player show screen to the activity's fields and clears them again. bind
 * looks up each view by id in the given source and casts it to the field's type, and unbind sets
 * the same fields back to null.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import com.pridatra.catchtoy.R;

public class PandaSendPlayerShowActvitiy$$ViewBinder<T extends PandaSendPlayerShowActvitiy> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, and the quoted text names the field in the error raised when the
   * layout has no view with that id.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.rv_send_playershow, "field 'mPhotoRecycleView'");
    target.mPhotoRecycleView = finder.castView(view, R.id.rv_send_playershow, "field 'mPhotoRecycleView'");
    view = finder.findRequiredView(source, R.id.tv_player_show_content_length, "field 'tvContentLength'");
    target.tvContentLength = finder.castView(view, R.id.tv_player_show_content_length, "field 'tvContentLength'");
    view = finder.findRequiredView(source, R.id.tv_player_show_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.tv_player_show_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.show_example_layout, "field 'exampleLayout'");
    target.exampleLayout = finder.castView(view, R.id.show_example_layout, "field 'exampleLayout'");
    view = finder.findRequiredView(source, R.id.banner, "field 'mBannerPager'");
    target.mBannerPager = finder.castView(view, R.id.banner, "field 'mBannerPager'");
  }

  /**
   * After this call every bound field is null, so the activity must not touch these views again.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mPhotoRecycleView = null;
    target.tvContentLength = null;
    target.etContent = null;
    target.exampleLayout = null;
    target.mBannerPager = null;
  }
}
