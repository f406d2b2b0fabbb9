/*
 * Shows a bottom dialog listing player shows for one goods id, sized to two thirds of the screen
 * height, and loads further pages as the user scrolls. initViews, run from onViewCreated, sets up
 * the list and requests page 1. LoadDataScrollController then calls onLoadMore, which asks for the
 * next page only while the last response reported more pages. The fields page and hasMore and the
 * controller's loading flag are shared by the request callbacks and onLoadMore. A success appends
 * shows and recomputes hasMore; a failure steps page back and shows the error text.
 */
package com.pridatra.catchtoy.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.playershow.PlayerShowCommitEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowListEntity;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.widget.playershow.LoadDataScrollController;
import com.pridatra.catchtoy.widget.playershow.PlayerShowAdapter;

public class PlayerShowDialogFragment extends DialogFragment implements View.OnClickListener, LoadDataScrollController.OnLoadMoreListener, PlayerShowAdapter.OnPlayerShowActionListener {

    @Bind(R.id.dialog_close)
    ImageView ivClose;

    @Bind(R.id.rv_player_list)
    RecyclerView recyclePlayerView;

    private LoadDataScrollController scrollController;

    private PlayerShowAdapter adapter;

    private String goodsId;

    /**
     * Stays false until a successful load leaves items in the adapter, so an earlier onLoadMore
     * only shows the no-more toast.
     */
    private boolean hasMore;
    /**
     * Pages start at 1. This field holds the last page requested; a failed one is taken back.
     */
    private int page = 1;

    private LinearLayoutManager layoutManager;

    public static PlayerShowDialogFragment newInstance(String goodsId) {
        Bundle args = new Bundle();
        args.putString("goodsId", goodsId);

        PlayerShowDialogFragment fragment = new PlayerShowDialogFragment();
        // The style is set before the dialog is built so that its window uses the bottom style.
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialogStyle);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.dialog_playershow, container);
        ButterKnife.bind(this, view);
        setCancelable(true);
        // Colour 0 is fully transparent, so only the layout's own background is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window exists by onStart; it is placed at the bottom at full width and two
            // thirds of the height, e.g. 1920 px high gives 1280.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            dialog.getWindow().setLayout(width, height * 2 / 3);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound in onCreateView, so initViews can use them here.
        initViews();
    }

    public void initViews()
    {
        this.goodsId = getArguments().getString("goodsId");
        ivClose.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclePlayerView.setLayoutManager(layoutManager);
        scrollController = new LoadDataScrollController(this);
        recyclePlayerView.addOnScrollListener(scrollController);

        this.adapter = new PlayerShowAdapter(getActivity(), this);
        recyclePlayerView.setAdapter(adapter);

        loadPage(page);
    }

    /**
     * The parameter shadows the field; the request uses the argument, while onListLoaded compares
     * against the field.
     */
    public void loadPage(int page)
    {
        ApiClient.getPlayerShowList(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String message, String data)
            {
                // The data is one JSON object holding the show list and the page info.
                PlayerShowListEntity list = new Gson().fromJson(data, PlayerShowListEntity.class);
                onListLoaded(list);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                onLoadError(errorMsg);
            }
        }, page, this.goodsId);
    }

    public void onListLoaded(PlayerShowListEntity list)
    {
        // Clears the loading flag so the controller can trigger the next load.
        scrollController.setLoadingData(false);
        adapter.addShows(list.getShowList());

        // If the adapter is still empty, hasMore keeps its old value.
        if(adapter.getItemCount() != 0)
        {
            // Example: on page 2 of 3 more pages remain; on page 3 of 3 they do not.
            if(page < list.getPages().getPageCount())
            {
                hasMore = true;
            }
            else
            {
                hasMore = false;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onLoadError(String errorMsg) {
        // A response can arrive after the activity has gone; nothing is touched then. isDestroyed
        // exists only from API 17, which the annotation marks.
        if (getActivity() == null || getActivity().isDestroyed()
                || getActivity().isFinishing()) {
            return;
        }


        scrollController.setLoadingData(false);
        // The failed page is asked for again on the next scroll to the end.
        if (page > 1) {
            page--;
        }
        showToast(errorMsg);
    }

    protected void showToast(String msg) {
        // A failure without message text shows no toast.
        if ((msg == null) || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.dialog_close:
                // Dismisses even if the activity state has already been saved, where a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onDataReset()
    {

    }

    @Override
    public void onLoadMore()
    {
        if(hasMore)
        {
            // The page is advanced before the request; onLoadError steps it back if the request
            // fails.
            page++;
            loadPage(page);
            // onListLoaded or onLoadError clears this flag again.
            scrollController.setLoadingData(true);
        }
        else
        {
            showToast(getResources().getString(R.string.no_more));
        }
    }

    @Override
    public void onCommentAction(View view, PlayerShowEntity show, int position, PlayerShowCommitEntity reply)
    {

    }
}
