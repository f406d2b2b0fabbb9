/*
 * Connects each view field of a ProfileActivity to the view with the matching id when the screen
 * is set up, and clears those fields again when it is torn down. bind looks up each id in the
 * given source through the finder and casts the found view to the field's declared type. unbind
 * sets the same fields back to null. Both methods cover the same 23 fields, so a view added to one
 * list must also be added to the other.
 */
package com.pridatra.catchtoy.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.widget.CircleImageView;

/**
 * Typed on any ProfileActivity or subclass so one binder serves them all; it writes the target's
 * fields directly, so those fields cannot be private.
 */
public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is followed at once by a cast of the same id, and the shared local only carries
   * the found view between the two calls. The quoted field description goes into the error the
   * finder gives when a required view is absent, so a layout missing several of these ids fails on
   * the first one in this order.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toolbar is stored like any other view here; its navigation click is wired later by the
    // activity itself.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.my_balance, "field 'mMyBalance'");
    target.mMyBalance = finder.castView(view, R.id.my_balance, "field 'mMyBalance'");
    view = finder.findRequiredView(source, R.id.nick_name, "field 'mNickName'");
    target.mNickName = finder.castView(view, R.id.nick_name, "field 'mNickName'");
    view = finder.findRequiredView(source, R.id.id, "field 'mId'");
    target.mId = finder.castView(view, R.id.id, "field 'mId'");
    view = finder.findRequiredView(source, R.id.user_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.user_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
    target.mBalance = finder.castView(view, R.id.balance, "field 'mBalance'");
    view = finder.findRequiredView(source, R.id.logout, "field 'mLogout'");
    target.mLogout = finder.castView(view, R.id.logout, "field 'mLogout'");
    view = finder.findRequiredView(source, R.id.mine_invite, "field 'mMyInviteCode'");
    target.mMyInviteCode = finder.castView(view, R.id.mine_invite, "field 'mMyInviteCode'");
    view = finder.findRequiredView(source, R.id.item_invite, "field 'mInviteLayout'");
    target.mInviteLayout = finder.castView(view, R.id.item_invite, "field 'mInviteLayout'");
    view = finder.findRequiredView(source, R.id.item_coin_record, "field 'mCoinRecord'");
    target.mCoinRecord = finder.castView(view, R.id.item_coin_record, "field 'mCoinRecord'");
    view = finder.findRequiredView(source, R.id.item_bind_invite_code, "field 'mBindInviteCode'");
    target.mBindInviteCode = finder.castView(view, R.id.item_bind_invite_code, "field 'mBindInviteCode'");
    view = finder.findRequiredView(source, R.id.item_my_toys, "field 'mMyToys'");
    target.mMyToys = finder.castView(view, R.id.item_my_toys, "field 'mMyToys'");
    view = finder.findRequiredView(source, R.id.item_yinsi, "field 'mYinsi'");
    target.mYinsi = finder.castView(view, R.id.item_yinsi, "field 'mYinsi'");
    view = finder.findRequiredView(source, R.id.item_xieyi, "field 'mXieyi'");
    target.mXieyi = finder.castView(view, R.id.item_xieyi, "field 'mXieyi'");
    view = finder.findRequiredView(source, R.id.game_music, "field 'mBgMusic'");
    target.mBgMusic = finder.castView(view, R.id.game_music, "field 'mBgMusic'");
    view = finder.findRequiredView(source, R.id.bg_music_switch, "field 'mBgMusicSwitch'");
    target.mBgMusicSwitch = finder.castView(view, R.id.bg_music_switch, "field 'mBgMusicSwitch'");
    view = finder.findRequiredView(source, R.id.game_effect, "field 'mGameEffect'");
    target.mGameEffect = finder.castView(view, R.id.game_effect, "field 'mGameEffect'");
    view = finder.findRequiredView(source, R.id.game_effect_switch, "field 'mGameEffectSwitch'");
    target.mGameEffectSwitch = finder.castView(view, R.id.game_effect_switch, "field 'mGameEffectSwitch'");
    view = finder.findRequiredView(source, R.id.item_cache, "field 'mBtnCache'");
    target.mBtnCache = finder.castView(view, R.id.item_cache, "field 'mBtnCache'");
    view = finder.findRequiredView(source, R.id.mine_head_layout, "field 'headLayout'");
    target.headLayout = finder.castView(view, R.id.mine_head_layout, "field 'headLayout'");
    view = finder.findRequiredView(source, R.id.user_icon_border, "field 'ivBorder'");
    target.ivBorder = finder.castView(view, R.id.user_icon_border, "field 'ivBorder'");
    // The custom menu list is only bound here; its layout manager and adapter are set by the
    // activity after binding.
    view = finder.findRequiredView(source, R.id.rv_custom_menu, "field 'rvMenu'");
    target.rvMenu = finder.castView(view, R.id.rv_custom_menu, "field 'rvMenu'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollview'");
    target.mScrollview = finder.castView(view, R.id.scroll_view, "field 'mScrollview'");
  }

  /**
   * Drops the activity's references to its views so it no longer holds them after unbinding; the
   * views themselves are not changed, and any of these fields read afterwards is null.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mMyBalance = null;
    target.mNickName = null;
    target.mId = null;
    target.mIcon = null;
    target.mBalance = null;
    target.mLogout = null;
    target.mMyInviteCode = null;
    target.mInviteLayout = null;
    target.mCoinRecord = null;
    target.mBindInviteCode = null;
    target.mMyToys = null;
    target.mYinsi = null;
    target.mXieyi = null;
    target.mBgMusic = null;
    target.mBgMusicSwitch = null;
    target.mGameEffect = null;
    target.mGameEffectSwitch = null;
    target.mBtnCache = null;
    target.headLayout = null;
    target.ivBorder = null;
    target.rvMenu = null;
    target.mScrollview = null;
  }
}
