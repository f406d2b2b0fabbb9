/*
 * Home screen that binds its views, applies saved theme colors, starts an auto-scrolling banner of
 * server activities (falling back to a cached copy on failure), and loads room categories into a
 * tab-linked ViewPager, showing a network-error or empty overlay when that fails. It listens to
 * user session changes for its whole life, but to WebSocket events only between onResume and
 * onPause. Each resume refreshes the visible list page, then either dispatches a pending push
 * payload or, with none pending, schedules an update dialog or, when no update exists, requests a
 * popup activity dialog. Back exits the whole process only on a quick second press.
 */
package com.pridatra.catchtoy.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.fragment.ActivityDialogFragment;
import com.pridatra.catchtoy.fragment.HomeToysListFragment;
import com.pridatra.catchtoy.helper.PreferenceHelper;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.umeng.UmengUtil;
import com.pridatra.catchtoy.update.UpdateDialogFragment;
import com.pridatra.catchtoy.update.UpdateUtil;
import com.pridatra.catchtoy.util.CommonUtils;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.autoscrollpagerview.AutoScrollViewPager;
import com.pridatra.catchtoy.widget.BannerAdapter;
import com.pridatra.catchtoy.widget.HomePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener only for the network-error overlay, as session listener to close on
 * logout, and as WebSocket listener for queue messages.
 */
public class MainActivity2 extends BaseActivity implements View.OnClickListener, UserSessionManager.UserInfoListener, WSManager.EventListener {

    private static final String TAG = MainActivity2.class.getSimpleName();
    /**
     * Time in milliseconds of the back press that last showed the exit toast; it stays 0 until the
     * first press.
     */
    private long lastBackPressTime;
    private int tabIndex = -1;
    private int pageIndex = -1;
    /**
     * Created once and then cleared on each reload instead of replaced, so every HomePagerAdapter
     * built by showCategories receives this same list instance.
     */
    private List<HomeRoomCategoryEntity> categoryList;
    /**
     * JSON of an ActivityInfo taken from the "push_data" extra in onCreate or onNewIntent. The
     * next onResume dispatches it and sets it to null, so each push is handled once.
     */
    private String pushData;

