/*
 * Connects ChargeBillActivity's list screen views: its refresh layout, list, bars, and empty and
 * network-error layouts. bind finds each id in source and casts it to the field's declared type;
 * unbind sets every field back to null.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds ChargeBillActivity's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class ChargeBillActivity$$ViewBinder<T extends ChargeBillActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in field order and stop at the first missing id, so fields assigned before it keep
   * their views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // GameHistoryActivity's binder uses the same ids; each lookup searches only its own source, so
    // the names may repeat across layouts.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.bill_list, "field 'mBillListRecyclerView'");
    target.mBillListRecyclerView = finder.castView(view, R.id.bill_list, "field 'mBillListRecyclerView'");
    view = finder.findRequiredView(source, R.id.appbar_layout, "field 'mBarLayout'");
    target.mBarLayout = finder.castView(view, R.id.appbar_layout, "field 'mBarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
  }

  /**
   * Nulls the six fields bind filled, so the activity stops referencing them.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mBillListRecyclerView = null;
    target.mBarLayout = null;
    target.mToolbar = null;
    target.mDataEmptyLayout = null;
    target.mNetworkException = null;
  }
}
