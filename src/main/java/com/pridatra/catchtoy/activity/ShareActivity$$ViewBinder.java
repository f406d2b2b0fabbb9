/*
 * Fills ShareActivity's nine views: the toolbar, the share image, four share targets, the
 * network-error layout, the share layout and the refresh layout. bind finds and casts each by id;
 * unbind nulls them all.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds ShareActivity's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // share_img fills mShare, and the error text quotes the field name.
    view = finder.findRequiredView(source, R.id.share_img, "field 'mShare'");
    target.mShare = finder.castView(view, R.id.share_img, "field 'mShare'");
    // The four share targets are separate required views found in this order, so a missing one
    // stops bind there.
    view = finder.findRequiredView(source, R.id.share_to_friend, "field 'mShareToFriend'");
    target.mShareToFriend = finder.castView(view, R.id.share_to_friend, "field 'mShareToFriend'");
    view = finder.findRequiredView(source, R.id.share_to_circle, "field 'mShareToCircle'");
    target.mShareToCircle = finder.castView(view, R.id.share_to_circle, "field 'mShareToCircle'");
    view = finder.findRequiredView(source, R.id.share_to_qq, "field 'mShareToQQ'");
    target.mShareToQQ = finder.castView(view, R.id.share_to_qq, "field 'mShareToQQ'");
    view = finder.findRequiredView(source, R.id.share_to_q_zone, "field 'mShareToQZone'");
    target.mShareToQZone = finder.castView(view, R.id.share_to_q_zone, "field 'mShareToQZone'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
    // network_exception_layout is found before share_layout and swipe_refresh_layout, so it is
    // already set even if either of those is missing.
    view = finder.findRequiredView(source, R.id.share_layout, "field 'mShareLayout'");
    target.mShareLayout = finder.castView(view, R.id.share_layout, "field 'mShareLayout'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
  }

  /**
   * Nulls all nine fields set in bind.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mShare = null;
    target.mShareToFriend = null;
    target.mShareToCircle = null;
    target.mShareToQQ = null;
    target.mShareToQZone = null;
    target.mNetworkException = null;
    target.mShareLayout = null;
    target.mRefreshLayout = null;
  }
}
