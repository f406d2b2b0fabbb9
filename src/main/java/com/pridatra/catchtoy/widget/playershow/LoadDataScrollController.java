/*
 * Reacts to a RecyclerView coming to rest: which of the listener's two calls fires depends on
 * which way the list can still scroll, and setLoadingData gates both.
 */
package com.pridatra.catchtoy.widget.playershow;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for paged lists. When scrolling stops at the end of the list and no page is
 * loading, it asks the listener for more; when it stops at the top, it reports a reset.
 */
public class LoadDataScrollController extends RecyclerView.OnScrollListener {
    private final OnLoadMoreListener listener;
    private boolean loadingData;

    public LoadDataScrollController(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * While true, reaching the end asks for nothing. The caller sets it around each page request.
     */
    public void setLoadingData(boolean loadingData) {
        this.loadingData = loadingData;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || loadingData) {
            return;
        }
        // The bottom is tested first, so a list too short to scroll either way counts as being at
        // the end and asks for more, never for a reset.
        if (!recyclerView.canScrollVertically(1)) {
            listener.onLoadMore();
        } else if (!recyclerView.canScrollVertically(-1)) {
            listener.onDataReset();
        }
    }

    public interface OnLoadMoreListener {
        void onDataReset();

        void onLoadMore();
    }
}
