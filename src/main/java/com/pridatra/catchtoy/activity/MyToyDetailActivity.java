/*
 * Shows the detail of one won toy: the toy handed in by the caller is fetched from the server by
 * id, and its image, name, win time, status and shipping state are filled into the views. onCreate
 * binds the views and restores the toy and tips before the first request. loadToyDetail runs again
 * on every resume and on pull-to-refresh, and each success rewrites the fields. WSManager events
 * are received only while the screen is resumed, and a machine.wait message opens a queue dialog.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.MyToyDetailInfo;
import com.pridatra.catchtoy.bean.MyToyInfo;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyToyDetailActivity extends BaseActivity implements View.OnClickListener, WSManager.EventListener {

    private static final String logTag = "MyToyDetailActivity";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.icon)
    CircleImageView mToyIcon;
    @Bind(R.id.toy_name)
    TextView mToyName;
    @Bind(R.id.time_stamp)
    TextView mTimestamp;
    @Bind(R.id.toy_id)
    TextView mToyId;
    @Bind(R.id.status)
    TextView mStatus;
    @Bind(R.id.post_layout)
    RelativeLayout mPostLayout;
    @Bind(R.id.go_post)
    Button mGoPostButton;
    @Bind(R.id.posted_layout)
    LinearLayout mPostedLayout;
    @Bind(R.id.posted_source)
    TextView mPostedSource;
    @Bind(R.id.posted_monitor_id)
    TextView mPostedMonitorId;
    @Bind(R.id.info_layout)
    NestedScrollView mInfoLayout;
    @Bind(R.id.tips)
    TextView mTipTextView;
    @Bind(R.id.toy_category_layout)
    RelativeLayout mCategoryLayout;
    @Bind(R.id.toy_category)
    TextView mToyCategory;

    /**
     * The toy whose detail is shown. Only its id is sent to the server, and restoreArguments must
     * set it before any load.
     */
    private MyToyInfo.WawaListBean toyInfo;
    private MyToyDetailInfo toyDetail;
    /**
     * Text shown in the tip view while the shipping status is 0.
     */
    private String postTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_toy_detail);
        ButterKnife.bind(this);
        restoreArguments(savedInstanceState);
        loadToyDetail();
    }

    /**
     * Besides wiring the toolbar and listeners, this picks where the toy comes from. A fresh start
     * reads the intent extras and saves them to AppPrefs. A recreated activity (non-null
     * savedInstanceState) reads them back from AppPrefs instead of the bundle.
     */
    private void restoreArguments(Bundle savedInstanceState) {
        mToolbar.setTitle(getTitle());
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this);
        mGoPostButton.setOnClickListener(this);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // These sections are hidden first because a success shows only one of the post and
                // posted layouts, and only the posted branch touches the category row. Without
                // this, stale sections from a previous status would stay visible.
                mPostLayout.setVisibility(View.GONE);
                mPostedLayout.setVisibility(View.GONE);
                mCategoryLayout.setVisibility(View.GONE);
                loadToyDetail();
            }
        });

        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            toyInfo = bundle.getParcelable("my_toy_info");
            postTips = bundle.getString("tips");

            // toyInfo is stored as JSON so the else branch can rebuild it with Gson under the same
            // key, which means a fresh start needs both extras present.
            AppPrefs.getInstance().setString("my_toy_info", toyInfo.toJson());
            AppPrefs.getInstance().setString("post_tips", postTips);
        } else {
            toyInfo = new Gson().fromJson(AppPrefs.getInstance().getString("my_toy_info"), MyToyInfo.WawaListBean.class);
            postTips = AppPrefs.getInstance().getString("post_tips");
        }
    }

    private void loadToyDetail() {
        mRefreshLayout.setRefreshing(true);
        ApiClient.getMyToyDetail(toyInfo.id, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                // The response can arrive after the activity has closed, and its views are then
                // left untouched.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                toyDetail = new Gson().fromJson(data, MyToyDetailInfo.class);
                Glide.with(getApplicationContext()).load(toyDetail.getGrabArr().getGoodsImage()).into(mToyIcon);

                SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.coin_record_timestamp_format), Locale.getDefault());
                // created_at is given in seconds
                final Date date = new Date((Long.valueOf(toyDetail.getGrabArr().getCreated_at())) * 1000);
                mTimestamp.setText(sdf.format(date));
                mToyId.setText(toyDetail.getGrabArr().getId());
                mStatus.setText(toyDetail.getExpressArr().getStatusText());
                mToyName.setText(toyDetail.getGrabArr().getGoodsName());

                // At status 0 the tips and the go-post button, which opens MailToysActivity, are
                // shown. Any other status shows the express name and express code instead, and
                // adds the category row only when the attribute text is non-empty.
                if (toyDetail.getExpressArr().getStatus() == 0) {
                    mTipTextView.setText(postTips);
                    mPostLayout.setVisibility(View.VISIBLE);
                    mPostedLayout.setVisibility(View.GONE);
                } else {
                    mPostedLayout.setVisibility(View.VISIBLE);
                    mPostLayout.setVisibility(View.GONE);
                    mPostedSource.setText(toyDetail.getExpressArr().getExpress_name());
                    mPostedMonitorId.setText(toyDetail.getExpressArr().getExpress_code());

                    if (TextUtils.isEmpty(toyDetail.getExpressArr().getAttribute())) {
                        mCategoryLayout.setVisibility(View.GONE);
                    } else {
                        mCategoryLayout.setVisibility(View.VISIBLE);
                        mToyCategory.setText(toyDetail.getExpressArr().getAttribute());
                    }
                }

                mStatus.setText(toyDetail.getExpressArr().getStatusText());
                // Only statuses 0 to 5 have a color, and any other value keeps whatever color the
                // text had before. Statuses 1 and 4 share a color, as do 3 and 5.
                switch (toyDetail.getExpressArr().getStatus()) {
                    case 0:
                        mStatus.setTextColor(getResources().getColor(R.color.colorIdle));
                        break;
                    case 1:
                        mStatus.setTextColor(getResources().getColor(R.color.color_item_count_text_color));
                        break;
                    case 2:
                        mStatus.setTextColor(getResources().getColor(R.color.text_counter));
                        break;
                    case 3:
                        mStatus.setTextColor(getResources().getColor(R.color.colorBlack));
                        break;
                    case 4:
                        mStatus.setTextColor(getResources().getColor(R.color.color_item_count_text_color));
                        break;
                    case 5:
                        mStatus.setTextColor(getResources().getColor(R.color.colorBlack));
                        break;
                }
                // The content block is revealed, and an earlier error view hidden, only after a
                // successful load.
                mNetworkException.setVisibility(View.GONE);
                mInfoLayout.setVisibility(View.VISIBLE);
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int code, String message) {
                // A failure while the network is up only stops the spinner and leaves the current
                // content in place. Only when NetworkUtil reports no network is the content
                // swapped for the error view, which then retries when tapped.
                mRefreshLayout.setRefreshing(false);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mInfoLayout.setVisibility(View.GONE);
                    mNetworkException.setVisibility(View.VISIBLE);
                    mNetworkException.setOnClickListener(MyToyDetailActivity.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The error view retries by hiding itself and reloading. The default branch catches the
        // toolbar's navigation button, the remaining view given this listener, and goes back.
        switch (v.getId()) {
            case R.id.go_post:
                startActivity(new Intent(this, MailToysActivity.class));
                break;
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadToyDetail();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and removing in onPause limits events to the time this screen is in
        // front. The load here follows onCreate's own load on a fresh start, and it refreshes the
        // data after returning from MailToysActivity.
        WSManager.getInstance().addListener(this);
        loadToyDetail();
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onEvent(int type, final String data) {
        Logger.info(logTag, "type:" + type + "data:" + data);
        switch (type) {
            case WSManager.EVENT_MESSAGE:
                // data must be a JSON object with a string cmd field, or the parse throws. Only
                // machine.wait is acted on, and other commands are ignored.
                String cmd = new JsonParser().parse(data).getAsJsonObject().get("cmd").getAsString();
                switch (cmd) {
                    case "machine.wait":
                        showQueueDialog(data);
                        break;
                    default:
                        break;
                }
                break;
            // A connection failure is only logged, and the screen does not change.
            case WSManager.EVENT_CONNECT_FAIL:
                Logger.info(logTag, "WebSocket exception");
                break;
        }
    }
}
