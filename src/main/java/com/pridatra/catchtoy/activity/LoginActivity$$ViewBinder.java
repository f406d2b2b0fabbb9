/*
 * Looks up seven required views in the login layout and stores each one in the matching
 * LoginActivity field. The unbind method clears those same seven fields again.
 */
package com.pridatra.catchtoy.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each view is fetched with findRequiredView, so a layout that lacks any of these ids fails
     * during binding instead of leaving a null field. The quoted field name is the description
     * reported in that failure. castView turns the found View into the declared type of the field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.loginLayout = finder.castView(finder.findRequiredView(source, R.id.login_main_layout,"field 'loginLayout'"),R.id.login_main_layout,"field 'loginLayout'");
    target.mUserRules = finder.castView(finder.findRequiredView(source, R.id.rules1,"field 'mUserRules'"),R.id.rules1,"field 'mUserRules'");
    target.mYinsiRules = finder.castView(finder.findRequiredView(source, R.id.rules2,"field 'mYinsiRules'"),R.id.rules2,"field 'mYinsiRules'");
    target.mLogin = finder.castView(finder.findRequiredView(source, R.id.login,"field 'mLogin'"),R.id.login,"field 'mLogin'");
    target.mQQLogin = finder.castView(finder.findRequiredView(source, R.id.qq_login,"field 'mQQLogin'"),R.id.qq_login,"field 'mQQLogin'");
    target.ivLogin = finder.castView(finder.findRequiredView(source, R.id.login_bg, "field 'ivLogin'"),R.id.login_bg,"field 'ivLogin'");
    target.mAgreeButton = finder.castView(finder.findRequiredView(source, R.id.radio_btn,"field 'mAgreeButton'"),R.id.radio_btn,"field 'mAgreeButton'");
}

    /**
     * Sets all seven references to null so the target holds no views after unbinding. Every field
     * assigned in bind is cleared here, so both methods must change together.
     */
    @Override
    public void unbind(T target) {
        target.loginLayout = null;
        target.mUserRules = null;
        target.mYinsiRules = null;
        target.mLogin = null;
        target.mQQLogin = null;
        target.ivLogin = null;
        target.mAgreeButton = null;
    }
}
