/*
 * Runs the paged player-show list. The scroll controller's onLoadMore and onDataReset both lead to
 * loadPage, which requests the current page, parses the JSON with Gson, appends the posts and
 * works out hasMore. page and hasMore are the shared state: load-more raises page first, a failure
 * lowers it, and a reset returns it to 1.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowCommitEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowListEntity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.widget.playershow.LoadDataScrollController;
import com.pridatra.catchtoy.widget.playershow.PlayerShowAdapter2;

/**
 * 晒单广场: the player-show feed of every goods, page by page from 1. Reaching the end loads the
 * next page; coming to rest at the top reloads from page 1. The toolbar's post action opens the
 * posting screen.
 */
public class PlayerShowActivity extends BaseActivity implements View.OnClickListener,
        LoadDataScrollController.OnLoadMoreListener, PlayerShowAdapter2.OnItemActionListener {
    private LoadDataScrollController scrollController;
    private PlayerShowAdapter2 adapter;
    /**
     * Stays false until the first page succeeds, so a load-more before that only shows no_more.
     */
    private boolean hasMore;
    /**
     * The last page requested; a failed one is taken back.
     */
    private int page = 1;

    /**
     * scrollController and adapter are created before loadPage, which flags the first and fills
     * the second.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_show);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        findViewById(R.id.player_show_post).setOnClickListener(this);

        RecyclerView list = (RecyclerView) findViewById(R.id.rv_player_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        scrollController = new LoadDataScrollController(this);
        list.addOnScrollListener(scrollController);
        adapter = new PlayerShowAdapter2(this, this);
        list.setAdapter(adapter);
        loadPage();
    }

    /**
     * An empty goods id asks for the posts of every goods.
     */
    private void loadPage() {
        // Raised before the request and lowered in both callbacks, so the controller sees a load
        // in flight.
        scrollController.setLoadingData(true);
        ApiClient.getPlayerShowList(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data) {
                // A reply that lands after the screen closes is dropped without touching the list.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                PlayerShowListEntity list = new Gson().fromJson(data, PlayerShowListEntity.class);
                scrollController.setLoadingData(false);
                adapter.addItems(list.getShowList());
                // With 3 pages in the reply, page 1 or 2 leaves hasMore true and page 3 sets it
                // false; a reply of 1 page or fewer ends paging at once.
                hasMore = page < list.getPages().getPageCount();
            }

            @Override
            public void onFailure(int code, String message) {
                scrollController.setLoadingData(false);
                // The failed page is asked for again on the next scroll to the end.
                if (page > 1) {
                    // Page 1 is never taken back. If page 3 fails it drops to 2, and since hasMore
                    // is unchanged the next load-more asks for 3 again.
                    page--;
                }
                showToast(message);
            }
        }, page, "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_show_post) {
            startActivity(new Intent(this, PandaSendPlayerShowActvitiy.class));
        } else {
            // the toolbar navigation
            onBackPressed();
        }
    }

    /**
     * page goes back to 1 and the list is emptied before the request, so the reply is not appended
     * after old posts; hasMore keeps its old value until that reply.
     */
    @Override
    public void onDataReset() {
        page = 1;
        adapter.clearItems();
        loadPage();
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            // Raised before loadPage so the request carries the next number.
            page++;
            loadPage();
        } else {
            showToastRes(R.string.no_more);
        }
    }

    @Override
    public void onAction(View view, PlayerShowEntity entity, int position, PlayerShowCommitEntity commitEntity) {
    }
}
