/*
 * Shows the user's game history as a paged list with pull-to-refresh and load-more on scroll.
 * loadGameHistory calls ApiClient.getGameHistory directly and does its view work in the response
 * callbacks. On success it parses GameHistoryInfo, copies its grab list, updates pageIndex and
 * hasMore, and feeds the adapter or the empty layout; on failure it may show the network-error
 * layout. pageIndex, hasMore and grabs are shared by that callback, the refresh listener and the
 * scroll listener, and the refresh spinner serves as the loading flag. While resumed, the activity
 * also reacts to WebSocket queue messages.
 */
package com.pridatra.catchtoy.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.GameHistoryInfo;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.GameHistoryAdapter;
import com.pridatra.catchtoy.widget.SnackbarBuilder;

import java.util.ArrayList;
import java.util.List;

public class GameHistoryActivity extends BaseActivity implements View.OnClickListener, WSManager.EventListener {
    private static final String logTag = GameHistoryActivity.class.getSimpleName();

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.bill_list)
    RecyclerView mBillListRecyclerView;
    @Bind(R.id.appbar_layout)
    AppBarLayout mBarLayout;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    private GameHistoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Copy of the latest page's grab list, replaced on each successful response.
     */
    private List<GameHistoryInfo.GrabListBean> grabs;

    private static final int pageSize = 20;
    /**
     * 1-based page to request next; a full page of 20 moves it from 1 to 2, while a shorter page
     * leaves it unchanged.
     */
    private int pageIndex = 1;
    /**
     * Whether reaching the bottom may request another page; cleared by a short or empty later page
     * and reset on refresh.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_history);
        ButterKnife.bind(this);

        initViews();
        // Runs after initViews, which creates the adapter this load fills.
        loadGameHistory();

        // Pull-to-refresh clears the list and resets hasMore and pageIndex, so paging starts again
        // from page 1.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clear();
                hasMore = true;
                pageIndex = 1;
                loadGameHistory();
            }
        });
    }

    private void initViews() {
        mToolbar.setTitle(getTitle());
        mToolbar.setNavigationOnClickListener(this);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        mBillListRecyclerView.setLayoutManager(layoutManager);
        adapter = new GameHistoryAdapter();
        mBillListRecyclerView.setAdapter(adapter);
        mNetworkException.setOnClickListener(this);

        // 被加载到最低部后继续上拉时候的处理
        mBillListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Triggers only when scrolling stops with the last row fully visible, e.g. 20 rows
                // with last fully visible index 19; an empty list reports -1, which also matches a
                // count of 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() + 1
                        == adapter.getItemCount()) {
                    // The spinner is on while a load runs, so a loading hint is shown instead of a
                    // second request.
                    if (mRefreshLayout.isRefreshing()) {
                        SnackbarBuilder.make(mBillListRecyclerView, R.string.loading_more, Snackbar.LENGTH_SHORT)
                                .setBackgroundColorRes(R.color.colorPrimary)
                                .setAlpha(0.8f)
                                .setTextColorRes(R.color.colorWhite)
                                .show();
                    } else {
                        if (hasMore) {
                            loadGameHistory();
                        } else {
                            SnackbarBuilder.make(mBillListRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                                    .setBackgroundColorRes(R.color.colorPrimary)
                                    .setAlpha(0.8f)
                                    .setTextColorRes(R.color.colorWhite)
                                    .show();
                        }
                    }
                }
            }
        });
    }

    private void loadGameHistory() {
        // The spinner is switched on before the request and off in both callbacks, marking the
        // load as running for the scroll listener.
        mRefreshLayout.setRefreshing(true);
        ApiClient.getGameHistory(pageIndex, pageSize, new ResponseCallback() {
            @Override
            public void onSuccess(int status, String message, String result) {
                if (isDestroyed() || isFinishing()) {
                    // No UI work once the Activity is destroyed or finishing
                    return;
                }
                // The response is parsed as a GameHistoryInfo and its grab list copied into a new
                // list.
                GameHistoryInfo info = new Gson().fromJson(result, GameHistoryInfo.class);
                grabs = new ArrayList<>();
                grabs.addAll(info.getGrabList());
                // An empty first page shows the empty-data layout; an empty later page only stops
                // paging. This path does not check the network.
                if (grabs.size() == 0) {
                    if (pageIndex == 1) {
                        mDataEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        hasMore = false;
                    }
                } else {
                    // Fewer than pageSize entries (e.g. 5 of 20) marks the last page: paging stops
                    // and the no-more hint shows; a full page advances pageIndex.
                    if (grabs.size() < pageSize) {
                        hasMore = false;
                        SnackbarBuilder.make(mBillListRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                                .setBackgroundColorRes(R.color.colorPrimary)
                                .setAlpha(0.8f)
                                .setTextColorRes(R.color.colorWhite)
                                .show();
                    } else {
                        hasMore = true;
                        pageIndex++;
                    }
                    mDataEmptyLayout.setVisibility(View.GONE);
                    adapter.setData(grabs);
                }
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int status, String message) {
                // On failure the spinner stops, and the network-error layout appears only when no
                // network is available; with a network nothing else is shown.
                mRefreshLayout.setRefreshing(false);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The network-error layout hides itself and retries the current page; any other click,
        // such as the toolbar navigation icon, goes back.
        switch (v.getId()) {
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadGameHistory();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebSocket listener is held only between onResume and onPause.
        WSManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onEvent(int type, String data) {
        Logger.debug(logTag, "type:" + type + "data:" + data);
        // Message events are parsed as JSON and dispatched on cmd; machine.wait passes the raw
        // message to showQueueDialog, and other commands and event types get only the debug log.
        switch (type) {
            case WSManager.EVENT_MESSAGE:
                // 处理获取到的排队信息
                JsonObject object = new JsonParser().parse(data).getAsJsonObject();
                String cmd = object.get("cmd").getAsString();
                switch (cmd) {
                    case "machine.wait":
                        showQueueDialog(data);
                        break;
                }
                break;
            case WSManager.EVENT_CONNECT_FAIL:
                Logger.debug(logTag, "WebSocket exception");
                break;
        }
    }
}
