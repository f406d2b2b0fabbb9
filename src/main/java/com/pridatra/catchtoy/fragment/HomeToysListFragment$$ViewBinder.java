/*
 * Connects five view fields of HomeToysListFragment to views found by id in an inflated layout,
 * and clears them again. bind looks up each id in source through the Finder, requires the view to
 * exist, casts it to the field's type and stores it. unbind sets the same five fields back to null
 * so the fragment no longer holds those views.
 */
package com.pridatra.catchtoy.fragment;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class HomeToysListFragment$$ViewBinder<T extends HomeToysListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The quoted field name goes into the error ButterKnife raises when the id is missing from the
    // layout.
    target.mToysRecyclerView = finder.castView(finder.findRequiredView(source, R.id.toys_list, "field 'mToysRecyclerView'"), R.id.toys_list, "field 'mToysRecyclerView'");
    target.mRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'"), R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mNetworkException = finder.castView(finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'"), R.id.network_exception_layout, "field 'mNetworkException'");
    target.mDataEmptyLayout = finder.castView(finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'"), R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mScrollTopBtn = finder.castView(finder.findRequiredView(source, R.id.btn_scroll_top, "field 'mScrollTopBtn'"), R.id.btn_scroll_top, "field 'mScrollTopBtn'");
  }

  @Override
  public void unbind(T target) {
    // Must null exactly the fields bind assigns, so keep both lists in step when adding a view.
    target.mToysRecyclerView = null;
    target.mRefreshLayout = null;
    target.mNetworkException = null;
    target.mDataEmptyLayout = null;
    target.mScrollTopBtn = null;
  }
}
