/*
 * Fills MainActivity2's eight views: the window's content frame, the collapsing toolbar and
 * toolbar, the error and empty layouts, the home tabs and pager, and the banner. bind finds each
 * id in source and casts it to the field's declared type; unbind nulls the same eight fields.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds MainActivity2's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class MainActivity2$$ViewBinder<T extends MainActivity2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // android.R.id.content is the window's content frame, not a view of the layout.
    view = finder.findRequiredView(source, android.R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, android.R.id.content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    target.mCollapseToolbar = finder.castView(view, R.id.collapse_toolbar, "field 'mCollapseToolbar'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
    target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
    view = finder.findRequiredView(source, R.id.data_empty, "field 'mDataEmptyLayout'");
    target.mDataEmptyLayout = finder.castView(view, R.id.data_empty, "field 'mDataEmptyLayout'");
    // tablayout_home_page and viewpager_home_page are both required, and the tabs are found first,
    // so a missing pager fails after mTabLayoutHome is already set.
    view = finder.findRequiredView(source, R.id.tablayout_home_page, "field 'mTabLayoutHome'");
    target.mTabLayoutHome = finder.castView(view, R.id.tablayout_home_page, "field 'mTabLayoutHome'");
    view = finder.findRequiredView(source, R.id.viewpager_home_page, "field 'mViewPagerHome'");
    target.mViewPagerHome = finder.castView(view, R.id.viewpager_home_page, "field 'mViewPagerHome'");
    // The banner id fills mBannerPager, and errors quote the field name, not the id.
    view = finder.findRequiredView(source, R.id.banner, "field 'mBannerPager'");
    target.mBannerPager = finder.castView(view, R.id.banner, "field 'mBannerPager'");
    // toolbar comes last here, unlike in MachinesActivity's binder; the order only changes which
    // missing view is reported first.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  /**
   * Clears every field bind set, mContent included; keep both lists in step.
   */
  @Override public void unbind(T target) {
    target.mContent = null;
    target.mCollapseToolbar = null;
    target.mNetworkException = null;
    target.mDataEmptyLayout = null;
    target.mTabLayoutHome = null;
    target.mViewPagerHome = null;
    target.mBannerPager = null;
    target.mToolbar = null;
  }
}
