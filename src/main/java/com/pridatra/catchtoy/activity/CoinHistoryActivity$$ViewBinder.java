/*
 * Fills CoinHistoryActivity's views: the coin list, refresh layout, both toolbars, the balance
 * view, and the empty and network-error layouts. bind finds and casts each one by id; unbind nulls
 * them all.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds CoinHistoryActivity's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class CoinHistoryActivity$$ViewBinder<T extends CoinHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // coin_list is bound first, so a layout without it fails here before any other field is set.
    view = finder.findRequiredView(source, R.id.coin_list, "field 'mCoinHistoryRecyclerView'");
    target.mCoinHistoryRecyclerView = finder.castView(view, R.id.coin_list, "field 'mCoinHistoryRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // collapse_toolbar is required alongside toolbar, and both must be present in the layout.
    view = finder.findRequiredView(source, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    target.mCollapseToolbar = finder.castView(view, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    // balance must resolve to the type mBalance is declared as, or castView fails naming mBalance.
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
    target.mBalance = finder.castView(view, R.id.balance, "field 'mBalance'");
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
  }

  /**
   * Clears all seven fields set in bind.
   */
  @Override public void unbind(T target) {
    target.mCoinHistoryRecyclerView = null;
    target.mRefreshLayout = null;
    target.mToolbar = null;
    target.mCollapseToolbar = null;
    target.mBalance = null;
    target.mDataEmptyLayout = null;
    target.mNetworkException = null;
  }
}
