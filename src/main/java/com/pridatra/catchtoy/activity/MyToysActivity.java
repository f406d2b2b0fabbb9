/*
 * Lists the toys the signed-in user has won in a two-column grid, fetched from the server ten at a
 * time. page and hasMore hold the paging state. Each successful load appends one page and advances
 * page, and pull-to-refresh and every onResume reset both and reload from the first page.
 * Scrolling to the end while idle fetches the next page. The header shows the user's avatar and
 * nickname from UserSessionManager, the count returned with each page, and WebSocket events are
 * handled only while the screen is resumed.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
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
import com.pridatra.catchtoy.bean.MyToyInfo;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.CircleImageView;
import com.pridatra.catchtoy.widget.MyToyAdapter;
import com.pridatra.catchtoy.widget.SnackbarBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyToysActivity extends BaseActivity implements View.OnClickListener, WSManager.EventListener {

    private static final String logTag = "MyToysActivity";
    private static final int PAGE_SIZE = 10;
    /**
     * One-based number of the next page to request. It advances after each successful load except
     * an empty first page.
     */
    private int page = 1;
    /**
     * Becomes false once a page comes back shorter than PAGE_SIZE, which stops the scroll listener
     * from requesting more.
     */
    private boolean hasMore;
    private GridLayoutManager layoutManager;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.collapse_toolbar)
    CollapsingToolbarLayout mCollapseToolbar;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.toys_list)
    RecyclerView mToysRecyclerView;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.user_icon)
    CircleImageView mIcon;
    @Bind(R.id.nick_name)
    TextView mNickName;
    @Bind(R.id.count)
    TextView mCount;

    private MyToyAdapter adapter;
    private List<MyToyInfo.WawaListBean> toys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_toys);
        ButterKnife.bind(this);
        initViews();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before the request, so refreshing drops the old items even
                // if the load then fails.
                adapter.clear();
                page = 1;
                hasMore = true;
                loadToys();
            }
        });
    }

    private void registerWsListener() {
        WSManager.getInstance().addListener(this);
    }

    private void initViews() {
        mToolbar.setTitle(getTitle());
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this);

        // The collapsing layout's own title is turned off so that only the toolbar shows the
        // title.
        mCollapseToolbar.setTitleEnabled(false);
        mNetworkException.setOnClickListener(this);

        layoutManager = new GridLayoutManager(this, 2);
        mToysRecyclerView.setLayoutManager(layoutManager);
        adapter = new MyToyAdapter();
        mToysRecyclerView.setAdapter(adapter);

        mToysRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The last fully visible position plus one. With 20 items and index 19 fully
                // shown it is 20 and equals getItemCount.
                int lastVisibleCount = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
                // reached the end of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleCount == adapter.getItemCount()) {
                    // While a request is running no second one starts, which keeps two loads from
                    // asking for the same page. The user only sees a loading message.
                    if (mRefreshLayout.isRefreshing()) {
                        SnackbarBuilder
                                .make(mToysRecyclerView, R.string.loading_more, Snackbar.LENGTH_SHORT)
                                .setBackgroundColorRes(R.color.colorPrimary)
                                .setAlpha(0.8f)
                                .setTextColorRes(R.color.colorWhite)
                                .show();
                    } else if (hasMore) {
                        loadToys();
                    } else {
                        SnackbarBuilder
                                .make(mToysRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                                .setBackgroundColorRes(R.color.colorPrimary)
                                .setAlpha(0.8f)
                                .setTextColorRes(R.color.colorWhite)
                                .show();
                    }
                }
            }
        });

        // The header is filled once here, not on each resume.
        Glide.with(this).load(UserSessionManager.getInstance().getUserInfo().avatar).into(mIcon);
        mNickName.setText(UserSessionManager.getInstance().getUserInfo().nickname);
    }

    private void loadToys() {
        mRefreshLayout.setRefreshing(true);
        ApiClient.getMyToys(page, PAGE_SIZE, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                MyToyInfo myToyInfo = new Gson().fromJson(data, MyToyInfo.class);

                adapter.setTips(myToyInfo.tips);
                mCount.setText(String.format(Locale.getDefault(), getString(R.string.my_toys_count), String.valueOf(myToyInfo.pages.totalCount)));
                List<MyToyInfo.WawaListBean> toyInfoList = myToyInfo.wawaList;
                // toys is rebuilt for each response and holds only this page's items, which are
                // handed to adapter.addItems.
                toys = new ArrayList<>();

                // A short page ends paging. With PAGE_SIZE 10, a page of 7 sets hasMore false and
                // shows the no-more message. A last page of exactly 10 leaves hasMore true, so the
                // next scroll fetches an empty page, which then sets it false.
                if (toyInfoList.size() < PAGE_SIZE) {
                    hasMore = false;
                    SnackbarBuilder
                            .make(mToysRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                            .setBackgroundColorRes(R.color.colorPrimary)
                            .setAlpha(0.8f)
                            .setTextColorRes(R.color.colorWhite)
                            .show();
                } else {
                    hasMore = true;
                }

                // Only an empty first page counts as no data. An empty later page still advances
                // page and leaves the empty view hidden.
                if (page == 1 && toyInfoList.size() == 0) {
                    mDataEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    page++;
                    mDataEmptyLayout.setVisibility(View.GONE);
                    toys.addAll(toyInfoList);
                    adapter.addItems(toys);
                }
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int code, String message) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                // Other failures just stop the spinner. With no network the error view shows and
                // retries when tapped.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                    mNetworkException.setOnClickListener(MyToysActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_toys, menu);
        // The menu item uses an action view, so the click listener is set on that view, and it
        // opens GameHistoryActivity.
        menu.findItem(R.id.action_game_history).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyToysActivity.this, GameHistoryActivity.class));
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerWsListener();
        // Every return to this screen resets paging and reloads from page 1, so the list reflects
        // changes made elsewhere. Because onCreate does not load, this is also the first load.
        adapter.clear();
        page = 1;
        hasMore = true;
        loadToys();
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retrying keeps the current page, so a failed later page is requested again rather
            // than starting over. Any other view, which is the toolbar's navigation button, goes
            // back.
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadToys();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onEvent(int type, final String data) {
        Logger.info(logTag, "type:" + type + "data:" + data);
        switch (type) {
            case WSManager.EVENT_MESSAGE:
                // Expects data to be a JSON object with a string cmd field. Only machine.wait
                // opens the queue dialog, and other commands and event types are only logged.
                String cmd = new JsonParser().parse(data).getAsJsonObject().get("cmd").getAsString();
                switch (cmd) {
                    case "machine.wait":
                        showQueueDialog(data);
                        break;
                    default:
                        break;
                }
                break;
            case WSManager.EVENT_CONNECT_FAIL:
                Logger.info(logTag, "WebSocket exception");
                break;
        }
    }
}
