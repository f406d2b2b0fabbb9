/*
 * Copies six views from the inflated layout into the matching fields of the activity it is given,
 * and clears those fields again. bind must run after the layout exists, because every lookup is
 * required. unbind sets each of the six fields back to null so the activity no longer holds the
 * views.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class PandaSendPlayerShowActvitiyOld$$ViewBinder<T extends PandaSendPlayerShowActvitiyOld> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found by id and then cast to its field's type. The quoted text names the field
    // in the error raised when the view is missing or has the wrong type.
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

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mPhotoRecycleView = null;
    target.tvContentLength = null;
    target.etContent = null;
    target.exampleLayout = null;
    target.mBannerPager = null;
  }
}
