/*
 * Connects each view field of PlayActivity to its view in the inflated layout, and clears those
 * fields again. bind walks a fixed list of layout ids. For each one it has the Finder look the
 * view up inside source, cast it to the field's declared type and store it on the target. unbind
 * sets every one of those fields back to null. Every lookup is required, so bind only works once
 * the activity's content view is set, which is why PlayActivity calls ButterKnife.bind right after
 * setContentView in onCreate.
 */
package com.pridatra.catchtoy.activity;

import android.view.View;

import com.pridatra.catchtoy.R;

/**
 * Assigns the target's fields directly, so those fields in PlayActivity need at least package
 * access and this class has to stay in the same package. The type bound on T lets one binder serve
 * PlayActivity and any subclass of it.
 */
public class PlayActivity$$ViewBinder<T extends PlayActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * source is the object that is searched, here the activity itself. Lookups run in field
   * declaration order, and any failure throws out of bind at once, leaving the fields already set
   * in place and the rest null.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // Scratch reference reused for every lookup; only the cast result is kept.
    View view;
    // findRequiredView throws when source holds no view with this id. The quoted text plays no
    // part in the lookup and only names the field in that error, so a renamed field has to be
    // renamed here in both the assignment and this text.
    view = finder.findRequiredView(source, R.id.back_button, "field 'mBackButton'");
    // castView converts the found view to the field's type, an ImageButton here. A layout view of
    // another type fails at this point, with the same id and field text in the error.
    target.mBackButton = finder.castView(view, R.id.back_button, "field 'mBackButton'");
    view = finder.findRequiredView(source, R.id.player, "field 'mPlayerViewContainer'");
    target.mPlayerViewContainer = finder.castView(view, R.id.player, "field 'mPlayerViewContainer'");
    view = finder.findRequiredView(source, R.id.playing, "field 'mPlaying'");
    target.mPlaying = finder.castView(view, R.id.playing, "field 'mPlaying'");
    view = finder.findRequiredView(source, R.id.additional_info, "field 'mAdditionalInfo'");
    target.mAdditionalInfo = finder.castView(view, R.id.additional_info, "field 'mAdditionalInfo'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'mTabs'");
    target.mTabs = finder.castView(view, R.id.tabs, "field 'mTabs'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mAdditionalViewPager'");
    target.mAdditionalViewPager = finder.castView(view, R.id.view_pager, "field 'mAdditionalViewPager'");
    view = finder.findRequiredView(source, R.id.to_play, "field 'mPlayButton'");
    target.mPlayButton = finder.castView(view, R.id.to_play, "field 'mPlayButton'");
    view = finder.findRequiredView(source, R.id.go, "field 'mGoButton'");
    target.mGoButton = finder.castView(view, R.id.go, "field 'mGoButton'");
    view = finder.findRequiredView(source, R.id.waiting, "field 'mWaiting'");
    target.mWaiting = finder.castView(view, R.id.waiting, "field 'mWaiting'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.player_mask_layout, "field 'mPlayerMaskLayout'");
    target.mPlayerMaskLayout = finder.castView(view, R.id.player_mask_layout, "field 'mPlayerMaskLayout'");
    view = finder.findRequiredView(source, R.id.playing_content, "field 'mPlayingContent'");
    target.mPlayingContent = finder.castView(view, R.id.playing_content, "field 'mPlayingContent'");
    view = finder.findRequiredView(source, R.id.room_goods, "field 'mGoodsImg'");
    target.mGoodsImg = finder.castView(view, R.id.room_goods, "field 'mGoodsImg'");
    view = finder.findRequiredView(source, R.id.preview_layout_bg, "field 'mPreviewBg'");
    target.mPreviewBg = finder.castView(view, R.id.preview_layout_bg, "field 'mPreviewBg'");
    view = finder.findRequiredView(source, R.id.preview_layout, "field 'mPreviewLayout'");
    target.mPreviewLayout = finder.castView(view, R.id.preview_layout, "field 'mPreviewLayout'");
    view = finder.findRequiredView(source, R.id.preview_tv, "field 'mPreviewText'");
    target.mPreviewText = finder.castView(view, R.id.preview_tv, "field 'mPreviewText'");
    // The TXCloudVideoView that PlayActivity's livePlayer renders the stream into.
    view = finder.findRequiredView(source, R.id.video_view, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_view, "field 'mVideoView'");
    // These four direction views and the two two-control views bound last are the six views
    // PlayActivity gives its shared control touch listener.
    view = finder.findRequiredView(source, R.id.control_left, "field 'mLeftButton'");
    target.mLeftButton = finder.castView(view, R.id.control_left, "field 'mLeftButton'");
    view = finder.findRequiredView(source, R.id.control_right, "field 'mRightButton'");
    target.mRightButton = finder.castView(view, R.id.control_right, "field 'mRightButton'");
    view = finder.findRequiredView(source, R.id.control_up, "field 'mUpButton'");
    target.mUpButton = finder.castView(view, R.id.control_up, "field 'mUpButton'");
    view = finder.findRequiredView(source, R.id.control_down, "field 'mDownButton'");
    target.mDownButton = finder.castView(view, R.id.control_down, "field 'mDownButton'");
    view = finder.findRequiredView(source, R.id.change_cam, "field 'mChangeButton'");
    target.mChangeButton = finder.castView(view, R.id.change_cam, "field 'mChangeButton'");
    view = finder.findRequiredView(source, R.id.show_btn, "field 'mShowBtn'");
    target.mShowBtn = finder.castView(view, R.id.show_btn, "field 'mShowBtn'");
    view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
    view = finder.findRequiredView(source, R.id.balance, "field 'mBalance'");
    target.mBalance = finder.castView(view, R.id.balance, "field 'mBalance'");
    view = finder.findRequiredView(source, R.id.to_charge, "field 'mToCharge'");
    target.mToCharge = finder.castView(view, R.id.to_charge, "field 'mToCharge'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.loading, "field 'mLoading'");
    view = finder.findRequiredView(source, R.id.playing_member, "field 'mPlayingMemberIcon'");
    target.mPlayingMemberIcon = finder.castView(view, R.id.playing_member, "field 'mPlayingMemberIcon'");
    view = finder.findRequiredView(source, R.id.playing_member_nick_name, "field 'mPlayingMemberNickName'");
    target.mPlayingMemberNickName = finder.castView(view, R.id.playing_member_nick_name, "field 'mPlayingMemberNickName'");
    view = finder.findRequiredView(source, R.id.playing_member_layout, "field 'mPlayingLayout'");
    target.mPlayingLayout = finder.castView(view, R.id.playing_member_layout, "field 'mPlayingLayout'");
    view = finder.findRequiredView(source, R.id.counter, "field 'mPlayCounter'");
    target.mPlayCounter = finder.castView(view, R.id.counter, "field 'mPlayCounter'");
    view = finder.findRequiredView(source, R.id.queue_info, "field 'mQueueInfo'");
    target.mQueueInfo = finder.castView(view, R.id.queue_info, "field 'mQueueInfo'");
    view = finder.findRequiredView(source, R.id.money_info, "field 'mMoneyInfoLayout'");
    target.mMoneyInfoLayout = finder.castView(view, R.id.money_info, "field 'mMoneyInfoLayout'");
    view = finder.findRequiredView(source, R.id.video_layout, "field 'mVideoLayout'");
    target.mVideoLayout = finder.castView(view, R.id.video_layout, "field 'mVideoLayout'");
    view = finder.findRequiredView(source, R.id.member_count, "field 'mMemberCount'");
    target.mMemberCount = finder.castView(view, R.id.member_count, "field 'mMemberCount'");
    // Three fixed avatar slots; PlayActivity fills at most these three, whatever the member count.
    view = finder.findRequiredView(source, R.id.room_member_1, "field 'mMember1'");
    target.mMember1 = finder.castView(view, R.id.room_member_1, "field 'mMember1'");
    view = finder.findRequiredView(source, R.id.room_member_2, "field 'mMember2'");
    target.mMember2 = finder.castView(view, R.id.room_member_2, "field 'mMember2'");
    view = finder.findRequiredView(source, R.id.room_member_3, "field 'mMember3'");
    target.mMember3 = finder.castView(view, R.id.room_member_3, "field 'mMember3'");
    // android.R.id.content is the platform id of the window's content frame, not an id from the
    // app's layout. This lookup therefore finds the frame that holds the whole inflated layout,
    // and PlayActivity adds its notice overlays to it.
    view = finder.findRequiredView(source, android.R.id.content, "field 'mContent'");
    target.mContent = finder.castView(view, android.R.id.content, "field 'mContent'");
    // The views from here on belong to the two-control panel. They are required like all the
    // others, so the layout must contain them even for machines that never use that panel.
    view = finder.findRequiredView(source, R.id.playing2, "field 'mPlaying2'");
    target.mPlaying2 = finder.castView(view, R.id.playing2, "field 'mPlaying2'");
    view = finder.findRequiredView(source, R.id.controltwo_right, "field 'mTwoControlRightButton'");
    target.mTwoControlRightButton = finder.castView(view, R.id.controltwo_right, "field 'mTwoControlRightButton'");
    view = finder.findRequiredView(source, R.id.controltwo_up, "field 'mTwoControlUpButton'");
    target.mTwoControlUpButton = finder.castView(view, R.id.controltwo_up, "field 'mTwoControlUpButton'");
    view = finder.findRequiredView(source, R.id.controltwo_loading, "field 'mTwoControlLoadingLayout'");
    target.mTwoControlLoadingLayout = finder.castView(view, R.id.controltwo_loading, "field 'mTwoControlLoadingLayout'");
    view = finder.findRequiredView(source, R.id.controltwo_loading_iv, "field 'mTwoControlLoading'");
    target.mTwoControlLoading = finder.castView(view, R.id.controltwo_loading_iv, "field 'mTwoControlLoading'");
  }

  /**
   * Nulls each field that bind set, in the same order, so the activity stops holding the view
   * tree. Afterwards any code that dereferences these fields throws NullPointerException, so
   * nothing may touch them once unbind has run.
   */
  @Override public void unbind(T target) {
    target.mBackButton = null;
    target.mPlayerViewContainer = null;
    target.mPlaying = null;
    target.mAdditionalInfo = null;
    target.mTabs = null;
    target.mAdditionalViewPager = null;
    target.mPlayButton = null;
    target.mGoButton = null;
    target.mWaiting = null;
    target.mScrollView = null;
    target.mPlayerMaskLayout = null;
    target.mPlayingContent = null;
    target.mGoodsImg = null;
    target.mPreviewBg = null;
    target.mPreviewLayout = null;
    target.mPreviewText = null;
    target.mVideoView = null;
    target.mLeftButton = null;
    target.mRightButton = null;
    target.mUpButton = null;
    target.mDownButton = null;
    target.mChangeButton = null;
    target.mShowBtn = null;
    target.mPrice = null;
    target.mBalance = null;
    target.mToCharge = null;
    target.mLoading = null;
    target.mPlayingMemberIcon = null;
    target.mPlayingMemberNickName = null;
    target.mPlayingLayout = null;
    target.mPlayCounter = null;
    target.mQueueInfo = null;
    target.mMoneyInfoLayout = null;
    target.mVideoLayout = null;
    target.mMemberCount = null;
    target.mMember1 = null;
    target.mMember2 = null;
    target.mMember3 = null;
    target.mContent = null;
    target.mPlaying2 = null;
    target.mTwoControlRightButton = null;
    target.mTwoControlUpButton = null;
    target.mTwoControlLoadingLayout = null;
    target.mTwoControlLoading = null;
  }
}
