/*
 * Runs the screen where a user watches a claw machine's live video and plays it remotely. onCreate
 * binds the views, loads the RoomInfo, sizes the player, and starts the stream, the sounds and a
 * notice ticker. onResume registers with WSManager and sends app.goto, and onPause unregisters, so
 * socket events only arrive while the screen is in front. Socket messages update the queue display
 * and drive the game: an accepted start report leads to onGameInitOk, which shows the controls and
 * starts a countdown, and a prize message ends the game with a result dialog. Each command goes
 * out as a WsPack with the machine code and room id; a machine of type "2" uses a staged
 * right-then-up panel, and other machines use a four-direction pad with a GO button.
 */
package com.pridatra.catchtoy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.callback.RoomActionListener;
import com.pridatra.catchtoy.bean.NotificationData;
import com.pridatra.catchtoy.bean.RoomArrInfo;
import com.pridatra.catchtoy.bean.RoomInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.bean.WsDataRoom;
import com.pridatra.catchtoy.bean.WsPack;
import com.pridatra.catchtoy.bean.playershow.PlayerShowListEntity;
import com.pridatra.catchtoy.fragment.CatchResultDialogFragment;
import com.pridatra.catchtoy.fragment.PlayerShowDialogFragment;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.fragment.ToyAdditionalImagesFragment;
import com.pridatra.catchtoy.fragment.ToyAdditionalWinnerRecordFragment;
import com.pridatra.catchtoy.fragment.WaitingDialogFragment;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.helper.NotificationHelper;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.util.CommonUtils;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.widget.CircleImageView;
import com.pridatra.catchtoy.widget.DetailPagerAdapter;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own views, for the pager fragments, for user session changes, for
 * the queue dialog and for WSManager socket events; each of these callbacks is implemented further
 * down.
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener, RoomActionListener, UserSessionManager.UserInfoListener, QueueDialogFragment.RoomListener, WSManager.EventListener {


    private static final String TAG = "PlayActivity";
    public static final String EXTRA_ROOM_INFO = "room_info";
    public static final String EXTRA_FROM = "from";
    /**
     * Values passed in EXTRA_FROM and kept in enterMode. onResume starts a game directly for
     * FROM_ENTER, queues for FROM_QUEUE and calls enterQueueGame for FROM_RESUME.
     */
    public static final int FROM_LIST = 1;
    public static final int FROM_ENTER = 2;
    public static final int FROM_QUEUE = 3;
    public static final int FROM_RESUME = 4;
    /**
     * Gate read by controlHandler. The touch listener sets it true when a direction is pressed and
     * false on release or cancel, so a command message still pending after release is dropped.
     */
    private boolean controlEnabled = true;
    private int cameraIndex = 0;

    private static final int ANIM_DURATION_MS = 500;
    private static final int STATE_QUEUED = 4;
    private static final int STATE_PLAYING = 5;
    private static final int STATE_WAITING = 9;
    private static final int STATE_GAME_END = 12;
    /**
     * Minimum gap, in milliseconds, between two direction commands accepted by isClickAllowed.
     */
    private static final int CLICK_INTERVAL_MS = 350;
    private static final String DIRECTION_FRONT = "front";
    private static final String DIRECTION_RIGHT = "right";
    private static final String DIRECTION_TOP = "top";
    /**
     * Latest machine.user snapshot whose code matches this machine. It stays null until the first
     * one arrives, and refreshRoomMembers does nothing before then.
     */
    private RoomArrInfo roomArrInfo = null;

    private MediaPlayer backgroundMusic = null;
    private SoundPool soundPool;
    /**
     * Maps the fixed keys 11 to 14 to SoundPool sample ids: 11 is the direction tap, 12 the go
     * sound, 13 win and 14 lose, as loaded in initSoundPool.
     */
    private HashMap<Integer, Integer> soundIds = new HashMap<>();
    private boolean musicPaused;
    /**
     * Flipped by switchCamera to choose between the main and the sub camera stream.
     */
    private boolean useMainCamera = true;

    /**
     * The view fields below have package access so that PlayActivity$$ViewBinder can assign them
     * during ButterKnife.bind in onCreate; they are null before that call.
     */
    @Bind(R.id.back_button)
    ImageButton mBackButton;
    @Bind(R.id.player)
    RelativeLayout mPlayerViewContainer;
    @Bind(R.id.playing)
    LinearLayout mPlaying;
    @Bind(R.id.additional_info)
    RelativeLayout mAdditionalInfo;
    @Bind(R.id.tabs)
    TabLayout mTabs;
    @Bind(R.id.view_pager)
    ViewPager mAdditionalViewPager;
    @Bind(R.id.to_play)
    ImageView mPlayButton;
    @Bind(R.id.go)
    ImageView mGoButton;
    @Bind(R.id.waiting)
    RelativeLayout mWaiting;
    @Bind(R.id.scroll_view)
    NestedScrollView mScrollView;
    @Bind(R.id.player_mask_layout)
    RelativeLayout mPlayerMaskLayout;
    @Bind(R.id.playing_content)
    TextView mPlayingContent;
    @Bind(R.id.room_goods)
    ImageView mGoodsImg;
    @Bind(R.id.preview_layout_bg)
    RelativeLayout mPreviewBg;
    @Bind(R.id.preview_layout)
    LinearLayout mPreviewLayout;
    @Bind(R.id.preview_tv)
    TextView mPreviewText;
    @Bind(R.id.video_view)
    TXCloudVideoView mVideoView;
    @Bind(R.id.control_left)
    ImageView mLeftButton;
    @Bind(R.id.control_right)
    ImageView mRightButton;
    @Bind(R.id.control_up)
    ImageView mUpButton;
    @Bind(R.id.control_down)
    ImageView mDownButton;
    @Bind(R.id.change_cam)
    ImageView mChangeButton;
    @Bind(R.id.show_btn)
    ImageView mShowBtn;
    @Bind(R.id.price)
    TextView mPrice;
    @Bind(R.id.balance)
    TextView mBalance;
    @Bind(R.id.to_charge)
    ImageView mToCharge;
    @Bind(R.id.loading)
    RelativeLayout mLoading;
    @Bind(R.id.playing_member)
    CircleImageView mPlayingMemberIcon;
    @Bind(R.id.playing_member_nick_name)
    TextView mPlayingMemberNickName;
    @Bind(R.id.playing_member_layout)
    RelativeLayout mPlayingLayout;
    @Bind(R.id.counter)
    TextView mPlayCounter;
    @Bind(R.id.queue_info)
    TextView mQueueInfo;
    @Bind(R.id.money_info)
    RelativeLayout mMoneyInfoLayout;
    @Bind(R.id.video_layout)
    RelativeLayout mVideoLayout;
    @Bind(R.id.member_count)
    TextView mMemberCount;
    @Bind(R.id.room_member_1)
    CircleImageView mMember1;
    @Bind(R.id.room_member_2)
    CircleImageView mMember2;
    @Bind(R.id.room_member_3)
    CircleImageView mMember3;
    /**
     * The window's content frame, used as the parent of the two notice overlays added in
     * addNoticeViews.
     */
    @Bind(android.R.id.content)
    FrameLayout mContent;
    @Bind(R.id.playing2)
    RelativeLayout mPlaying2;
    @Bind(R.id.controltwo_right)
    ImageView mTwoControlRightButton;
    @Bind(R.id.controltwo_up)
    ImageView mTwoControlUpButton;
    @Bind(R.id.controltwo_loading)
    LinearLayout mTwoControlLoadingLayout;
    @Bind(R.id.controltwo_loading_iv)
    ImageView mTwoControlLoading;

    private long lastClickTime;
    /**
     * Set true by handleGameCommand whenever any game-side message arrives, and reset to false
     * each time game.gameInit is sent. The 3-second check in scheduleQueueTimeout only closes the
     * waiting dialog if no such message came in meanwhile.
     */
    private boolean queueWaiting = false;
    /**
     * Becomes true on the player's 2004 event. hidePreview requires it before it hides the goods
     * preview.
     */
    private boolean videoReady;
    /**
     * Read on each onResume. It stays 0 after the activity is recreated from saved state, because
     * loadRoomInfo only reads EXTRA_FROM on first creation, and 0 matches no case there.
     */
    private int enterMode;
    private DetailPagerAdapter pagerAdapter;
    private ArrayList<String> goodsImages;
    private ToyAdditionalImagesFragment imagesFragment;
    private ToyAdditionalWinnerRecordFragment winnerRecordFragment;
    private CountDownTimer countdownTimer;
    private RoomInfo.MachineInfoBean.CameraBean currentCamera;
    /**
     * True once GO has been sent for the current game, either by the GO button or by the
     * countdown. While it is true, controlHandler drops direction commands and the release path
     * sends no stop. It is cleared each time a new game.gameInit is sent.
     */
    private boolean goPressed;
    private RoomInfo roomInfo;
    private WaitingDialogFragment waitingDialog;
    TXLivePlayer livePlayer;
    PlayerShowDialogFragment playerShowDialog;
    boolean hasPlayerShow;
    private CatchResultDialogFragment resultDialog;
    private Object lock;
    /**
     * Progress through the two-control sequence: 1 after game init, 2 once right is sent, 3 after
     * right is released, 4 once up is sent, and 0 when done. replayControlSequence uses it to send
     * only the remaining commands when time runs out.
     */
    private int twoControlState;
    private boolean cameraSwitchAllowed;
    private ScheduledExecutorService controlExecutor;
    private View.OnTouchListener controlTouchListener;
    /**
     * Created on the main thread, so it handles messages on the UI looper in posting order. Each
     * message carries a control view id in what and becomes one socket command. The command is
     * dropped when controls are released, when GO has already been sent, or when less than 350 ms
     * has passed since the last accepted command.
     */
    private Handler controlHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!controlEnabled) {
                if (controlExecutor != null) {
                    controlExecutor.shutdownNow();
                    controlExecutor = null;
                }
                return true;
            }
            int id = msg.what;
            if (goPressed) {
                if (controlExecutor != null) {
                    controlExecutor.shutdownNow();
                    controlExecutor = null;
                }
                Logger.debug(TAG, "Ignored");
                return true;
            }
            if (!isClickAllowed()) {
                Logger.debug(TAG, "ControlDelay ignored!!!!!!");
                return true;
            }
            // The tap sound plays before the send, and only for commands that passed every check
            // above.
            playSound(soundIds.get(11));
            switch (id) {
                case R.id.control_down:
                    // Four-direction machines go through send, while the two-control cases below
                    // use sendDirect and also record how far the sequence has got.
                    WSManager.getInstance().send(new Gson().toJson(buildPack("game.gameDown")));
                    break;
                case R.id.control_up:
                    WSManager.getInstance().send(new Gson().toJson(buildPack("game.gameUp")));
                    break;
                case R.id.control_right:
                    WSManager.getInstance().send(new Gson().toJson(buildPack("game.gameRight")));
                    break;
                case R.id.control_left:
                    WSManager.getInstance().send(new Gson().toJson(buildPack("game.gameLeft")));
                    break;
                case R.id.controltwo_right:
                    WSManager.getInstance().sendDirect(new Gson().toJson(buildPack("game.gameRight")));
                    // Marks that right has been sent, so replayControlSequence resumes with stop,
                    // up, stop.
                    twoControlState = 2;
                    break;
                case R.id.controltwo_up:
                    WSManager.getInstance().sendDirect(new Gson().toJson(buildPack("game.gameUp")));
                    // Marks that up has been sent, so only a final stop remains for
                    // replayControlSequence.
                    twoControlState = 4;
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // The steps run in this order because each needs the one before. Views exist only after
        // setContentView and bind. loadRoomInfo needs them and fills roomInfo, which
        // bindListeners, refreshQueueState and showPreview read. startNoticeLoop shows notices in
        // a layout that loadRoomInfo adds.
        ButterKnife.bind(PlayActivity.this);
        setBackgrounds();
        loadRoomInfo(savedInstanceState);
        bindListeners();
        playBackgroundMusic();
        initSoundPool();
        refreshQueueState();
        showPreview();
        startNoticeLoop();
    }

    /**
     * Paints the four main panels with the shared background color from ImageLoader.
     */
    private void setBackgrounds() {
        mWaiting.setBackgroundColor(ImageLoader.getBackgroundColor());
        mVideoLayout.setBackgroundColor(ImageLoader.getBackgroundColor());
        mAdditionalInfo.setBackgroundColor(ImageLoader.getBackgroundColor());
        mPlaying.setBackgroundColor(ImageLoader.getBackgroundColor());
    }

    /**
     * Called from every onResume and paired with removeListener in onPause. app.goto goes out with
     * this machine's code and room id each time the listener is registered.
     */
    private void connectSocket() {
        WSManager.getInstance().addListener(this);
        WSManager.getInstance().send(new Gson().toJson(buildPack("app.goto")));
    }

    /**
     * Returns at once when game music is off in AppPrefs. Otherwise it releases any earlier
     * player, so repeated onResume calls never leave two tracks playing, then picks one of three
     * tracks at random and loops it at half volume. Any failure, such as MediaPlayer.create
     * returning null, is only logged.
     */
    private void playBackgroundMusic() {
        try {
            if (!AppPrefs.getInstance().isGameMusicOn()) return;//取得游戏音乐开关
            if (backgroundMusic != null) {
                backgroundMusic.release();
                backgroundMusic = null;
            }
            int[] raw = new int[]{R.raw.bg, R.raw.bg1, R.raw.bg2};
            backgroundMusic = MediaPlayer.create(getApplicationContext(), raw[new Random().nextInt(raw.length)]);
            backgroundMusic.setLooping(true);
            backgroundMusic.setVolume(0.5f, 0.5f);
            backgroundMusic.start();
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
        }
    }

    /**
     * Builds a pool of up to 10 simultaneous streams, through SoundPool.Builder on Lollipop and
     * later and through the older constructor below that, then loads the four effects. Loading is
     * asynchronous, so a sound played before its load finishes may stay silent. Failures are only
     * logged, which leaves soundPool or soundIds incomplete.
     */
    private void initSoundPool() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(10);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                soundPool = builder.build();
            } else {
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            }
            soundIds.put(11, soundPool.load(this, R.raw.control, 1));
            soundIds.put(12, soundPool.load(this, R.raw.go, 1));
            soundIds.put(13, soundPool.load(this, R.raw.win, 1));
            soundIds.put(14, soundPool.load(this, R.raw.lose, 1));
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
        }
    }

    /**
     * On first creation the intent extras supply enterMode and the RoomInfo, and the RoomInfo is
     * also saved as JSON in AppPrefs; on recreation it is rebuilt from that saved copy instead.
     * After that the method sizes the video and info panels from the display metrics, fills in
     * price and balance, and starts the show-list request.
     */
    private void loadRoomInfo(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle data = getIntent().getExtras();
            enterMode = data.getInt(EXTRA_FROM);
            roomInfo = data.getParcelable(EXTRA_ROOM_INFO);
            AppPrefs.getInstance().setString(EXTRA_ROOM_INFO, roomInfo.toJson());
        } else {
            roomInfo = new Gson().fromJson(AppPrefs.getInstance().getString(EXTRA_ROOM_INFO), RoomInfo.class);
        }

        // Playback starts on the machine's main camera; switchCamera can toggle to the sub camera
        // later.
        currentCamera = roomInfo.getMachineInfo().getLive().getMain();
        cameraSwitchAllowed = false;
        mChangeButton.setVisibility(View.GONE);
        cameraSwitchAllowed = true;


        // Real display size in pixels; both sizing methods derive their heights from it.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        adjustPlayerSize(dm);
        adjustAdditionalInfoSize(dm);

        mPrice.setText(String.format(getString(R.string.detail_price), String.valueOf(roomInfo.getGoodsInfo().getCoin())));
        mBalance.setText(String.format(getString(R.string.detail_balance), UserSessionManager.getInstance().getUserInfo().total_coin));
        loadPlayerShowList();
        // Fetches the poster into Glide's cache now, so a later load of it can come from the
        // cache.
        Glide.with(this).load(roomInfo.getGoodsInfo().getPoster()).preload();

        // Runs here, after the views are bound and before startNoticeLoop, which shows notices in
        // leftNoticeLayout.
        addNoticeViews();
    }

    /**
     * Inflates a left and a right notice layout and places them at the top corners of the content
     * frame, 105 dp from the top, over the rest of the screen. Only leftNoticeLayout is passed to
     * NotificationHelper by notifyHandler.
     */
    private void addNoticeViews() {
        leftNoticeLayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_left_in_app, null);
        rightNoticeLayout = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_notification_right_in_app, null);
        FrameLayout.LayoutParams leftNoticeLayoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams rightNoticeLayoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        leftNoticeLayoutLp.setMargins(0, CommonUtils.dpToPx(getApplicationContext(), 105), 0, 0);
        rightNoticeLayoutLp.setMargins(0, CommonUtils.dpToPx(getApplicationContext(), 105), 0, 0);
        leftNoticeLayoutLp.gravity = Gravity.LEFT;
        rightNoticeLayoutLp.gravity = Gravity.RIGHT;
        mContent.addView(leftNoticeLayout, leftNoticeLayoutLp);
        mContent.addView(rightNoticeLayout, rightNoticeLayoutLp);
    }

    /**
     * Asks the server for the goods' show list. A non-empty list sets hasPlayerShow and shows
     * mShowBtn. A failure is ignored: the button is left as it is and hasPlayerShow stays false.
     */
    private void loadPlayerShowList() {
        ApiClient.getPlayerShowList(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String body) {
                PlayerShowListEntity data = new Gson().fromJson(body, PlayerShowListEntity.class);
                if (data.getShowList().size() > 0) {
                    hasPlayerShow = true;
                    mShowBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }, 1, roomInfo.getGoodsInfo().getId());
    }

    /**
     * Does nothing until hasPlayerShow is true, so the button is only toggled for goods that have
     * shows. The game hides it while playing and shows it again when the game ends.
     */
    private void setShowButtonVisible(boolean visible) {
        if (hasPlayerShow) {
            if (visible) {
                mShowBtn.setVisibility(View.VISIBLE);
            } else {
                mShowBtn.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns early when the activity is destroyed or finishing, since Glide.with rejects a
     * destroyed activity, and also before any machine.user snapshot exists. A game user uid of 0
     * hides the current-player badge. The count shows every member, but only the first three get
     * an avatar: with 5 members the text shows 5 and slots 1 to 3 are filled.
     */
    private void refreshRoomMembers() {
        if (isDestroyed()) return;
        if (roomArrInfo == null) return;
        if (isFinishing()) return;

        //判断当前有没有用户
        if (roomArrInfo.getGameUser().getUid() != 0) {
            mPlayingLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(roomArrInfo.getGameUser().getAvatar())
                    .into(mPlayingMemberIcon);
            mPlayingMemberNickName.setText(roomArrInfo.getGameUser().getNickname());
        } else {
            mPlayingLayout.setVisibility(View.GONE);
        }
        mMemberCount.setText(String.format(Locale.getDefault(), getString(R.string.room_member_count),
                String.valueOf(roomArrInfo.getUserList().size())));

        // All three slots are hidden first, so a shrinking member list leaves no stale avatar
        // visible.
        mMember1.setVisibility(View.GONE);
        mMember2.setVisibility(View.GONE);
        mMember3.setVisibility(View.GONE);

        for (int i = 0; i < roomArrInfo.getUserList().size(); i++) {
            switch (i) {
                case 0:
                    mMember1.setVisibility(View.VISIBLE);
                    Glide.with(this).load(roomArrInfo.getUserList().get(i).getAvatar())
                            .into(mMember1);
                    break;
                case 1:
                    mMember2.setVisibility(View.VISIBLE);
                    Glide.with(this).load(roomArrInfo.getUserList().get(i).getAvatar())
                            .into(mMember2);
                    break;
                case 2:
                    mMember3.setVisibility(View.VISIBLE);
                    Glide.with(this).load(roomArrInfo.getUserList().get(i).getAvatar())
                            .into(mMember3);
                    break;
            }
        }
    }

    /**
     * Player height is screen width / 9 * 12 minus 17 dp, with the integer division done first: at
     * 1080 px wide that is 1440 px less 17 dp. The mask height is the screen height minus 203.5555
     * dp. When the player is shorter than the mask, the gap is added to the control panel's height
     * and split between its top and bottom padding, and the mask is cut to the player height. This
     * method also creates livePlayer and starts the stream, so startLivePlay must not run before
     * it.
     */
    private void adjustPlayerSize(DisplayMetrics dm) {
        ViewGroup.LayoutParams lp = mPlayerViewContainer.getLayoutParams();
        lp.height = dm.widthPixels / 9 * 12 - CommonUtils.dpToPx(getApplicationContext(), 17);
        mPlayerViewContainer.setLayoutParams(lp);

        RelativeLayout.LayoutParams maskLp = (RelativeLayout.LayoutParams) mPlayerMaskLayout.getLayoutParams();
        maskLp.height = dm.heightPixels - CommonUtils.dpToPx(getApplicationContext(), 203.5555f);

        if (lp.height < maskLp.height) {
            ViewGroup.LayoutParams playingLp = mPlaying.getLayoutParams();
            playingLp.height = playingLp.height + maskLp.height - lp.height;
            mPlaying.setLayoutParams(playingLp);
            // mPlaying2 is given the very same LayoutParams object as mPlaying, so both panels
            // share one height; only mPlaying gets the extra padding.
            mPlaying2.setLayoutParams(playingLp);
            // For example, a player of 1389 px and a mask of 1550 px give a gap of 161, so
            // mPlaying grows by 161 and gets 80 px more padding at the top and at the bottom.
            int margin = (maskLp.height - lp.height) / 2;
            mPlaying.setPadding(mPlaying.getPaddingLeft(), mPlaying.getPaddingTop() + margin, mPlaying.getPaddingRight(), mPlaying.getPaddingBottom() + margin);
            maskLp.height = lp.height;
        }

        mPlayerMaskLayout.setLayoutParams(maskLp);

        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayerView(mVideoView);
        // Lets the player tune its buffer between 0 and 2 seconds and retry a failed connection
        // once.
        TXLivePlayConfig _config = new TXLivePlayConfig();
        _config.setAutoAdjustCacheTime(true);
        _config.setMinAutoAdjustCacheTime(0f);
        _config.setMaxAutoAdjustCacheTime(2f);
        _config.setConnectRetryCount(1);
        livePlayer.setConfig(_config);
        // 设置硬解
        livePlayer.enableHardwareDecode(true);

        // Player console logging is switched on only when the app's Logger is in debug mode.
        if (Logger.isDebug()) {
            TXLiveBase.setConsoleEnabled(true);
            TXLiveBase.setLogLevel(0);
        }
        livePlayer.setRenderMode(1);
        livePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                // Event 2004 marks the video as ready: it hides the loading overlay and, through
                // hidePreview, the goods preview. Event 2007 shows the loading overlay again. Any
                // other event except 3005 puts its EVT_MSG text into mPlayingContent.
                switch (event) {
                    case 2004:
                        videoReady = true;
                        hidePreview();
                        mLoading.setVisibility(View.GONE);
                        break;
                    case 2007:
                        mLoading.setVisibility(View.VISIBLE);
                        mPlayingContent.setText(R.string.loading_more);
                        break;
                    case 3005:
                        Logger.debug(TAG, "PLAY_WARNING_READ_WRITE_FAIL");
                        break;
                    default:
                        mPlayingContent.setText(bundle.getString("EVT_MSG"));
                        break;
                }
                Logger.debug(TAG, event + "------>" + bundle.getString("EVT_MSG"));
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });

        startLivePlay();

        // Brings the price and balance row to the front, over the video layers.
        mMoneyInfoLayout.bringToFront();
        mMoneyInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the info panel to the screen height minus 80.2222 dp, then builds the pager once that
     * height is in place.
     */
    private void adjustAdditionalInfoSize(DisplayMetrics dm) {
        ViewGroup.LayoutParams lp = mAdditionalInfo.getLayoutParams();
        lp.height = dm.heightPixels - CommonUtils.dpToPx(getApplicationContext(), 80.2222f);
        mAdditionalInfo.setLayoutParams(lp);
        setupAdditionalPager();
    }

    /**
     * Consumes every touch on the scroll view, so the screen cannot be scrolled while a game runs;
     * enableScrollTouch removes the listener when the game ends.
     */
    private void disableScrollTouch() {
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    private void enableScrollTouch() {
        mScrollView.setOnTouchListener(null);
    }

    /**
     * Sets up two tabs, goods images and winner records, and wires both to this activity for
     * scroll-to-top requests. An offscreen limit of 2 keeps both pages alive. slidrConfig is
     * locked while the pager is past the first page and unlocked on the first page.
     */
    private void setupAdditionalPager() {
        mAdditionalViewPager.setOffscreenPageLimit(2);
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        goodsImages = new ArrayList<>();
        goodsImages.addAll(roomInfo.getGoodsInfo().getImages());
        imagesFragment = ToyAdditionalImagesFragment.newInstance(goodsImages);
        imagesFragment.setRoomActionListener(this);
        winnerRecordFragment = ToyAdditionalWinnerRecordFragment.newInstance(roomInfo.getRoomInfo().getId());
        winnerRecordFragment.setRoomActionListener(this);
        pagerAdapter.addFragment(imagesFragment, getResources().getString(R.string.tab_toy_detail_title));
        pagerAdapter.addFragment(winnerRecordFragment, getResources().getString(R.string.tab_winner_record_title));
        mAdditionalViewPager.setAdapter(pagerAdapter);
        mTabs.setupWithViewPager(mAdditionalViewPager);
        mAdditionalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position != 0) {
                    slidrConfig.lock();
                } else {
                    slidrConfig.unlock();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        mBackButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        // The GO button reacts on touch down, not on click. Only the first down of a game does
        // more than swap the image: it plays the go sound, sends game.gameGo with goCount, ends
        // the countdown and sets goPressed. Returning true consumes every event, so no click
        // follows.
        mGoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mGoButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_go_pressed));
                        if (!goPressed) {
                            cancelControlExecutor();
                            playSound(soundIds.get(12));
                            WSManager.getInstance().send(new Gson().toJson(buildGoPack("game.gameGo")));
                            stopCountdown();
                            goPressed = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mGoButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_go_normal));
                        break;
                }
                return true;
            }
        });

        // Shared by all six control views and switched on the view id. Touch down swaps in the
        // pressed image and queues one command for controlHandler. Up and cancel restore the image
        // and then reach the common tail below. Any other action, such as a move, returns at once
        // and never reaches that tail.
        controlTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        switch (v.getId()) {
                            case R.id.control_up:
                                mUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_up_pressed));
                                break;
                            case R.id.control_down:
                                mDownButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_down_pressed));
                                break;
                            case R.id.control_left:
                                mLeftButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_left_pressed));
                                break;
                            case R.id.control_right:
                                mRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_right_pressed));
                                break;
                            case R.id.controltwo_right:
                                mTwoControlRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.twocatch_icon_right_press));
                                break;
                            case R.id.controltwo_up:
                                mTwoControlUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.twocatch_icon_top_press));
                                break;
                        }
                        cancelControlExecutor();
                        sendControlMessage(v.getId());
                        // Set after the message is queued, but the handler runs later on the same
                        // looper, so the message still sees true.
                        controlEnabled = true;

                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        switch (v.getId()) {
                            case R.id.control_up:
                                mUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_up_normal));
                                break;
                            case R.id.control_down:
                                mDownButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_down_normal));
                                break;
                            case R.id.control_left:
                                mLeftButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_left_normal));
                                break;
                            case R.id.control_right:
                                mRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.btn_right_normal));
                                break;
                            // Releasing right in two-control mode sends stop at once and hides the
                            // right button; the up button appears 1.5 s later.
                            case R.id.controltwo_right:
                                mTwoControlRightButton.setImageDrawable(getResources().getDrawable(R.mipmap.twocatch_icon_right_normal));
                                mTwoControlRightButton.setVisibility(View.GONE);
                                WSManager.getInstance().sendDirect(new Gson().toJson(buildPack("game.gameStop")));
                                twoControlState = 3;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTwoControlUpButton.setVisibility(View.VISIBLE);
                                    }
                                }, 1500);
                                break;
                            // Releasing up ends the two-control sequence: both buttons hide, stop
                            // is sent, the go sound plays, the countdown stops and the loading
                            // layout appears. goPressed is left unchanged here.
                            case R.id.controltwo_up:
                                mTwoControlUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.twocatch_icon_top_normal));
                                mTwoControlRightButton.setVisibility(View.GONE);
                                mTwoControlUpButton.setVisibility(View.GONE);
                                WSManager.getInstance().sendDirect(new Gson().toJson(buildPack("game.gameStop")));
                                twoControlState = 0;
                                playSound(soundIds.get(12));
                                stopCountdown();
                                mTwoControlLoadingLayout.setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                    default:
                        return true;
                }
                // Applies to every release or cancel: any command message still pending is dropped
                // from here on.
                controlEnabled = false;
                cancelControlExecutor();

                //如果不是双爪机则发送停止;
                if (!isTwoControlMode() && !goPressed && !WSManager.lastMessage.contains("stop")) {
                    WSManager.getInstance().send(new Gson().toJson(buildPack("game.gameStop")));
                }

                return true;
            }
        };
        mUpButton.setOnTouchListener(controlTouchListener);
        mDownButton.setOnTouchListener(controlTouchListener);
        mLeftButton.setOnTouchListener(controlTouchListener);
        mRightButton.setOnTouchListener(controlTouchListener);
        mTwoControlRightButton.setOnTouchListener(controlTouchListener);
        mTwoControlUpButton.setOnTouchListener(controlTouchListener);
        mChangeButton.bringToFront();
        mChangeButton.setOnClickListener(this);
        UserSessionManager.getInstance().addListener(this);
        mToCharge.setOnClickListener(this);
        mShowBtn.setOnClickListener(this);
    }

    /**
     * Only accepted calls move lastClickTime, so refused presses do not extend the wait. Accepted
     * at 1000 ms, a press at 1200 ms is refused and one at 1360 ms is accepted.
     */
    private boolean isClickAllowed() {
        if ((System.currentTimeMillis() - lastClickTime) < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * The view id becomes msg.what, and the handler maps it to a command.
     */
    private void sendControlMessage(int id) {
        Message msg = Message.obtain();
        msg.what = id;
        controlHandler.sendMessage(msg);
    }

    private void cancelControlExecutor() {

        if (controlExecutor != null) {
            controlExecutor.shutdownNow();
            controlExecutor = null;
        }
    }

    /**
     * Rebuilds the waiting area from roomInfo's room stat. The waiting panel shows only when both
     * control panels are gone. With no one queued and a status other than 1, the button reads as
     * play and the queue line hides; otherwise it reads as subscribe and shows the queue length. A
     * queue index above 0 overrides both: the waiting dialog closes and the line shows the user's
     * own position, so index 2 in a queue of 3 shows 2.
     */
    private void refreshQueueState() {


        if (mPlaying.getVisibility() == View.GONE && mPlaying2.getVisibility() == View.GONE) {
            mWaiting.setVisibility(View.VISIBLE);
        } else {
            mWaiting.setVisibility(View.GONE);
        }

        if ((roomInfo.getRoomInfo().getRoomStat().getQueuingNumber() == 0) && (roomInfo.getRoomInfo().getRoomStat().getStatus() != 1)) {
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_play_background_selector));
            mQueueInfo.setVisibility(View.GONE);
            // Re-adds the click listener that bindListeners already set in onCreate.
            mPlayButton.setOnClickListener(this);
        } else {
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_subscribe_background_selector));
            mQueueInfo.setText(String.format(getString(R.string.current_queue_info), String.valueOf(roomInfo.getRoomInfo().getRoomStat().getQueuingNumber())));
            mQueueInfo.setVisibility(View.VISIBLE);
        }

        if (roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex() > 0) {
            dismissWaitingDialog();
            mPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.button_un_subscribe_background_selector));
            mQueueInfo.setText(String.format(getString(R.string.my_queue_info), String.valueOf(roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex())));
            mQueueInfo.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.to_play:
                // -1 is the index resetRoomStat writes for a user who is not queued, and it leads
                // to queueing through startGame(false). Any other index, including 0, sends
                // app.cancel.
                if (roomInfo.getRoomInfo().getRoomStat().getMyQueuingIndex() == -1) {
                    startGame(false);
                } else {
                    WSManager.getInstance().send(new Gson().toJson(buildPack("app.cancel")));
                }
                break;
            case R.id.to_charge:
                CommonUtils.openRechargeWeb(this);
                break;
            case R.id.change_cam:
                switchCamera();
                break;
            case R.id.show_btn:
                showPlayerShowDialog();
                break;
        }
    }

    /**
     * Keeps one dialog instance per activity and adds it only when it is not already added;
     * commitAllowingStateLoss lets this run even after state has been saved.
     */
    private void showPlayerShowDialog() {
        if (playerShowDialog == null) {
            playerShowDialog = PlayerShowDialogFragment.newInstance(roomInfo.getGoodsInfo().getId());
        }
        if (!playerShowDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(playerShowDialog, "show").commitAllowingStateLoss();
        }
    }

    /**
     * Restarts the stream on the other camera and shows the loading overlay, which the player's
     * 2004 event hides again.
     */
    private void switchCamera() {
        useMainCamera = !useMainCamera;
        if (useMainCamera) {
            currentCamera = roomInfo.getMachineInfo().getLive().getMain();
        } else {
            currentCamera = roomInfo.getMachineInfo().getLive().getSub();
        }
        startLivePlay();
        mLoading.setVisibility(View.VISIBLE);
        Logger.debug(TAG, "Camera changed!");
    }

    /**
     * The balance is the user's total_coin string parsed as an int. Below the goods price, the
     * user is sent to recharge and nothing goes out. Otherwise the waiting dialog opens and closes
     * itself after 6 s at the latest. With direct, game.gameInit goes out at once. Without it, the
     * call records queueStartTime and sends app.queue, and a machine.wait within 2 s of that
     * starts the game in handleGameCommand.
     */
    private void startGame(boolean direct) {
        UserInfo info = UserSessionManager.getInstance().getUserInfo();
        int balance = Integer.valueOf(info.total_coin);
        int price = roomInfo.getGoodsInfo().getCoin();
        if (balance < price) {
            Toast.makeText(AppContext.getInstance().getApplicationContext(), R.string.need_charge, Toast.LENGTH_SHORT).show();
            CommonUtils.openRechargeWeb(this);
            return;
        }
        showGameWaitingDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWaitingDialog();
            }
        }, 6000);

        if (direct) {
            WSManager.getInstance().send(new Gson().toJson(buildPack("game.gameInit")));
            onGameReset();
            onRoomReset();
            goPressed = false;
            queueWaiting = false;
            scheduleQueueTimeout();
            // Zero makes any later machine.wait look old, so it cannot trigger a second
            // game.gameInit.
            queueStartTime = 0;
        } else {
            queueStartTime = System.currentTimeMillis();
            WSManager.getInstance().send(new Gson().toJson(buildPack("app.queue")));
        }
    }

    /**
     * Posted on a view, so it runs on the UI thread after 3 s. It closes the waiting dialog only
     * if no game message has arrived since game.gameInit was sent and the activity is still alive.
     */
    private void scheduleQueueTimeout() {
        mAdditionalInfo.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!queueWaiting && !isDestroyed() && !isFinishing()) {
                    dismissWaitingDialog();
                }
            }
        }, 3000);
    }

    /**
     * One waiting dialog is reused; the user cannot cancel it and it shows without a frame.
     */
    private void showGameWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialogFragment();
            waitingDialog.setCancelable(false);
            waitingDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        }
        if (!waitingDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(waitingDialog, "waiting").commitAllowingStateLoss();
        }
    }

    /**
     * Does nothing when the dialog was never created or is not added, so callers may call it
     * repeatedly.
     */
    private void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(waitingDialog).commitAllowingStateLoss();
        }
    }


    /**
     * Runs for game_end seconds with a tick every 100 ms. The label shows whole seconds left,
     * rounded down, so with game_end 30 a tick at 29950 ms shows 29. When it finishes, a
     * two-control machine has its remaining moves replayed. If GO was not sent yet, a
     * four-direction machine gets game.gameGo here. In both cases goPressed is set.
     */
    private void startCountdown() {
        mPlayCounter.setVisibility(View.VISIBLE);
        countdownTimer = new CountDownTimer(roomInfo.getGameInfo().getGame_end() * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                mPlayCounter.setText(String.format(Locale.getDefault(), getString(R.string.counter), String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                cancelControlExecutor();
                replayControlSequence();
                if (!goPressed) {
                    //发送GO
                    if (!isTwoControlMode()) {
                        playSound(soundIds.get(12));
                        WSManager.getInstance().send(new Gson().toJson(buildGoPack("game.gameGo")));
                    }
                    goPressed = true;
                    stopCountdown();
                }
            }
        };
        countdownTimer.start();
    }

    /**
     * Hides the label and cancels the timer; repeat calls do nothing more, since the field is
     * cleared.
     */
    private void stopCountdown() {
        mPlayCounter.setVisibility(View.GONE);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * enterMode decides what each resume does. FROM_ENTER, FROM_QUEUE and FROM_RESUME act once
     * and then switch to FROM_LIST, which starts nothing.
     */
    @Override
    protected void onResume() {
        // Refreshes the session and registers for socket events on every resume.
        super.onResume();
        UserSessionManager.getInstance().refreshData();
        connectSocket();
        switch (enterMode) {
            case FROM_ENTER:
                startGame(true);
                enterMode = FROM_LIST;
                break;
            case FROM_QUEUE:
                startGame(false);
                enterMode = FROM_LIST;
                break;
            case FROM_RESUME:
                enterQueueGame();
                enterMode = FROM_LIST;
                break;
        }
        playBackgroundMusic();
        // Resumes the sound streams paused by onPause. playBackgroundMusic above starts a fresh
        // random track rather than resuming the paused one.
        soundPool.autoResume();
    }

    /**
     * Starts a game for a FROM_RESUME entry. It works like startGame(true) but with no balance
     * check, no 6 s dialog fallback and no queueStartTime reset.
     */
    private void enterQueueGame() {
        showGameWaitingDialog();
        WSManager.getInstance().send(new Gson().toJson(buildPack("game.gameInit")));
        onRoomReset();
        goPressed = false;
        queueWaiting = false;
        scheduleQueueTimeout();
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, so no socket events reach this screen while it is
        // paused.
        WSManager.getInstance().removeListener(this);
        soundPool.autoPause();
        if (backgroundMusic != null && backgroundMusic.isPlaying()) {
            backgroundMusic.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        UserSessionManager.getInstance().removeListener(this);
        // Stops the stream and frees the video view, the sound pool and the music player.
        livePlayer.stopPlay(true);
        mVideoView.onDestroy();
        soundPool.release();
        if (null != backgroundMusic) {
            backgroundMusic.stop();
            backgroundMusic.release();
        }
        super.onDestroy();
    }


    /**
     * A null user closes the screen; otherwise only the balance text changes.
     */
    @Override
    public void onUserInfoChanged(UserInfo info) {
        if (info == null) {
            finish();
        } else {
            mBalance.setText(String.format(getString(R.string.detail_balance), info.total_coin));
        }
    }

    /**
     * Called by the pager fragments. The scroll view takes focus first so that fullScroll can move
     * to the top.
     */
    @Override
    public void onScrollTopRequested() {
        mScrollView.setFocusable(true);
        mScrollView.setFocusableInTouchMode(true);
        mScrollView.requestFocus();
        mScrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Connection failures are only logged. Every message is parsed for its cmd: machine.user
     * updates the queue display, and all other commands go to handleGameCommand.
     */
    @Override
    public void onEvent(int event, String message) {
        Logger.debug(TAG, "type:" + event + "data:" + message);
        switch (event) {
            case WSManager.EVENT_CONNECT_FAIL:
                Logger.error(TAG, "WebSocket exception");
                break;
            case WSManager.EVENT_MESSAGE:
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(message).getAsJsonObject();
                String command = object.get("cmd").getAsString();
                switch (command) {
                    case "machine.user"://获取房间信息
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(message);
                            String data = jsonObject.optString("data");
                            RoomArrInfo tempRoom = new Gson().fromJson(data, RoomArrInfo.class);
                            // A snapshot for another machine is ignored. A matching one replaces
                            // roomArrInfo and turns its queue position, queue count and status
                            // into a fresh room stat for refreshQueueState.
                            if (tempRoom != null && !TextUtils.isEmpty(tempRoom.getCode())) {
                                if (tempRoom.getCode().equals(roomInfo.getMachineInfo().getCode())) {
                                    roomArrInfo = tempRoom;
                                    RoomInfo.RoomInfoBean.RoomStatBean roomStatBean = new RoomInfo.RoomInfoBean.RoomStatBean();
                                    roomStatBean.setMyQueuingIndex(roomArrInfo.getMyQueue());
                                    roomStatBean.setQueuingNumber(roomArrInfo.getQueueCount());
                                    roomStatBean.setStatus(roomArrInfo.getStatus());
                                    roomInfo.getRoomInfo().setRoomStat(roomStatBean);
                                    refreshQueueState();
                                    refreshRoomMembers();
                                }
                            }
                        } catch (JSONException e) {
                            Logger.debug(TAG, e.getMessage());
                        }
                        break;
                    default:
                        handleGameCommand(message);
                }
                break;
        }
    }

    /**
     * Time app.queue was sent, or 0 once a game was started directly; read by the machine.wait
     * case.
     */
    private long queueStartTime;
    /**
     * Time of the last prize message for this room, used to spot a machine.wait that directly
     * follows a game.
     */
    private long lastWinTime;
    /**
     * 0 from game init, 1 after a prize message, and 2 when a machine.wait came within 1 s of that
     * prize. The result dialog's retry starts a game directly when it is 2 and queues otherwise.
     */
    private int resultState;

    /**
     * Marks that a game message arrived, then dispatches on cmd. Room-specific messages compare
     * the data's room with this room and return if it differs. Unknown commands and app.queue.ok
     * do nothing.
     */
    private void handleGameCommand(String message) {
        queueWaiting = true;
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(message).getAsJsonObject();
        String command = object.get("cmd").getAsString();
        switch (command) {
            case "game.gameStart":
                final WsDataRoom data = new Gson().fromJson(new JsonParser().parse(message)
                        .getAsJsonObject().get("data").toString(), WsDataRoom.class);
                if (!data.getRoom().equals(roomInfo.getRoomInfo().getId())) {
                    Logger.debug(TAG, "GAME_INIT_OK---->不是当前房间,不处理!");
                    return;
                }
                // The game only starts on screen after the server accepts this start report. On
                // failure the waiting dialog closes and a network toast shows.
                ApiClient.reportGameStart(data.getCode(), data.getRoom(), data.getTradeNo(), 1, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String body) {
                        dismissWaitingDialog();
                        onGameInitOk();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        onGameEnd();
                        dismissWaitingDialog();
                        Toast.makeText(getApplicationContext(), R.string.network_exception_data, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case "game.gameError":
                final WsDataRoom errorData = new Gson().fromJson(new JsonParser().parse(message)
                        .getAsJsonObject().get("data").toString(), WsDataRoom.class);
                if (!errorData.getRoom().equals(roomInfo.getRoomInfo().getId())) {
                    Logger.debug(TAG, "GAME_error---->不是当前房间,不处理!");
                    return;
                }
                // Puts the screen back into its waiting state: panels hidden, scrolling and
                // recharge re-enabled, queue display refreshed and the show button shown again.
                onGameEnd();
                Logger.debug(TAG, "GAME_INIT_ERROR");
                dismissWaitingDialog();
                mPlaying.setVisibility(View.GONE);
                mPlaying2.setVisibility(View.GONE);
                mTwoControlRightButton.setVisibility(View.GONE);
                mTwoControlUpButton.setVisibility(View.GONE);
                mWaiting.setVisibility(View.VISIBLE);
                enableScrollTouch();
                refreshQueueState();
                mToCharge.setClickable(true);
                Toast.makeText(getApplicationContext(), R.string.network_exception_data, Toast.LENGTH_SHORT).show();
                setShowButtonVisible(true);
                break;
            case "app.queue.ok":
                break;
            case "machine.wait":
                // Three cases, checked in order. Within 2 s (4 * 500 ms) of app.queue, the message
                // is taken as the reply to this user's queue request and game.gameInit is sent;
                // queued at 10000 ms, a wait at 11500 ms qualifies. Otherwise, within 1 s of a
                // prize, it only sets resultState to 2. In every other case the queue dialog opens
                // and the room stat resets to not queued.
                if (System.currentTimeMillis() - queueStartTime <= 4 * 500) {
                    WSManager.getInstance().send(new Gson().toJson(buildPack("game.gameInit")));
                    onGameReset();
                    onRoomReset();
                    goPressed = false;
                    queueWaiting = false;
                    scheduleQueueTimeout();
                    queueStartTime = 0;
                } else if (System.currentTimeMillis() - lastWinTime <= 2 * 500) {
                    resultState = 2;
                } else {
                    showQueueDialog(new Gson().fromJson(new JsonParser().parse(message)
                            .getAsJsonObject().get("data").toString(), WsDataRoom.class));
                    resetRoomStat();
                }
                break;
            case "game.gamePrize":
                final WsDataRoom prizeData = new Gson().fromJson(new JsonParser().parse(message)
                        .getAsJsonObject().get("data").toString(), WsDataRoom.class);
                if (!prizeData.getRoom().equals(roomInfo.getRoomInfo().getId())) {
                    Logger.debug(TAG, "GAME_WIN---->不是当前房间,不处理!");
                    return;
                }
                // Recorded before the dialog is built, so a machine.wait arriving right after it
                // can set resultState to 2.
                resultState = 1;
                lastWinTime = System.currentTimeMillis();
                onGameEnd();
                mToCharge.setClickable(true);
                mTwoControlRightButton.setVisibility(View.GONE);
                mTwoControlUpButton.setVisibility(View.GONE);
                mWaiting.setVisibility(View.VISIBLE);
                enableScrollTouch();
                refreshQueueState();
                mPlayingLayout.setVisibility(View.GONE);
                mMoneyInfoLayout.bringToFront();
                mMoneyInfoLayout.setVisibility(View.VISIBLE);
                mPlaying.setVisibility(View.GONE);
                mPlaying2.setVisibility(View.GONE);
                // A prize value of 1 is a win; any other value shows the fail dialog. Both retry
                // callbacks read resultState when tapped, not at this point.
                if (prizeData.getPrize() == 1) {
                    playSound(soundIds.get(13));
                    Logger.debug(TAG, "GAME_WIN");

                    resultDialog = CatchResultDialogFragment.newInstance(CatchResultDialogFragment.TYPE_WIN, roomInfo);
                    resultDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
                    resultDialog.setResultCallback(new CatchResultDialogFragment.ResultCallback() {
                        @Override
                        public void onRetry() {
                            if (resultState == 2) {
                                startGame(true);
                            } else {
                                startGame(false);
                            }
                        }

                        @Override
                        public void onCancel() {
                            WSManager.getInstance().send(new Gson().toJson(buildPack("app.cancel")));
                        }
                    });
                } else {
                    playSound(soundIds.get(14));
                    Logger.debug(TAG, "GAME_LOSE");

                    resultDialog = CatchResultDialogFragment.newInstance(CatchResultDialogFragment.TYPE_FAIL, roomInfo);
                    resultDialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
                    resultDialog.setResultCallback(new CatchResultDialogFragment.ResultCallback() {
                        @Override
                        public void onRetry() {
                            if (resultState == 2) {
                                startGame(true);
                            } else {
                                startGame(false);
                            }

                        }

                        @Override
                        public void onCancel() {
                            WSManager.getInstance().send(new Gson().toJson(buildPack("app.cancel")));
                        }
                    });
                }
                // The dialog is only added while the activity is not destroyed; a new dialog is
                // built for every prize message.
                if (!isDestroyed()) {
                    if (!resultDialog.isAdded()) {
                        getSupportFragmentManager().beginTransaction().add(resultDialog, "result").commitAllowingStateLoss();
                    }
                }
                stopCountdown();
                // Music goes back to half volume after being lowered during play, and the session
                // data is refreshed.
                if (backgroundMusic != null) backgroundMusic.setVolume(0.5f, 0.5f);
                setShowButtonVisible(true);
                UserSessionManager.getInstance().refreshData();
                break;
            default:

        }
    }

    /**
     * Switches the screen into play: lowers the music, hides the money info, shows the user as the
     * player, locks scrolling at the top and disables recharge. The two-control panel starts with
     * only right visible and twoControlState at 1; other machines get the four-direction panel.
     * resetRoomStat clears the queue position, and then the countdown starts.
     */
    private void onGameInitOk() {
        resultState = 0;
        if (backgroundMusic != null) backgroundMusic.setVolume(0.3f, 0.3f);
        Logger.debug(TAG, "GAME_INIT_OK");
        UserSessionManager.getInstance().refreshData();
        mMoneyInfoLayout.setVisibility(View.GONE);
        mPlayingLayout.setVisibility(View.VISIBLE);
        dismissWaitingDialog();
        mPlayerMaskLayout.setFocusable(true);
        mPlayerMaskLayout.setFocusableInTouchMode(true);
        mPlayerMaskLayout.requestFocus();
        mToCharge.setClickable(false);
        scrollToTop();
        disableScrollTouch();
        CommonUtils.loadImageFit(this, UserSessionManager.getInstance().getUserInfo().avatar, mPlayingMemberIcon);
        mPlayingMemberNickName.setText(UserSessionManager.getInstance().getUserInfo().nickname);
        // goCount is fetched at the start of play; for two-control machines the reply also sends
        // game.gameGo right away.
        requestGoCount();
        if (isTwoControlMode()) {
            mTwoControlRightButton.setVisibility(View.VISIBLE);
            mTwoControlUpButton.setVisibility(View.GONE);
            mPlaying2.setVisibility(View.VISIBLE);
            mPlaying.setVisibility(View.GONE);
            mTwoControlLoadingLayout.setVisibility(View.GONE);
            CommonUtils.loadResourceImage(this, R.mipmap.loading_game, mTwoControlLoading);
            twoControlState = 1;
        } else {
            mPlaying2.setVisibility(View.GONE);
            mPlaying.setVisibility(View.VISIBLE);
        }
        resetRoomStat();
        startCountdown();
        setShowButtonVisible(false);
    }

    private void onGameReset() {
    }

    private void onGameEnd() {
    }

    /**
     * Plays at half volume on both channels, priority 1, no loop, normal rate; silent when effects
     * are off in AppPrefs.
     */
    private void playSound(int id) {
        if (!AppPrefs.getInstance().isGameEffectOn()) return;//如果音效开关关闭
        soundPool.play(id, 0.5f, 0.5f, 1, 0, 1.0f);
    }

    /**
     * Posted so that the scroll happens after any pending layout pass.
     */
    public void scrollToTop() {
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Writes a room stat that means not queued (status 0, own index -1, queue length 0), then
     * redraws the queue area, which then shows the play button.
     */
    private void resetRoomStat() {
        RoomInfo.RoomInfoBean.RoomStatBean roomStatBean = new RoomInfo.RoomInfoBean.RoomStatBean();
        roomStatBean.setStatus(0);
        roomStatBean.setMyQueuingIndex(-1);
        roomStatBean.setQueuingNumber(0);
        roomInfo.getRoomInfo().setRoomStat(roomStatBean);
        refreshQueueState();
    }

    /**
     * Only acts for two-control machines. It sends whatever part of right, stop, up, stop is still
     * missing: state 3 (right released) sends up then stop, and state 0 sends nothing.
     */
    private void replayControlSequence() {
        if (isTwoControlMode()) {
            stepIndex = 0;
            switch (twoControlState) {
                case 1:
                    sendDelayedCommands(Arrays.asList("game.gameRight", "game.gameStop", "game.gameUp", "game.gameStop"));
                    break;
                case 2:
                    sendDelayedCommands(Arrays.asList("game.gameStop", "game.gameUp", "game.gameStop"));
                    break;
                case 3:
                    sendDelayedCommands(Arrays.asList("game.gameUp", "game.gameStop"));
                    break;
                case 4:
                    sendDelayedCommands(Arrays.asList("game.gameStop"));
                    break;
            }
        }
    }

    /**
     * Cursor into the list that sendDelayedCommands is walking; replayControlSequence resets it to
     * 0.
     */
    int stepIndex;

    /**
     * Sends one command every 300 ms by reposting itself until the list is done, so four commands
     * go out at about 300, 600, 900 and 1200 ms. After the last one it hides both two-control
     * buttons, resets twoControlState to 0 and plays the go sound.
     */
    private void sendDelayedCommands(final List<String> commands) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WSManager.getInstance().sendDirect(new Gson().toJson(buildPack(commands.get(stepIndex))));
                stepIndex++;

                if (stepIndex < commands.size()) {
                    sendDelayedCommands(commands);
                } else {
                    mTwoControlUpButton.setImageDrawable(getResources().getDrawable(R.mipmap.twocatch_icon_top_normal));
                    mTwoControlRightButton.setVisibility(View.GONE);
                    mTwoControlUpButton.setVisibility(View.GONE);
                    twoControlState = 0;

                    playSound(soundIds.get(12));
                }
            }
        }, 300);
    }

    /**
     * While true, hidePreview does nothing. It is set during the slide-in and the 1.5 s hold,
     * cleared after the hold, and set again once the preview has been hidden, so the preview is
     * hidden at most once.
     */
    private boolean previewShowing;

    /**
     * Skipped when the goods have no preview URL. Slides the goods image and name in from the
     * bottom, then after a 1.5 s hold asks hidePreview to hide them. If the video is not ready by
     * then, the 2004 event hides the preview later.
     */
    private void showPreview() {

        if (TextUtils.isEmpty(roomInfo.getGoodsInfo().getPreview())) {
            return;
        }
        ImageLoader.loadImage(this, roomInfo.getGoodsInfo().getPreview(), mGoodsImg);
        mPreviewBg.setVisibility(View.VISIBLE);
        mPreviewText.setText(roomInfo.getGoodsInfo().getName());
        previewShowing = true;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewShowing = false;
                        hidePreview();
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPreviewLayout.startAnimation(animation);
        mPreviewLayout.setVisibility(View.VISIBLE);
    }

    private void hidePreview() {
        if (TextUtils.isEmpty(roomInfo.getGoodsInfo().getPreview())) {
            return;
        }
        // Hides only after both the hold has ended and the video has started, whichever comes
        // later.
        if (!previewShowing && videoReady) {
            previewShowing = true;
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_top);
            mPreviewLayout.startAnimation(animation);
            mPreviewLayout.setVisibility(View.GONE);
            mPreviewBg.setVisibility(View.GONE);
        }
    }

    /**
     * Every command carries the machine code and the room id in its data object.
     */
    private WsPack buildPack(String cmd) {
        WsPack pack = new WsPack();
        pack.setCmd(cmd);
        pack.getData().addProperty("code", roomInfo.getMachineInfo().getCode());
        pack.getData().addProperty("room", roomInfo.getRoomInfo().getId());
        return pack;
    }

    /**
     * Go value sent with game.gameGo. requestGoCount sets it to 1, then to the server's value.
     */
    private int goCount;

    /**
     * Same as buildPack, plus goCount sent as a string.
     */
    private WsPack buildGoPack(String cmd) {
        WsPack pack = new WsPack();
        pack.setCmd(cmd);
        pack.getData().addProperty("code", roomInfo.getMachineInfo().getCode());
        pack.getData().addProperty("room", roomInfo.getRoomInfo().getId());
        pack.getData().addProperty("go", String.valueOf(goCount));
        return pack;
    }


    /**
     * A machine type of "2" selects the two-control panel and its staged command flow.
     */
    private boolean isTwoControlMode() {
        return roomInfo.getMachineInfo().getType().equalsIgnoreCase("2");
    }

    /**
     * The reply body is read as a float and truncated, so "3.0" gives 3; on failure goCount stays
     * 1. For two-control machines, game.gameGo is sent as soon as the reply comes, whether it
     * succeeds or fails.
     */
    private void requestGoCount() {
        goCount = 1;
        ApiClient.getGoCount(roomInfo.getRoomInfo().getId(), 1, new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String body) {
                Log.e(TAG, "游戏go=" + body);

                goCount = Float.valueOf(body).intValue();
                if (isTwoControlMode()) {
                    WSManager.getInstance().sendDirect(new Gson().toJson(buildGoPack("game.gameGo")));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isTwoControlMode()) {
                    WSManager.getInstance().sendDirect(new Gson().toJson(buildGoPack("game.gameGo")));
                }
            }
        });
    }


    /**
     * 启动视频播放
     */
    private void startLivePlay() {
        // Uses trtcRtmp when it is non-empty and rtmp otherwise. URLs starting with rtmp play with
        // type 0, and any other URL with type 1.
        livePlayer.setPlayerView(mVideoView);
        if (!TextUtils.isEmpty(currentCamera.getTrtcRtmp())) {
            if (currentCamera.getTrtcRtmp().startsWith("rtmp")) {
                livePlayer.startPlay(currentCamera.getTrtcRtmp(), 0); // rtmp
            } else {
                livePlayer.startPlay(currentCamera.getTrtcRtmp(), 1);
            }
        } else {
            if (currentCamera.getRtmp().startsWith("rtmp")) {
                livePlayer.startPlay(currentCamera.getRtmp(), 0); // rtmp
            } else {
                livePlayer.startPlay(currentCamera.getRtmp(), 1);
            }
        }
    }


    /**
     * Notices fetched so far, in arrival order and without duplicates; notificationIndex points at
     * the next one to show.
     */
    private List<NotificationData> notifications;
    private int notificationIndex;
    /**
     * Runs two loops on the UI thread. Message 0 fetches notices now and again every 5 s. Message
     * 1 shows the next unshown notice, if there is one, in the left layout and checks again every
     * 3.2 s. Each notice is shown once, since the index only moves forward. Both loops stop once
     * the activity is finishing.
     */
    Handler notifyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) return false;
            if (msg.what == 0) {
                fetchNotifications();
                notifyHandler.sendEmptyMessageDelayed(0, 5000);
            } else if (msg.what == 1) {
                if (notificationIndex < notifications.size()) {
                    NotificationData data = notifications.get(notificationIndex);
                    NotificationHelper.getInstance(PlayActivity.this).showMessages(PlayActivity.this, data, leftNoticeLayout);
                    notificationIndex++;
                }
                notifyHandler.sendEmptyMessageDelayed(1, 3200);
            }
            return false;
        }
    });
    private LinearLayout leftNoticeLayout;
    private LinearLayout rightNoticeLayout;

    /**
     * The list must exist before the first messages are handled. Resetting the index after sending
     * is fine, because the messages run later on the looper.
     */
    private void startNoticeLoop() {
        notifications = new ArrayList<>();
        notifyHandler.sendEmptyMessage(0);
        notifyHandler.sendEmptyMessage(1);
        notificationIndex = 0;
    }

    /**
     * Appends only notices not already in the list, relying on NotificationData.equals; an empty
     * body or a failure adds nothing.
     */
    private void fetchNotifications() {
        ApiClient.getNotifications(new ResponseCallback() {
            @Override
            public void onSuccess(int code, String msg, String body) {
                if (!TextUtils.isEmpty(body)) {
                    List<NotificationData> result = new Gson().fromJson(body, new TypeToken<List<NotificationData>>() {
                    }.getType());
                    for (NotificationData data : result) {
                        if (!notifications.contains(data)) {
                            notifications.add(data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * A new dialog is created for each machine.wait that reaches this point, and added unless a
     * queue dialog is already shown.
     */
    private void showQueueDialog(WsDataRoom roomData) {
        // The dialog reports back through getRoomId, onAlreadyInRoom and onLeaveRoom below.
        QueueDialogFragment fragment = QueueDialogFragment.newInstance(roomData);
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        fragment.setRoomListener(this);
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(fragment, "queue").commitAllowingStateLoss();
        }
    }

    @Override
    public int getRoomId() {
        // Room id string, parsed as an int for the dialog.
        return Integer.valueOf(roomInfo.getRoomInfo().getId());
    }

    @Override
    public void onAlreadyInRoom() {
        // Starts the game directly, skipping app.queue.
        startGame(true);
    }

    @Override
    public void onLeaveRoom() {
        finish();
    }

    private void onRoomReset() {

    }


}
