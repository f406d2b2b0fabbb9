/*
 * Shows the user's coin balance and a paged history of coin records, with pull-to-refresh and
 * load-more on scroll. initViews sets up the list, shows the balance cached by UserSessionManager
 * and starts the first loadCoinHistory. That load fetches one page through ApiClient into
 * coinRecord, then, when the task finishes, updates the balance from the response and passes the
 * page to the adapter. pageIndex, hasMore and coinRecord are shared by the load, the refresh
 * listener and the scroll listener, and the refresh spinner serves as the in-progress flag. While
 * resumed, the activity also reacts to WebSocket queue messages.
 */
package com.pridatra.catchtoy.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.CoinRecord;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.widget.CoinHistoryAdapter;
import com.pridatra.catchtoy.widget.SnackbarBuilder;

public class CoinHistoryActivity extends BaseActivity implements View.OnClickListener, WSManager.EventListener {
    private static final String logTag = CoinHistoryActivity.class.getSimpleName();
    @Bind(R.id.coin_list)
    RecyclerView mCoinHistoryRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.collapse_toolbar)
    CollapsingToolbarLayout mCollapseToolbar;

    @Bind(R.id.balance)
    TextView mBalance;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;

    private CoinHistoryAdapter adapter;
    /**
     * Parsed response of the current request; null means the request failed or has not reported.
     */
    private CoinRecord coinRecord;
    /**
     * 1-based page to request next; advanced only after a full page, e.g. a 20-record page 1 moves
     * it to 2, while a shorter page leaves it unchanged.
     */
    private int pageIndex = 1;
    /**
     * Records requested per page; a page shorter than this is treated as the last.
     */
    private static final int pageSize = 20;
    private LinearLayoutManager layoutManager;
    /**
     * Starts false, so until a full page arrives or a refresh sets it, reaching the bottom shows
     * the no-more hint instead of loading.
     */
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_history);
        ButterKnife.bind(this);

        initViews();

        // Pull-to-refresh clears the list and resets hasMore and pageIndex, so the history is
        // rebuilt from page 1.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clear();
                hasMore = true;
                pageIndex = 1;
                loadCoinHistory();
            }
        });
    }


    /**
     * Registers for WebSocket events; called from onResume and undone in onPause, so events arrive
     * only while the screen is in the foreground.
     */
    private void registerWsListener() {
        WSManager.getInstance().addListener(this);
    }

    private void initViews() {
        mToolbar.setTitle(getTitle());
        mToolbar.setNavigationOnClickListener(this);
        mCollapseToolbar.setTitleEnabled(false);
        mNetworkException.setOnClickListener(this);

        adapter = new CoinHistoryAdapter();
        // Shows the balance held by the session until a loaded page replaces it with the server's
        // total_coin.
        mBalance.setText(String.valueOf(UserSessionManager.getInstance().getTotalCoin()));
        layoutManager = new LinearLayoutManager(getApplicationContext());
        mCoinHistoryRecyclerView.setLayoutManager(layoutManager);
        mCoinHistoryRecyclerView.setAdapter(adapter);

        mCoinHistoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads more only when scrolling stops with the last row fully visible, e.g. 20
                // rows and last fully visible index 19. An empty list reports -1, and -1 + 1
                // matches a count of 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        layoutManager.findLastCompletelyVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    // A running load keeps the spinner on, so the listener shows a loading hint
                    // rather than starting another request.
                    if (mRefreshLayout.isRefreshing()) {
                        SnackbarBuilder.make(mCoinHistoryRecyclerView, R.string.loading_more, Snackbar.LENGTH_SHORT)
                                .setBackgroundColorRes(R.color.colorPrimary)
                                .setAlpha(0.8f)
                                .setTextColorRes(R.color.colorWhite)
                                .show();
                    } else {
                        if (hasMore) {
                            loadCoinHistory();
                        } else {
                            SnackbarBuilder.make(mCoinHistoryRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                                    .setBackgroundColorRes(R.color.colorPrimary)
                                    .setAlpha(0.8f)
                                    .setTextColorRes(R.color.colorWhite)
                                    .show();

                        }
                    }
                }
            }
        });
        // The first page is requested only after the adapter and scroll listener exist; the
        // refresh listener is attached after initViews returns.
        loadCoinHistory();
    }

    private void loadCoinHistory() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // Turning the spinner on marks a load as running for the scroll listener.
                mRefreshLayout.setRefreshing(true);
                coinRecord = null;
            }

            @Override
            protected Void doInBackground(Void... params) {
                ApiClient.getCoinRecords(pageIndex, pageSize, new ResponseCallback() {
                    @Override
                    public void onSuccess(int status, String message, String result) {
                        // Only success sets coinRecord, cleared before each request, so a failed
                        // page adds nothing.
                        coinRecord = new Gson().fromJson(result, CoinRecord.class);
                    }

                    @Override
                    public void onFailure(int status, String message) {

                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (isDestroyed() || isFinishing()) {
                    // No UI work once the Activity is destroyed or finishing
                    return;
                }
                // Null response, missing list or empty list: with no network the error layout is
                // shown; otherwise an empty first page shows the empty-data layout and an empty
                // later page ends paging.
                if (coinRecord == null || coinRecord.getConinList() == null || coinRecord.getConinList().size() == 0) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mNetworkException.setVisibility(View.VISIBLE);
                    } else {
                        if (pageIndex == 1) {
                            mDataEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            hasMore = false;
                        }
                    }
                } else {
                    // A page under pageSize (e.g. 12 of 20) is the last: paging stops and the
                    // no-more hint shows; a full page advances pageIndex.
                    if (coinRecord.getConinList().size() < pageSize) {
                        hasMore = false;
                        SnackbarBuilder.make(mCoinHistoryRecyclerView, R.string.no_more, Snackbar.LENGTH_SHORT)
                                .setBackgroundColorRes(R.color.colorPrimary)
                                .setAlpha(0.8f)
                                .setTextColorRes(R.color.colorWhite)
                                .show();
                    } else {
                        hasMore = true;
                        pageIndex++;
                    }
                    mDataEmptyLayout.setVisibility(View.GONE);
                    // Every non-empty page refreshes the balance from its total_coin.
                    mBalance.setText(String.valueOf(coinRecord.getTotal_coin()));
                    adapter.setData(coinRecord.getConinList());
                }
                // Reached on every path past the destroy check, ending the load for the scroll
                // listener.
                mRefreshLayout.setRefreshing(false);
            }
        }.execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerWsListener();
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The network-error layout hides itself and retries the current page; other clicks, such
        // as the toolbar navigation icon, go back.
        switch (v.getId()) {
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadCoinHistory();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onEvent(int type, String data) {
        Logger.debug(logTag, "type:" + type + "data:" + data);
        // Message events are parsed as JSON and dispatched on cmd; machine.wait passes the raw
        // message to showQueueDialog, while other commands and event types get only the debug log.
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
