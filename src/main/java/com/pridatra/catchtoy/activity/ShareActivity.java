/*
 * Shows a poster image fetched from the server and shares its URL to the friend, circle, QQ or
 * QZone targets through ShareUtil. loadPoster hides the share buttons and starts the refresh
 * spinner, asks ApiClient for the poster URL, and then, on the UI thread, either shows the network
 * error view or loads the image with Glide, revealing the buttons once the image is ready.
 * Pull-to-refresh and a tap on the error view both run loadPoster again. Socket queue messages
 * open a queue dialog while the screen is resumed, and activity results are forwarded to the UMeng
 * share API.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ShareInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.helper.ShareHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.ShareUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMShareAPI;

public class ShareActivity extends BaseActivity implements View.OnClickListener, WSManager.EventListener {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.share_img)
    ImageView mShare;
    @Bind(R.id.share_to_friend)
    LinearLayout mShareToFriend;
    @Bind(R.id.share_to_circle)
    LinearLayout mShareToCircle;
    @Bind(R.id.share_to_qq)
    LinearLayout mShareToQQ;
    @Bind(R.id.share_to_q_zone)
    LinearLayout mShareToQZone;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.share_layout)
    LinearLayout mShareLayout;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private static final String TAG = ShareActivity.class.getSimpleName();
    /**
     * Written by the getPoster success callback and read in onPostExecute and by each share click;
     * it stays null until a URL has been received.
     */
    private String shareImageUrl;
    private Tencent tencent;
    private IUiListener uiListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        initViews();
        loadPoster();
    }

    private void registerWsListener() {
        WSManager.getInstance().addListener(this);
    }

    private void initViews() {
        mToolbar.setTitle(getTitle());
        mToolbar.setNavigationOnClickListener(this);
        mNetworkException.setOnClickListener(this);
        mShareToCircle.setOnClickListener(this);
        mShareToFriend.setOnClickListener(this);
        mShareToQQ.setOnClickListener(this);
        mShareToQZone.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPoster();
            }
        });
        tencent = ShareHelper.getTencent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed in onPause, so socket events only reach the screen
        // while it is in the foreground.
        registerWsListener();
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Each share button builds a ShareInfo from the current poster URL, with its own numeric
        // target code and the same second value. The error view hides itself and retries the load,
        // and the toolbar navigation click goes back.
        switch (v.getId()) {
            case R.id.share_to_friend:
                Logger.info(TAG, "to Friend");
                ShareUtil.share(new ShareInfo(shareImageUrl, 103, 2), this);
                break;
            case R.id.share_to_circle:
                Logger.info(TAG, "to Circle");
                ShareUtil.share(new ShareInfo(shareImageUrl, 104, 2), this);
                break;
           case R.id.share_to_qq:
               Logger.info(TAG, "to QQ");
               ShareUtil.share(new ShareInfo(shareImageUrl, 107, 2), this);
               break;
           case R.id.share_to_q_zone:
               Logger.info(TAG, "to QZone");
               ShareUtil.share(new ShareInfo(shareImageUrl, 102, 2), this);
               break;
           case R.id.network_exception_layout:
               mNetworkException.setVisibility(View.GONE);
               loadPoster();
               break;
            default:
                onBackPressed();
                break;
        }
    }

    private void loadPoster() {
        // onPreExecute and onPostExecute run on the UI thread and drive the spinner and the
        // visibility changes; doInBackground only issues the getPoster request.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                mShareLayout.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                ApiClient.getPoster(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String json) {
                        // The raw response body is used directly as the image URL; a failure
                        // leaves the field as it was.
                        shareImageUrl = json;
                        Logger.info(TAG,"getPoster--->"+shareImageUrl);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // Returns early once the activity is finishing or destroyed, so neither Glide nor
                // the views are touched after the screen goes away.
                if(isDestroyed() || isFinishing()){
                    return;
                }
                if(TextUtils.isEmpty(shareImageUrl)){
                    // Without a URL the spinner stops and the network error view offers a retry.
                    mRefreshLayout.setRefreshing(false);
                    mNetworkException.setVisibility(View.VISIBLE);
                }else {
                    // Puts the poster into the ImageView; the spinner and button state are driven
                    // by the second load below.
                    Glide.with(getApplicationContext()).load(shareImageUrl).into(mShare);
                    // This second load exists only for its callbacks: ready stops the spinner and
                    // shows the share buttons, a failure stops it and shows the error view.
                    Glide.with(getApplicationContext()).load(shareImageUrl).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mRefreshLayout.setRefreshing(false);
                            mShareLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            mRefreshLayout.setRefreshing(false);
                            mNetworkException.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }.execute();

    }

    @Override
    public void onEvent(int which, String data) {
        Logger.warn(TAG, "type:" + which + "data:" + data);
        // Only the machine.wait command opens the queue dialog; other commands are ignored, and a
        // connect failure is only logged.
        switch (which) {
            case WSManager.EVENT_MESSAGE:
                JsonObject obj = new JsonParser().parse(data).getAsJsonObject();
                String cmd = obj.get("cmd").getAsString();
                switch (cmd) {
                    case "machine.wait":
                        showQueueDialog(data);
                        break;
                }
                break;
            case WSManager.EVENT_CONNECT_FAIL:
                Logger.warn(TAG, "WebSocket exception");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result to the UMeng share SDK, so that share flows which return
        // through an activity result can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
