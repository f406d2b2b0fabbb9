/*
 * Fills RechargeActivity's twelve views: the toolbar, the capital choices, the count, the two pay
 * views and the balance. bind finds each id in source and casts it to its field's declared type,
 * failing on the first missing or mismatched view; unbind nulls every field.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

/**
 * Binds RechargeActivity's @Bind fields by id. Every view is required: a missing id fails with the
 * field name in the message.
 */
public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    // The six numbered capital views are each required and bound in the order below, so a layout
    // missing any of them stops bind at that field.
    view = finder.findRequiredView(source, R.id.capital_1998, "field 'mCapital1998'");
    target.mCapital1998 = finder.castView(view, R.id.capital_1998, "field 'mCapital1998'");
    view = finder.findRequiredView(source, R.id.capital_10, "field 'mCapital10'");
    target.mCapital10 = finder.castView(view, R.id.capital_10, "field 'mCapital10'");
    view = finder.findRequiredView(source, R.id.capital_30, "field 'mCapital30'");
    target.mCapital30 = finder.castView(view, R.id.capital_30, "field 'mCapital30'");
    view = finder.findRequiredView(source, R.id.capital_98, "field 'mCapital98'");
    target.mCapital98 = finder.castView(view, R.id.capital_98, "field 'mCapital98'");
    view = finder.findRequiredView(source, R.id.capital_298, "field 'mCapital298'");
    target.mCapital298 = finder.castView(view, R.id.capital_298, "field 'mCapital298'");
    view = finder.findRequiredView(source, R.id.capital_698, "field 'mCapital698'");
    target.mCapital698 = finder.castView(view, R.id.capital_698, "field 'mCapital698'");
    // mCapitalOtherValue is a separate required view besides the six named by number.
    view = finder.findRequiredView(source, R.id.capital_other_value, "field 'mCapitalOtherValue'");
    target.mCapitalOtherValue = finder.castView(view, R.id.capital_other_value, "field 'mCapitalOtherValue'");
    // MyToysActivity's binder shares the count id name; each lookup searches only this source.
    view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
    target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
    // mAliPay and mWeChatPay are found before mBalance, and each cast must match its field's
    // declared type.
    view = finder.findRequiredView(source, R.id.ali_pay, "field 'mAliPay'");
    target.mAliPay = finder.castView(view, R.id.ali_pay, "field 'mAliPay'");
    view = finder.findRequiredView(source, R.id.wechat_pay, "field 'mWeChatPay'");
    target.mWeChatPay = finder.castView(view, R.id.wechat_pay, "field 'mWeChatPay'");
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
    target.mBalance = finder.castView(view, R.id.balance, "field 'mBalance'");
  }

  /**
   * Nulls all twelve fields bind set, so a view added above needs its line here too.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mCapital1998 = null;
    target.mCapital10 = null;
    target.mCapital30 = null;
    target.mCapital98 = null;
    target.mCapital298 = null;
    target.mCapital698 = null;
    target.mCapitalOtherValue = null;
    target.mCount = null;
    target.mAliPay = null;
    target.mWeChatPay = null;
    target.mBalance = null;
  }
}
