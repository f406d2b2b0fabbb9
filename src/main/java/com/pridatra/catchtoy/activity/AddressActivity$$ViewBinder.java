/*
 * Fills AddressActivity's view fields from its content. bind looks up each id in source and casts
 * the view to the field's type; unbind clears the same six fields so the activity stops holding
 * views.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds AddressActivity's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class AddressActivity$$ViewBinder<T extends AddressActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds a view and then casts it; a view of the wrong class fails at castView
   * with the same field text.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.area, "field 'mArea'");
    target.mArea = finder.castView(view, R.id.area, "field 'mArea'");
    // The detail id fills mAddress, and the message quotes the field, not the id.
    view = finder.findRequiredView(source, R.id.detail, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.detail, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.remark, "field 'mRemark'");
    target.mRemark = finder.castView(view, R.id.remark, "field 'mRemark'");
  }

  /**
   * Must null exactly the fields bind set, so a field added to bind needs a line here too.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mName = null;
    target.mPhone = null;
    target.mArea = null;
    target.mAddress = null;
    target.mRemark = null;
  }
}
