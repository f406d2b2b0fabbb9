/*
 * Binds ChangeNickDialogFragment's cancel and confirm buttons and its name field by id for
 * ButterKnife, and fails at bind time if a required view is missing. unbind nulls the same three
 * fields so the view hierarchy is not held.
 */
package com.pridatra.catchtoy.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class ChangeNickDialogFragment$$ViewBinder<T extends ChangeNickDialogFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
		target.mCancel = finder.castView(view, R.id.cancel, "field 'mCancel'");
		view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirm'");
		target.mConfirm = finder.castView(view, R.id.confirm, "field 'mConfirm'");
		view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
		target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
	}

	@Override
	public void unbind(T target) {
		target.mCancel = null;
		target.mConfirm = null;
		target.etName = null;
	}
}
