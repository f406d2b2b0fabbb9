/*
 * Looks up each of WebActivity's four views by id in the given source, casts it to the field's
 * type and stores it; unbind clears the same four fields so the activity no longer holds the
 * views.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds WebActivity's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run in this order, so if a later id is missing, the fields bound before it are
    // already set when the lookup fails.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // castView converts the view to the field's declared type; a view of another class fails here
    // with the same field text.
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.container, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.container, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.detail_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.detail_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkExceptionLayout'");
    target.mNetworkExceptionLayout = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkExceptionLayout'");
  }

  /**
   * Sets to null exactly the fields that bind sets, so any new bound field must be added to both
   * methods.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mWebView = null;
    target.mSwipeRefreshLayout = null;
    target.mNetworkExceptionLayout = null;
  }
}
