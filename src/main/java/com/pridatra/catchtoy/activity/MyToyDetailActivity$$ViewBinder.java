/*
 * Connects the view fields of MyToyDetailActivity to the views in its inflated layout.
 * ButterKnife.bind(this) in the activity reaches bind, which looks up each view by its resource id
 * in the source and stores it, cast to the field's declared type, in the matching field. unbind
 * clears the same seventeen fields. bind must run after the layout has been set as the content
 * view, or every lookup fails.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class MyToyDetailActivity$$ViewBinder<T extends MyToyDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for each lookup, and only the cast result is kept in the
        // target.
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
        target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
        view = finder.findRequiredView(source, R.id.icon, "field 'mToyIcon'");
        target.mToyIcon = finder.castView(view, R.id.icon, "field 'mToyIcon'");
        view = finder.findRequiredView(source, R.id.toy_name, "field 'mToyName'");
        target.mToyName = finder.castView(view, R.id.toy_name, "field 'mToyName'");
        view = finder.findRequiredView(source, R.id.time_stamp, "field 'mTimestamp'");
        target.mTimestamp = finder.castView(view, R.id.time_stamp, "field 'mTimestamp'");
        view = finder.findRequiredView(source, R.id.toy_id, "field 'mToyId'");
        target.mToyId = finder.castView(view, R.id.toy_id, "field 'mToyId'");
        view = finder.findRequiredView(source, R.id.status, "field 'mStatus'");
        target.mStatus = finder.castView(view, R.id.status, "field 'mStatus'");
        view = finder.findRequiredView(source, R.id.post_layout, "field 'mPostLayout'");
        target.mPostLayout = finder.castView(view, R.id.post_layout, "field 'mPostLayout'");
        view = finder.findRequiredView(source, R.id.go_post, "field 'mGoPostButton'");
        target.mGoPostButton = finder.castView(view, R.id.go_post, "field 'mGoPostButton'");
        view = finder.findRequiredView(source, R.id.posted_layout, "field 'mPostedLayout'");
        target.mPostedLayout = finder.castView(view, R.id.posted_layout, "field 'mPostedLayout'");
        view = finder.findRequiredView(source, R.id.posted_source, "field 'mPostedSource'");
        target.mPostedSource = finder.castView(view, R.id.posted_source, "field 'mPostedSource'");
        view = finder.findRequiredView(source, R.id.posted_monitor_id, "field 'mPostedMonitorId'");
        target.mPostedMonitorId = finder.castView(view, R.id.posted_monitor_id, "field 'mPostedMonitorId'");
        view = finder.findRequiredView(source, R.id.info_layout, "field 'mInfoLayout'");
        target.mInfoLayout = finder.castView(view, R.id.info_layout, "field 'mInfoLayout'");
        view = finder.findRequiredView(source, R.id.tips, "field 'mTipTextView'");
        target.mTipTextView = finder.castView(view, R.id.tips, "field 'mTipTextView'");
        view = finder.findRequiredView(source, R.id.toy_category_layout, "field 'mCategoryLayout'");
        target.mCategoryLayout = finder.castView(view, R.id.toy_category_layout, "field 'mCategoryLayout'");
        view = finder.findRequiredView(source, R.id.toy_category, "field 'mToyCategory'");
        target.mToyCategory = finder.castView(view, R.id.toy_category, "field 'mToyCategory'");
    }

    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mRefreshLayout = null;
        target.mNetworkException = null;
        target.mToyIcon = null;
        target.mToyName = null;
        target.mTimestamp = null;
        target.mToyId = null;
        target.mStatus = null;
        target.mPostLayout = null;
        target.mGoPostButton = null;
        target.mPostedLayout = null;
        target.mPostedSource = null;
        target.mPostedMonitorId = null;
        target.mInfoLayout = null;
        target.mTipTextView = null;
        target.mCategoryLayout = null;
        target.mToyCategory = null;
    }
}
