/*
 * Fills and clears the @Bind view fields of CatchResultDialogFragment for ButterKnife. bind looks
 * up each required view by id in source and casts it to the field's type. A missing id or a wrong
 * view type therefore fails at bind time, with the quoted field name in the message. unbind nulls
 * the same eight fields.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class CatchResultDialogFragment$$ViewBinder<T extends CatchResultDialogFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.retry, "field 'mRetry'");
		target.mRetry = finder.castView(view, R.id.retry, "field 'mRetry'");
		view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
		target.mCancel = finder.castView(view, R.id.cancel, "field 'mCancel'");
		view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
		view = finder.findRequiredView(source, R.id.win_layout, "field 'mResultLayout'");
		target.mResultLayout = finder.castView(view, R.id.win_layout, "field 'mResultLayout'");
		view = finder.findRequiredView(source, R.id.win_bg, "field 'mWin'");
		target.mWin = finder.castView(view, R.id.win_bg, "field 'mWin'");
		view = finder.findRequiredView(source, R.id.suc_bg2, "field 'mSucBg2'");
		target.mSucBg2 = finder.castView(view, R.id.suc_bg2, "field 'mSucBg2'");
		view = finder.findRequiredView(source, R.id.win_wawa_bg, "field 'mWawa'");
		target.mWawa = finder.castView(view, R.id.win_wawa_bg, "field 'mWawa'");
		view = finder.findRequiredView(source, R.id.info, "field 'mInfo'");
		target.mInfo = finder.castView(view, R.id.info, "field 'mInfo'");
	}

	/**
	 * Releasing every view reference lets the old view hierarchy be collected once the fragment's
	 * view is gone. Keep this list in step with bind.
	 */
	@Override
	public void unbind(T target) {
		target.mRetry = null;
		target.mCancel = null;
		target.mTitle = null;
		target.mResultLayout = null;
		target.mWin = null;
		target.mSucBg2 = null;
		target.mWawa = null;
		target.mInfo = null;
	}
}
