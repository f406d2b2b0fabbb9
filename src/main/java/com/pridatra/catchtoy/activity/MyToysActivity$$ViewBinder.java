/*
 * Fills MyToysActivity's nine views: the toolbars, the refresh layout and toy list, the error and
 * empty layouts, and the user header. bind finds each id in source and casts it to its field's
 * type, stopping at the first missing one; unbind nulls every field.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds MyToysActivity's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class MyToysActivity$$ViewBinder<T extends MyToysActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    target.mCollapseToolbar = finder.castView(view, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    // The refresh layout is found before toys_list, so a missing list fails after mRefreshLayout
    // is already set.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.toys_list, "field 'mToysRecyclerView'");
    target.mToysRecyclerView = finder.castView(view, R.id.toys_list, "field 'mToysRecyclerView'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    // user_icon fills mIcon and nick_name fills mNickName, and the error text quotes the field
    // names.
    view = finder.findRequiredView(source, R.id.user_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.user_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'mNickName'");
    target.mNickName = finder.castView(view, R.id.nick_name, "field 'mNickName'");
    // RechargeActivity's binder also uses the count id for its own mCount; each lookup searches
    // only its own source.
    view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
  }

  /**
   * Nulls all nine fields bind set.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mCollapseToolbar = null;
    target.mRefreshLayout = null;
    target.mToysRecyclerView = null;
    target.mNetworkException = null;
    target.mDataEmptyLayout = null;
    target.mIcon = null;
    target.mNickName = null;
    target.mCount = null;
  }
}
