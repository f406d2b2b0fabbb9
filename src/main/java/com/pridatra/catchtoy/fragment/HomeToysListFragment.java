/*
 * Shows one toy category, chosen by an int argument, in a two-column grid. The list comes from
 * ApiClient, and the user can pull to refresh, retry after a network error, or jump back to the
 * top. The root view is inflated and wired once, then reused by later onCreateView calls. Each
 * successful load replaces the adapter's items, switches the empty and error layouts, and restores
 * a saved scroll position. That position is saved when the fragment stops being visible after a
 * first successful load, and it is cleared by pull to refresh.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.widget.ToyAdapter;

import java.lang.reflect.Type;
import java.util.List;

public class HomeToysListFragment extends Fragment implements View.OnClickListener {

    @Bind(R.id.toys_list)
    RecyclerView mToysRecyclerView;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;

    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;

    @Bind(R.id.btn_scroll_top)
    ImageView mScrollTopBtn;

    private ToyAdapter toyListAdapter;

    private GridLayoutManager layoutManager;

    /**
     * Key under which newInstance stores the toy type and initViews reads it back.
     */
    private static final String TYPE_ARG_KEY = "DOLL_FRAGEMENT_TYPE";

    private int toyType;

    /**
     * -1 means nothing saved; restoreScrollPosition scrolls only when neither field is -1.
     */
    private int savedOffset = -1;
    private int savedPosition = -1;

    /**
     * One past the last fully visible adapter position, recomputed each time the scroll state
     * changes.
     */
    private int lastVisibleItem = 0;


    /**
     * Kept across view re-creation so the list, adapter and scroll state survive; dataLoaded turns
     * true after the first successful load.
     */
    private View rootView;
    private boolean dataLoaded;

    public static HomeToysListFragment newInstance(int toyType) {
        Bundle args = new Bundle();
        args.putInt(TYPE_ARG_KEY, toyType);
        HomeToysListFragment fragment = new HomeToysListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call inflates, binds and runs initViews, which also starts the first
        // load.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_toys_list, null);

            ButterKnife.bind(this, rootView);

            initViews();
        } else {

            // A view can have only one parent, so the reused root is detached from its old
            // container before being returned for re-adding.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the first successful load there is no list position worth saving.
        if (!dataLoaded) {
            return;
        }
        if (!isVisibleToUser || !isVisible()) {
            saveScrollPosition();
        }
    }

    protected void initViews() {
        // Expects the arguments bundle set by newInstance.
        this.toyType = getArguments().getInt(TYPE_ARG_KEY);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        mToysRecyclerView.setLayoutManager(layoutManager);
        toyListAdapter = new ToyAdapter();
        mToysRecyclerView.setAdapter(toyListAdapter);

        mNetworkException.setOnClickListener(this);
        mScrollTopBtn.setOnClickListener(this);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared so the refreshed list is not scrolled back to the old spot.
                savedPosition = -1;
                savedOffset = -1;
                loadToys();
            }
        });

        mToysRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: if positions 0 to 7 are fully visible, the call returns 7 and
                // lastVisibleItem becomes 8.
                lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition() + 1;

                // With 20 items the button shows for values 6 to 18 and hides near the start or at
                // the end of the list.
                if (lastVisibleItem > 5 && lastVisibleItem < toyListAdapter.getItems().size() - 1) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mScrollTopBtn.setVisibility(View.GONE);
                }
            }
        });

        loadToys();
    }


    /**
     * loadToys uses mRefreshLayout, so nothing happens until the views are bound.
     */
    public void refreshIfReady() {
        if (mRefreshLayout != null) {
            loadToys();
        }
    }

    public void loadToys() {
        // Both callbacks turn the spinner off again.
        mRefreshLayout.setRefreshing(true);
        ApiClient.getToyList(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                Type listType = new TypeToken<List<ToyInfo>>() {
                }.getType();
                // The response data is read as a JSON array of ToyInfo.
                List<ToyInfo> contentList = new Gson().fromJson(data, listType);

                mNetworkException.setVisibility(View.GONE);
                mRefreshLayout.setRefreshing(false);
                // Replaces the whole list rather than appending to it.
                toyListAdapter.clear();
                toyListAdapter.addItems(contentList);

                if (toyListAdapter.getItemCount() == 0) {
                    mDataEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mDataEmptyLayout.setVisibility(View.GONE);
                }
                // Runs after the items are in the adapter, so the saved position exists to scroll
                // to.
                restoreScrollPosition();
                dataLoaded = true;

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mRefreshLayout.setRefreshing(false);
                mNetworkException.setVisibility(View.VISIBLE);

            }
        }, toyType);

    }

    /**
     * 保存记住当前滚动的位置
     */
    public void saveScrollPosition() {
        // Null until initViews has run.
        if (layoutManager == null) {
            return;
        }
        // The first attached child is the topmost visible row; its top may be negative when that
        // row is partly scrolled off.
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            savedOffset = view.getTop();
            savedPosition = layoutManager.getPosition(view);
        }
    }

    /**
     * 恢复当前视图的滚动位置
     */
    private void restoreScrollPosition() {
        if (layoutManager == null) {
            return;
        }
        if (savedOffset != -1 && savedPosition != -1) {
            layoutManager.scrollToPositionWithOffset(savedPosition, savedOffset);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.network_exception_layout:
                // The error layout is hidden before retrying; onFailure shows it again.
                mNetworkException.setVisibility(View.GONE);
                loadToys();
                break;

            case R.id.btn_scroll_top:
                mToysRecyclerView.scrollToPosition(0);
                mScrollTopBtn.setVisibility(View.GONE);
                break;
        }
    }
}
