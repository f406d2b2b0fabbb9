/*
 * Fills BindInviteCodeActivity's views. bind finds each id in source and casts it to its field's
 * type; unbind clears all six fields so the activity no longer holds them.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds BindInviteCodeActivity's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class BindInviteCodeActivity$$ViewBinder<T extends BindInviteCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.invite_code, "field 'mInviteCode'");
    target.mInviteCode = finder.castView(view, R.id.invite_code, "field 'mInviteCode'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirm'");
    target.mConfirm = finder.castView(view, R.id.confirm, "field 'mConfirm'");
    // bind_layout and bond_layout are both required, so the layout must contain both at once.
    view = finder.findRequiredView(source, R.id.bind_layout, "field 'mBindLayout'");
    target.mBindLayout = finder.castView(view, R.id.bind_layout, "field 'mBindLayout'");
    view = finder.findRequiredView(source, R.id.bond_layout, "field 'mBondLayout'");
    target.mBondLayout = finder.castView(view, R.id.bond_layout, "field 'mBondLayout'");
    // The bond_invite_code id fills mBondTextView, and a missing view is reported by that field
    // name.
    view = finder.findRequiredView(source, R.id.bond_invite_code, "field 'mBondTextView'");
    target.mBondTextView = finder.castView(view, R.id.bond_invite_code, "field 'mBondTextView'");
  }

  /**
   * Clears the same fields bind set; keep the two lists matched when adding a view.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mInviteCode = null;
    target.mConfirm = null;
    target.mBindLayout = null;
    target.mBondLayout = null;
    target.mBondTextView = null;
  }
}
