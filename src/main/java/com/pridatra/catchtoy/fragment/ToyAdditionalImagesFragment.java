/*
 * Tab showing the toy's detail images in a vertical list, built from the image URLs that
 * newInstance put in the arguments. The scroll watcher it builds is also used by the winner record
 * tab, so both tabs hand control back to the room the same way when the user settles at the top.
 */
package com.pridatra.catchtoy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.callback.RoomActionListener;
import com.pridatra.catchtoy.widget.ToyImageAdapter;

import java.util.ArrayList;

/**
 * First goods tab of the play room: the toy's detail images, one under another. When the list
 * comes to rest at its top, the room is asked to scroll back to the video.
 */
public class ToyAdditionalImagesFragment extends Fragment {
    /**
     * Read once in onCreateView, so set it before the view is created; a later call does not reach
     * the watcher already attached.
     */
    private RoomActionListener listener;

    public static ToyAdditionalImagesFragment newInstance(ArrayList<String> images) {
        Bundle args = new Bundle();
        args.putStringArrayList("images", images);
        ToyAdditionalImagesFragment fragment = new ToyAdditionalImagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setRoomActionListener(RoomActionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_toy_additional, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new ToyImageAdapter(getArguments().getStringArrayList("images")));
        list.addOnScrollListener(scrollTopWatcher(listener));
        return list;
    }

    /**
     * Shared with the winner record tab: reports a list that stopped scrolling at its top.
     */
    static RecyclerView.OnScrollListener scrollTopWatcher(final RoomActionListener listener) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when scrolling ends, not on every frame; canScrollVertically(-1) is
                // false when nothing lies above, so a fling ending at the first item's top edge
                // triggers it while one ending mid-list does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && listener != null && !recyclerView.canScrollVertically(-1)) {
                    listener.onScrollTopRequested();
                }
            }
        };
    }
}
