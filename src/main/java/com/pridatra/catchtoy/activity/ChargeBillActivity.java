/*
 * Shows the user's charge bill records as a paged list with pull-to-refresh and load-more on
 * scroll. initViews builds the list. loadBills then fetches page pageIndex of pageSize records
 * through ApiClient and, when its task finishes, either hands them to the adapter or shows the
 * empty or network-error layout. pageIndex, hasMore and billRecords are shared by the load, the
 * refresh listener and the scroll listener. The refresh spinner doubles as the in-progress flag,
 * so the scroll listener does not start a second load while one runs. While resumed, the activity
 * also listens for WebSocket events and reacts to queue messages.
 */
package com.pridatra.catchtoy.activity;

import android.os.AsyncTask;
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
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.BillRecord;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.ChargeBillAdapter;
import com.pridatra.catchtoy.widget.SnackbarBuilder;

import java.util.ArrayList;
import java.util.List;

public class ChargeBillActivity extends BaseActivity implements View.OnClickListener, WSManager.EventListener {
    private static final String logTag = ChargeBillActivity.class.getSimpleName();

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.bill_list)
    RecyclerView mBillListRecyclerView;
    @Bind(R.id.appbar_layout)
    AppBarLayout mBarLayout;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;

    private ChargeBillAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Records requested per page; a page shorter than this is taken as the last one.
     */
    private static final int pageSize = 20;
    /**
     * 1-based page the next loadBills requests; it moves on only after a full page, e.g. 20
     * records on page 1 make it 2, while 7 records leave it at 1.
     */
    private int pageIndex = 1;
    /**
     * Whether the scroll listener may fetch another page; cleared by a short or empty later page
     * and reset to true on refresh.
     */
    private boolean hasMore = true;
    /**
     * Records of the latest page, written by the request callback and read in onPostExecute; set
     * to null when the request fails.
     */
    private List<BillRecord> billRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        ButterKnife.bind(this);

        initViews();
        // Runs after initViews because the adapter and layout manager used by the load are
        // created there.
        loadBills();

        // Pull-to-refresh restarts paging: it clears the list and resets pageIndex and hasMore
        // before requesting page 1 again, so the list is rebuilt from the first page.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.clear();
                pageIndex = 1;
                hasMore = true;
                loadBills();
            }
        });

        // 被加载到最低部后继续上拉时候的处理
        mBillListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires only when scrolling stops with the last row fully visible: with 20 rows
                // and last fully visible index 19, 19 + 1 == 20. With an empty list the layout
                // manager reports -1 (NO_POSITION), so -1 + 1 == 0 also matches.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        layoutManager.findLastCompletelyVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    // A spinning refresh layout means a load is already running, so the user gets
                    // a loading hint instead of a second request.
                    if (mRefreshLayout.isRefreshing()) {
                        SnackbarBuilder.make(mBillListRecyclerView, R.string.loading_more, Snackbar.LENGTH_SHORT)
                                .setBackgroundColorRes(R.color.colorPrimary)
                                .setAlpha(0.8f)
                                .setTextColorRes(R.color.colorWhite)
                                .show();
                    } else {
                        if (hasMore) {
                            loadBills();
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

    private void initViews() {
        mToolbar.setTitle(getTitle());
        mToolbar.setNavigationOnClickListener(this);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        mBillListRecyclerView.setLayoutManager(layoutManager);
        adapter = new ChargeBillAdapter();
        mBillListRecyclerView.setAdapter(adapter);
        mNetworkException.setOnClickListener(this);
    }

    private void loadBills() {
        // The request is started in doInBackground, while onPreExecute and onPostExecute run on
        // the main thread, so the spinner and all view changes happen there.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                ApiClient.getBillRecords(pageIndex, pageSize, new ResponseCallback() {
                    @Override
                    public void onSuccess(int status, String message, String result) {
                        if (isDestroyed() || isFinishing()) {
                            // Ignore the result once the Activity is destroyed or finishing
                            return;
                        }
                        // The result is parsed as a JSON array of BillRecord and copied into a
                        // fresh list, replacing the previous page's records.
                        List<BillRecord> records = new Gson().fromJson(result,
                                new TypeToken<List<BillRecord>>() {}.getType());
                        billRecords = new ArrayList<>();
                        billRecords.addAll(records);
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        billRecords = null;
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Null or empty records: with no network the network-error layout is shown; with a
                // network, an empty first page shows the empty-data layout and an empty later page
                // only stops further paging.
                if (billRecords == null || billRecords.size() == 0) {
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
                    // Fewer than pageSize records marks the last page (e.g. 7 of 20): paging stops
                    // and the no-more hint is shown; a full page instead advances pageIndex for
                    // the next load.
                    if (billRecords.size() < pageSize) {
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
                    adapter.setData(billRecords);
                }
                // The spinner is stopped on every path, which also lets the scroll listener start
                // the next load.
                mRefreshLayout.setRefreshing(false);
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Tapping the network-error layout hides it and retries the same page; any other click,
        // such as the toolbar navigation icon, goes back.
        switch (v.getId()) {
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadBills();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebSocket listener is held only between onResume and onPause, so events are handled
        // only while the screen is in the foreground.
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
        // Message events are parsed as a JSON object and dispatched on its cmd field; only
        // machine.wait is handled, by passing the raw message to showQueueDialog, and other
        // commands and event types get only the debug log.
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
