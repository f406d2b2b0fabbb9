/*
 * Shows the machine rooms for one toy in a two-column grid under a header with the toy's image,
 * name, room count and price. The ToyInfo comes from the launch intent and is also saved to
 * AppPrefs as JSON. When the activity is recreated with saved state, the ToyInfo is read back from
 * there. Each resume reloads the rooms through ApiClient.getRoomList and registers for websocket
 * events. Each pause records the first visible item and its offset, removes the listener, and lets
 * the next successful load scroll back to that item. Swipe-to-refresh reloads and forgets that
 * saved position.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.RoomListInfo;
import com.pridatra.catchtoy.bean.ToyInfo;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.CommonUtils;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.CircleImageView;
import com.pridatra.catchtoy.widget.MachinesAdapter;

import java.util.ArrayList;
import java.util.List;

public class MachinesActivity extends BaseActivity implements View.OnClickListener, WSManager.EventListener {

    private static final String TAG = MachinesActivity.class.getSimpleName();
    /**
     * android.R.id.content is the activity's root frame. The two notification views are added into
     * it so they sit on top of the inflated layout.
     */
    @Bind(android.R.id.content)
    FrameLayout mContent;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.collapse_toolbar)
    CollapsingToolbarLayout mCollapseToolbar;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.toy_icon)
    CircleImageView mIcon;
    @Bind(R.id.toy_name)
    TextView mToyName;
    @Bind(R.id.machines_count)
    TextView mMachinesCount;
    @Bind(R.id.price)
    TextView mPrice;
    @Bind(R.id.machines_list)
    RecyclerView mMachinesRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    private GridLayoutManager layoutManager;
    private LinearLayout leftNotification;
    private LinearLayout rightNotification;
    private ToyInfo toyInfo;
    private MachinesAdapter adapter;
    /**
     * Replaced by every load. loadMachines resets it to an empty list before each request.
     */
    private List<RoomListInfo.RoomListBean> roomList;
    /**
     * A value of -1 in either field means no position is saved, and restoreScrollPosition needs
     * both fields set before it scrolls.
     */
    private int scrollOffset = -1;
    private int scrollPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_machines);
        ButterKnife.bind(this);
        initData(savedInstanceState);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMachines();
                // These resets run right after the request is sent but before its asynchronous
                // answer arrives. A pull-to-refresh therefore never restores the old scroll
                // position.
                scrollOffset = -1;
                scrollPosition = -1;
            }
        });
    }

    private void registerWebSocketListener() {
        WSManager.getInstance().addListener(this);
    }

    private void initData(Bundle savedInstanceState) {
        // On recreation the bundle's contents are ignored, and the ToyInfo is rebuilt from the
        // JSON written to prefs on the earlier launch.
        if (savedInstanceState != null) {
            toyInfo = ToyInfo.fromJsonString(AppPrefs.getInstance().getString("toy_info"));
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                toyInfo = (ToyInfo) bundle.getParcelable("data");
                // Stored so that a recreated instance can recover the toy, as the branch above
                // does.
                AppPrefs.getInstance().setString("toy_info", toyInfo.toJson());
            }
        }
        mToolbar.setTitle(getTitle());
        mToolbar.setNavigationOnClickListener(this);
        mCollapseToolbar.setTitleEnabled(false);
        mNetworkException.setOnClickListener(this);
        layoutManager = new GridLayoutManager(this, 2);
        mMachinesRecyclerView.setLayoutManager(layoutManager);
        adapter = new MachinesAdapter(toyInfo, this);
        mMachinesRecyclerView.setAdapter(adapter);
        // A change duration of 0 disables the crossfade, so items that are rebound after a change
        // redraw without flashing.
        mMachinesRecyclerView.getItemAnimator().setChangeDuration(0);
        Glide.with(this).load(toyInfo.image).into(mIcon);
        mToyName.setText(toyInfo.name);
        // The number is inserted as a string into the resource template. For example,
        // totalRoomNumber 12 fills the placeholder with "12".
        mMachinesCount.setText(String.format(getString(R.string.item_machine_count_content), String.valueOf(toyInfo.totalRoomNumber)));
        mPrice.setText(String.format(getString(R.string.item_price), String.valueOf(toyInfo.coin)));
        addNotificationViews();
    }

    /**
     * Inflates the left and right notification layouts with no parent, which is why explicit
     * LayoutParams are built here. They are pinned to the left and right edges of the content
     * frame, 117dp from the top.
     */
    private void addNotificationViews() {
        leftNotification = (LinearLayout) (LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_left_in_app, null));
        rightNotification = (LinearLayout) (LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_right_in_app, null));
        FrameLayout.LayoutParams leftLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        leftLayoutParams.setMargins(0, CommonUtils.dpToPx(getApplicationContext(), 117), 0, 0);
        rightLayoutParams.setMargins(0, CommonUtils.dpToPx(getApplicationContext(), 117), 0, 0);
        leftLayoutParams.gravity = Gravity.LEFT;
        rightLayoutParams.gravity = Gravity.RIGHT;
        mContent.addView(leftNotification, leftLayoutParams);
        mContent.addView(rightNotification, rightLayoutParams);
    }

    private void loadMachines() {
        // The grid is emptied and roomList is reset before the request, so nothing from the
        // previous load stays on screen while the spinner shows.
        mRefreshLayout.setRefreshing(true);
        adapter.clear();
        roomList = new ArrayList<>();
        ApiClient.getRoomList(toyInfo.id, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // Drops the answer when it arrives after the activity is finishing or destroyed,
                // since the views below would no longer belong to a live screen.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                try {
                    RoomListInfo roomListInfo = new Gson().fromJson(data, RoomListInfo.class);
                    // Each answer replaces the list, so two loads in flight (a quick pause and
                    // resume) do not show the rooms twice. A parse failure is only logged; roomList
                    // then stays as it was, empty unless another load's answer came first, and an
                    // empty list shows the empty view.
                    roomList = roomListInfo.getRoomList();
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage());
                }
                // The null check covers a parsed response whose room list is absent.
                if (roomList == null || roomList.size() == 0) {
                    mDataEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mDataEmptyLayout.setVisibility(View.GONE);
                    adapter.setData(roomList);
                    // Runs after setData so that the saved adapter position exists when the grid
                    // scrolls to it.
                    restoreScrollPosition();
                }
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int code, String msg) {
                // With no network, the tap-to-retry layout is shown. Otherwise the server's
                // message is shown as a toast. In both cases the spinner stops.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mNetworkException.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadMachines();
        registerWebSocketListener();
    }

    @Override
    protected void onPause() {
        // Saves the position before the listener is removed and the activity pauses. The onResume
        // load then restores it once the data arrives.
        saveScrollPosition();
        WSManager.getInstance().removeListener(this);
        super.onPause();

    }


    /**
     * Child 0 is the first attached row. Its top is measured relative to the RecyclerView and is
     * negative when the row is partly scrolled off. For example, top -40 at position 6 is later
     * restored as scrollToPositionWithOffset(6, -40). With no children, the earlier values are
     * kept.
     */
    private void saveScrollPosition() {
        View v = layoutManager.getChildAt(0);
        if (v != null) {
            scrollOffset = v.getTop();
            scrollPosition = layoutManager.getPosition(v);
        }
    }

    private void restoreScrollPosition() {
        if (scrollOffset != -1 && scrollPosition != -1) {
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A tap on the network error layout hides it and retries the load. Any other click, which
     * includes the toolbar navigation icon, acts as back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadMachines();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onEvent(int type, String data) {
        Logger.info(TAG, "type:" + type + "data:" + data);
        switch (type) {
            // message from the server
            case WSManager.EVENT_MESSAGE: {
                JsonParser parser = new JsonParser();
                // The message must be a JSON object with a string "cmd". Only "machine.wait" is
                // acted on, and every other command is ignored.
                JsonObject object = parser.parse(data).getAsJsonObject();
                String cmd = object.get("cmd").getAsString();
                switch (cmd) {
                    case "machine.wait":
                        showQueueDialog(data);
                        break;
                }
                break;
            }
            // socket error
            case WSManager.EVENT_CONNECT_FAIL:
                Logger.info(TAG, "WebSocket exception");
                break;
        }
    }
}