    /**
     * The activity's root content frame, so views added to it in addNotificationViews float above
     * the whole inflated layout.
     */
    @Bind(android.R.id.content)
    FrameLayout mContent;
    @Bind(R.id.collapse_toolbar)
    CollapsingToolbarLayout mCollapseToolbar;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.data_empty)
    RelativeLayout mDataEmptyLayout;
    @Bind(R.id.tablayout_home_page)
    XTabLayout mTabLayoutHome;
    @Bind(R.id.viewpager_home_page)
    ViewPager mViewPagerHome;
    @Bind(R.id.banner)
    AutoScrollViewPager mBannerPager;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Stays null until categories first arrive, which is why onResume and onPause check it before
     * reaching the current page fragment.
     */
    HomePagerAdapter pagerAdapter;
    private BannerAdapter bannerAdapter;
    private List<ActivityInfo> activityList;
    /**
     * Set by updateMatchState after banner data loads; each update also invalidates the options
     * menu so it is rebuilt.
     */
    private boolean matchOpened;
    private LinearLayout leftNotification;
    private LinearLayout rightNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Binding must follow setContentView and precede every use of the bound fields, including
        // those in applyThemeColors, setupBanner and addNotificationViews below.
        ButterKnife.bind(this);
        UmengUtil.init(getApplicationContext());

        // Tab colors are set from the saved theme before any categories are loaded into the tabs.
        applyThemeColors();
        setSupportActionBar(mToolbar);
        setupBanner();

        mCollapseToolbar.setTitleEnabled(false);
        mToolbar.setNavigationIcon(R.mipmap.ic_mine_focus);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                startActivity(new Intent(MainActivity2.this, ProfileActivity.class));
            }
        });

        mNetworkException.setOnClickListener(this);

        // Paired with removeListener in onDestroy. A null user (logout) finishes this
        // screen.
        UserSessionManager.getInstance().addListener(this);
        fetchSettings();
        // A cold start from a push carries its payload here; a launch that reuses this activity
        // delivers it through onNewIntent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pushData = extras.getString("push_data");
            Logger.debug(TAG, pushData);
        }
        addNotificationViews();
        StartupHelper.init();
        CommonUtils.init(getApplicationContext());
        // Categories load last, after the overlays and click listener they may show are in place.
        loadCategories();
        preloadData();
    }

    private void preloadData() {
        ApiClient.getStartupConfig(new ResponseCallback() {
            @Override public void onFailure(int code, String message) {

            }

            @Override public void onSuccess(int code, String message, String body) {

            }
        });
    }

    private void addNotificationViews() {

        // With a null parent the root's XML layout attributes are ignored, so the FrameLayout
        // params built below give the size, margin and gravity.
        leftNotification = (LinearLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.layout_notification_left_in_app, null);
        rightNotification = (LinearLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.layout_notification_right_in_app, null);
        // Each view gets its own params because they differ in gravity. Both sit 169dp below the
        // top of the content frame, one on the left edge and one on the right.
        FrameLayout.LayoutParams leftLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        leftLayoutParams.setMargins(0, CommonUtils.dpToPx(getApplicationContext(), 169.0F), 0, 0);
        rightLayoutParams.setMargins(0, CommonUtils.dpToPx(getApplicationContext(), 169.0F), 0, 0);
        leftLayoutParams.gravity = Gravity.LEFT;
        rightLayoutParams.gravity = Gravity.RIGHT;
        mContent.addView(leftNotification, leftLayoutParams);
        mContent.addView(rightNotification, rightLayoutParams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is built again whenever updateMatchState invalidates it.
        getMenuInflater().inflate(R.menu.menu_main_playershow, menu);
        MenuItem menuItem = menu.findItem(R.id.action_matches_list);
        menuItem.setVisible(true);
        // The item uses a custom action view, and taps on such a view go to the view's own
        // listener instead of onOptionsItemSelected.
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                startActivity(new Intent(MainActivity2.this, PlayerShowActivity.class));
            }
        });
        // Returning true lets the menu be shown.
        return true;
    }

    /**
     * Loops the text color between two ARGB values once per second, restarting forever; the update
     * listener copies each interpolated value into the given TextView. ValueAnimator.ofArgb exists
     * only from Lollipop.
     */
    private void startTitleAnimation(final TextView textView) {
        final ValueAnimator colorAnim;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorAnim = ValueAnimator.ofArgb(-14359219, -13917185);
        } else {
            colorAnim = null;
        }

        colorAnim.setDuration(1000);
        colorAnim.setRepeatMode(ValueAnimator.RESTART);
        colorAnim.setRepeatCount(ValueAnimator.INFINITE);
        colorAnim.start();
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                textView.setTextColor(color);
            }
        });
    }

    /**
     * Stores the raw response body through PreferenceHelper on success; on failure nothing is
     * written, so settings saved earlier stay as they were.
     */
    private void fetchSettings() {
        ApiClient.getSettings(new ResponseCallback() {
            @Override public void onSuccess(int code, String message, String body) {
                PreferenceHelper.getInstance().saveSettings(body);
            }

            @Override public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Called from onResume and undone by removeListener in onPause, so socket events only
     * reach this screen while it is in the foreground.
     */
    private void connectWebSocket() {
        WSManager.getInstance().addListener(this);
        Logger.info(TAG, Build.CPU_ABI);
    }

    /**
     * Uses categories held by UserSessionManager when it has them; otherwise it requests them and,
     * on success, reads them back from UserSessionManager instead of parsing the body.
     */
    private void loadCategories() {
        if (categoryList == null) {
            categoryList = new ArrayList<>();
        } else {
            categoryList.clear();
        }
        if (UserSessionManager.getInstance().getRoomCategories() == null) {
            ApiClient.requestCategories(new ResponseCallback() {
                @Override public void onSuccess(int code, String message, String body) {
                    // Appends to categoryList, which was cleared above, so a retry does not
                    // duplicate tabs.
                    categoryList.addAll(UserSessionManager.getInstance().getRoomCategories());
                    showCategories(categoryList);
                }

                @Override public void onFailure(int code, String message) {
                    // With no connection the network overlay is shown, and tapping it retries
                    // through onClick; with a connection the failure shows the empty-data overlay
                    // instead.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mNetworkException.setVisibility(View.VISIBLE);
                    } else {
                        mDataEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            categoryList.addAll(UserSessionManager.getInstance().getRoomCategories());
            showCategories(categoryList);
        }
    }

    public void showCategories(List<HomeRoomCategoryEntity> categories) {
        // Both overlays are hidden first, so a successful retry removes whichever one the last
        // failure showed.
        mDataEmptyLayout.setVisibility(View.GONE);
        mNetworkException.setVisibility(View.GONE);
        // Fewer than 5 categories use fixed tabs, and 5 or more scrollable ones. For example, 4
        // categories give fixed tabs.
        if (categories.size() < 5) {
            mTabLayoutHome.setTabMode(XTabLayout.MODE_FIXED);
        } else {
            mTabLayoutHome.setTabMode(XTabLayout.MODE_SCROLLABLE);
        }
        // A new adapter is made on every call, so a reload replaces all pages rather than adding
        // to them.
        pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager(), categories);
        mViewPagerHome.setAdapter(pagerAdapter);
        // Linking after setAdapter builds the tabs from the adapter's pages.
        mTabLayoutHome.setupWithViewPager(mViewPagerHome);
        // Only a single category hides the tab strip; any other count, zero included, shows it.
        if (categories.size() == 1) {
            mTabLayoutHome.setVisibility(View.GONE);
        } else {
            mTabLayoutHome.setVisibility(View.VISIBLE);
        }
    }

    private void setupBanner() {
        // Pages advance every 3000 ms.
        mBannerPager.setInterval(3000L);
        mBannerPager.setAutoScrollDurationFactor(6.5);
        bannerAdapter = new BannerAdapter(this);
        // The adapter is attached empty; loadActivities fills it once data arrives.
        mBannerPager.setAdapter(bannerAdapter);
        mBannerPager.startAutoScroll();

        loadActivities();
    }

    /**
     * Builds a fresh activityList on each call, then fills the banner from the server, or from the
     * cached JSON when the request fails.
     */
    private void loadActivities() {
        activityList = new ArrayList<>();

        ApiClient.requestActivities(new ResponseCallback() {
            @Override public void onSuccess(int code, String message, String body) {
                // The TypeToken subclass carries the generic List<ActivityInfo> type to Gson,
                // which it could not get from List.class.
                List<ActivityInfo> list = new Gson().fromJson(body,
                        new TypeToken<List<ActivityInfo>>() {
                        }.getType());
                activityList.addAll(list);
                // An empty list leaves the banner and match state as they were.
                if (activityList.size() != 0) {
                    bannerAdapter.setData(activityList);
                    updateMatchState(body);
                }
            }

            @Override public void onFailure(int code, String message) {
                // The fallback parses the cached string the same way as a live response and also
                // feeds it to updateMatchState.
                String cacheData = PreferenceHelper.getInstance().getCachedActivities();
                if (!TextUtils.isEmpty(cacheData)) {
                    final List<ActivityInfo> list = new Gson().fromJson(cacheData,
                            new TypeToken<List<ActivityInfo>>() {
                            }.getType());
                    activityList.addAll(list);
                    if (activityList.size() != 0) {
                        bannerAdapter.setData(activityList);
                        updateMatchState(cacheData);
                    }
                }
            }
        });
    }

    /**
     * Matches on the raw JSON text instead of parsing it: any element with toCode 6 or 7 directly
     * followed by a comma opens the match. The comma is part of the pattern, so "\"toCode\":60,"
     * does not match.
     */
    private void updateMatchState(String body) {
        if (body.contains("\"toCode\":6,") || body.contains("\"toCode\":7,")) {
            Logger.debug(TAG, "Match opened!");
            matchOpened = true;
            supportInvalidateOptionsMenu();
        } else {
            Logger.debug(TAG, "Match closed!");
            matchOpened = false;
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            pushData = extras.getString("push_data");
            Logger.debug(TAG, pushData);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume because onPause removes it.
        connectWebSocket();

        if (pagerAdapter != null) {
            // Pages exist only when categories are present; the current page is cast to
            // HomeToysListFragment and asked to refresh.
            if (pagerAdapter.getCategories() != null && pagerAdapter.getCategories().size() > 0) {
                ((HomeToysListFragment) pagerAdapter.getItem(mViewPagerHome.getCurrentItem()))
                        .refreshIfReady();
            }
        }

        // Without a push, the activity popup is requested only when checkUpdate finds no new
        // version, so the update and popup dialogs never both start on the same resume.
        if (TextUtils.isEmpty(pushData)) {
            if (checkUpdate()) {
                showActivityDialog();
            }
        } else {
            Logger.debug(TAG, "From push------>" + pushData);
            // The payload is parsed as an ActivityInfo and routed by CommonUtils; clearing it
            // afterwards stops later resumes from replaying it.
            CommonUtils.dispatchActivityInfo(this, new Gson().fromJson(pushData, ActivityInfo.class));
            pushData = null;
        }
    }

    /**
     * Returns true when there is no new version. When there is one, it schedules the update dialog
     * 3000 ms later on the pager's handler and returns false.
     */
    private boolean checkUpdate() {
        if (UpdateUtil.hasNewVersion()) {
            mViewPagerHome.postDelayed(new Runnable() {
                @Override public void run() {
                    // The delayed task can run after the activity has started finishing, so it
                    // stops there.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
                    // An update dialog already shown (from an earlier resume) is kept.
                    if (getSupportFragmentManager().findFragmentByTag("update") == null) {
                        // commitAllowingStateLoss lets the commit run even after
                        // onSaveInstanceState, at the cost of the dialog not being restored with
                        // saved state.
                        getSupportFragmentManager().beginTransaction()
                                .add(updateDialogFragment, "update")
                                .commitAllowingStateLoss();
                    }
                }
            }, 3000L);
            return false;
        } else {
            return true;
        }
    }

    private void showActivityDialog() {
        // Parses the response body as one ActivityInfo and shows it in a titleless
        // ActivityDialogFragment tagged "pop"; failures show nothing.
        ApiClient.requestPopupActivity(new ResponseCallback() {
            @Override public void onSuccess(int code, String message, String body) {
                ActivityDialogFragment activityDialogFragment =
                        ActivityDialogFragment.newInstance(new Gson().fromJson(body, ActivityInfo.class));
                activityDialogFragment.setStyle(ActivityDialogFragment.STYLE_NO_TITLE, 0);
                // The response arrives asynchronously, so a finishing or destroyed activity adds
                // no dialog.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (!activityDialogFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(activityDialogFragment, "pop")
                            .commitAllowingStateLoss();
                }
            }

            @Override public void onFailure(int code, String message) {

            }
        });
    }

    @Override protected void onPause() {
        // The current page's scroll position is saved while pagerAdapter is still in place, before
        // the socket listener is removed.
        if (pagerAdapter != null) {
            ((HomeToysListFragment) pagerAdapter.getItem(mViewPagerHome.getCurrentItem())).saveScrollPosition();
        }
        WSManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override protected void onDestroy() {
        // Pairs with the addListener call in onCreate.
        UserSessionManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // A press is a first press when CommonUtils.isIntervalExpired reports the window since
        // lastBackPressTime has passed; it only shows the toast and records the time.
        if (CommonUtils.isIntervalExpired(lastBackPressTime)) {
            Toast.makeText(getApplicationContext(), R.string.exit_message, Toast.LENGTH_SHORT)
                    .show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // The second press sends StartupHelper.ACTION_COME_IN_NOTIFICATION, finishes, closes
            // the socket, and then System.exit(0) ends the whole process.
            CommonUtils.sendAction(StartupHelper.ACTION_COME_IN_NOTIFICATION);
            finish();
            WSManager.getInstance().close();
            System.exit(0);
        }
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        //User logged out
        if (userInfo == null) {
            // A non-null user leaves this screen open.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.network_exception_layout) {
            // Reloading clears categoryList before refilling it, so the retry starts from an empty
            // list.
            mNetworkException.setVisibility(View.GONE);
            loadCategories();
        }
    }

    private void openRoomFromServer() {
        // Reads the integer "roomId" field of the JSON object body and opens that room, so
        // {"roomId":12} opens room "12".
        ApiClient.requestRoomId(new ResponseCallback() {
            @Override public void onSuccess(int code, String message, String body) {
                JsonParser jp = new JsonParser();
                JsonObject jobj = jp.parse(body).getAsJsonObject();
                int roomId = jobj.get("roomId").getAsInt();
                openRoom(String.valueOf(roomId));
            }

            @Override public void onFailure(int code, String message) {
                // The offline case shows the network_exception string; any other failure shows a
                // fixed message.
                if (!NetworkUtil.isNetworkAvailable()) {
                    Toast.makeText(getApplicationContext(), R.string.network_exception,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "获取数据错误,请稍后再试",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openRoom(final String roomId) {
        // doInBackground runs requestRoomInfo on a worker thread, and onPostExecute hands its
        // result to startPlayActivity on the main thread.
        new AsyncTask<Void, Void, String>() {
            // Set by the success callback in requestRoomInfo and returned as the task's result.
            private String roomJson = null;

            @Override
            protected String doInBackground(Void... params) {
                return requestRoomInfo(params);
            }

            @Override protected void onPostExecute(String result) {
                startPlayActivity(result);
            }

            protected String requestRoomInfo(Void... params) {
                ApiClient.getRoomInfo(roomId, new ResponseCallback() {
                    @Override public void onSuccess(int code, String message, String body) {
                        Logger.info(TAG, body);
                        roomJson = body;
                    }

                    @Override public void onFailure(int code, String message) {
                        // Posting to a Handler on the main looper keeps the Toast on the UI
                        // thread, whatever thread runs this callback.
                        new Handler(AppContext.getInstance().getMainLooper()).post(new Runnable() {
                            @Override public void run() {
                                if (!NetworkUtil.isNetworkAvailable()) {
                                    Toast.makeText(AppContext.getInstance(), R.string.network_exception,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AppContext.getInstance(), "获取数据失败,请稍后再试",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        Logger.info(TAG, code + ":" + message);
                    }
                });
                return roomJson;
            }

            protected void startPlayActivity(String json) {
                // A null or empty result only logs, and no screen is opened.
                if (!TextUtils.isEmpty(json)) {
                    RoomInfo roomInfo = new Gson().fromJson(json, RoomInfo.class);
                    // The intent is started from the application context, and starting an activity
                    // from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(AppContext.getInstance(), PlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle args = new Bundle();
                    // Tells PlayActivity where it was opened from.
                    args.putInt(PlayActivity.EXTRA_FROM, PlayActivity.FROM_ENTER);
                    // RoomInfo is passed as a Parcelable in the same extras bundle.
                    args.putParcelable(PlayActivity.EXTRA_ROOM_INFO, roomInfo);
                    intent.putExtras(args);
                    AppContext.getInstance().startActivity(intent);
                } else {
                    Logger.info(TAG, "get Room info error");
                }
            }
        }.execute();
    }

    private void applyThemeColors() {

        // With no saved theme the tab layout keeps its XML colors.
        ThemeInfo themeInfo = PreferenceHelper.getInstance().getThemeInfo();
        if (themeInfo != null) {
            // The theme's category_change string is parsed with Color.parseColor, which throws
            // IllegalArgumentException on an unparsable value. It colors both the indicator and
            // the selected tab text, while unselected text stays gray.
            mTabLayoutHome.setSelectedTabIndicatorColor(Color.parseColor(
                    themeInfo.getColor_list()
                            .getCategory_change()));
            mTabLayoutHome.setTabTextColors(Color.parseColor("#5F5F5F"), Color.parseColor(
                    themeInfo.getColor_list()
                            .getCategory_change()));
            // Done after the colors are set, so image loading also follows the saved theme.
            ImageLoader.reloadTheme();
        }
    }

    @Override public void onEvent(int type, final String data) {
        Logger.info(TAG, "type:" + type + "data:" + data);

        // A connect failure is only logged; other event types fall through the switch untouched.
        switch (type) {
            case WSManager.EVENT_CONNECT_FAIL:
                Logger.info(TAG, "WebSocket exception");
                break;
            case WSManager.EVENT_MESSAGE:
                // The message must be a JSON object with a string "cmd" field.
                String cmd = new JsonParser().parse(data)
                        .getAsJsonObject()
                        .get("cmd")
                        .getAsString();
                // Only "machine.wait" is acted on, and the whole message is passed to
                // showQueueDialog; other commands are ignored.
                switch (cmd) {
                    case "machine.wait":
                        showQueueDialog(data);
                        break;
                }
                break;
        }
    }

}
