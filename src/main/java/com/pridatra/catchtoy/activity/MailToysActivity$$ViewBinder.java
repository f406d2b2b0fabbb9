/*
 * Connects MailToysActivity's widget fields to the views in its inflated layout, and later
 * releases them. ButterKnife calls bind once the content view exists and unbind when the activity
 * lets go of its views. bind looks up each view by resource id and casts it to the type of the
 * matching field. unbind sets each of the same fields back to null. Both methods cover the same
 * eighteen fields, so a field added to one must also be added to the other.
 */
package com.pridatra.catchtoy.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class MailToysActivity$$ViewBinder<T extends MailToysActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Called from ButterKnife.bind(this) in onCreate, after setContentView, so every id lookup
     * runs against the inflated activity_mail_toys layout; `source` is the activity itself.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each found view is cast and stored in the
        // target right away, before the next lookup.
        View view;
        // findRequiredView treats a missing id as an error, and the quoted string names the field
        // in that error, so each id below must exist in the layout or binding fails on the first
        // one that is missing.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        // castView converts the found View to the field's declared type, here Toolbar, so a layout
        // view of a different class fails at this point rather than at first use.
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.toys_list, "field 'mToysRecyclerView'");
        target.mToysRecyclerView = finder.castView(view, R.id.toys_list, "field 'mToysRecyclerView'");
        view = finder.findRequiredView(source, R.id.network_exception_layout, "field 'mNetworkException'");
        target.mNetworkException = finder.castView(view, R.id.network_exception_layout, "field 'mNetworkException'");
        view = finder.findRequiredView(source, R.id.has_address, "field 'mHasAddressLayout'");
        target.mHasAddressLayout = finder.castView(view, R.id.has_address, "field 'mHasAddressLayout'");
        view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
        target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
        view = finder.findRequiredView(source, R.id.name_and_phone, "field 'mNameAndPhone'");
        target.mNameAndPhone = finder.castView(view, R.id.name_and_phone, "field 'mNameAndPhone'");
        view = finder.findRequiredView(source, R.id.modify_address, "field 'mModifyAddress'");
        target.mModifyAddress = finder.castView(view, R.id.modify_address, "field 'mModifyAddress'");
        view = finder.findRequiredView(source, R.id.no_address, "field 'mNoAddressLayout'");
        target.mNoAddressLayout = finder.castView(view, R.id.no_address, "field 'mNoAddressLayout'");
        view = finder.findRequiredView(source, R.id.set_address, "field 'mSetAddress'");
        target.mSetAddress = finder.castView(view, R.id.set_address, "field 'mSetAddress'");
        view = finder.findRequiredView(source, R.id.checkbox, "field 'mAllCheckBox'");
        target.mAllCheckBox = finder.castView(view, R.id.checkbox, "field 'mAllCheckBox'");
        view = finder.findRequiredView(source, R.id.count, "field 'mCount'");
        target.mCount = finder.castView(view, R.id.count, "field 'mCount'");
        view = finder.findRequiredView(source, R.id.select_all_layout, "field 'mSelectAllLayout'");
        target.mSelectAllLayout = finder.castView(view, R.id.select_all_layout, "field 'mSelectAllLayout'");
        view = finder.findRequiredView(source, R.id.mail_cost, "field 'mMailCost'");
        target.mMailCost = finder.castView(view, R.id.mail_cost, "field 'mMailCost'");
        view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirmButton'");
        target.mConfirmButton = finder.castView(view, R.id.confirm, "field 'mConfirmButton'");
        // The tip, coupon and coupon-text fields are named without the m prefix; the strings quote
        // them exactly as declared so that error messages match the field names.
        view = finder.findRequiredView(source, R.id.mail_tips, "field 'TipLayout'");
        target.TipLayout = finder.castView(view, R.id.mail_tips, "field 'TipLayout'");
        view = finder.findRequiredView(source, R.id.mail_coupon, "field 'CouponLayout'");
        target.CouponLayout = finder.castView(view, R.id.mail_coupon, "field 'CouponLayout'");
        view = finder.findRequiredView(source, R.id.coupon_name, "field 'tvCouponName'");
        target.tvCouponName = finder.castView(view, R.id.coupon_name, "field 'tvCouponName'");
        view = finder.findRequiredView(source, R.id.coupon_date, "field 'tvCouponDate'");
        target.tvCouponDate = finder.castView(view, R.id.coupon_date, "field 'tvCouponDate'");
    }

    /**
     * Nulling each field in the same set that bind filled drops the activity's references to its
     * views; after this, any code that touches these fields sees null.
     */
    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mToysRecyclerView = null;
        target.mNetworkException = null;
        target.mHasAddressLayout = null;
        target.mAddress = null;
        target.mNameAndPhone = null;
        target.mModifyAddress = null;
        target.mNoAddressLayout = null;
        target.mSetAddress = null;
        target.mAllCheckBox = null;
        target.mCount = null;
        target.mSelectAllLayout = null;
        target.mMailCost = null;
        target.mConfirmButton = null;
        target.TipLayout = null;
        target.CouponLayout = null;
        target.tvCouponName = null;
        target.tvCouponDate = null;
    }
}
