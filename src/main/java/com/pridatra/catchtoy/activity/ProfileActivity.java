/*
 * Runs the user profile screen: it binds its views, applies optional theme images, sends every
 * row's tap to one click handler and fills the header from the session's current user. Session
 * changes arrive through onUserInfoChanged, which refreshes the views or, when the user becomes
 * null, opens login and closes this screen. Socket events reach onEvent only between onResume and
 * onPause. Nickname edits and avatar picks both end in uploadAvatar, which posts a multipart form
 * on a background thread and passes the reply to handleUploadResponse on the UI thread.
 */
package com.pridatra.catchtoy.activity;

import compress.image.util.ImageCompressor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.AppException;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.CustomMenu;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.bean.UserInfo;
import com.pridatra.catchtoy.fragment.ChangeNickDialogFragment;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.HttpRequests;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.update.UpdateUtil;
import com.pridatra.catchtoy.umeng.UmengUtil;
import com.pridatra.catchtoy.util.CommonUtils;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.widget.CircleImageView;
import com.pridatra.catchtoy.widget.CustomMenuAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Listens to the session manager from onCreate until onDestroy, but to the socket manager only
 * while resumed, so queue messages are not handled while the screen is paused.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, UserSessionManager.UserInfoListener, WSManager.EventListener {

    private static final String TAG = "ProfileActivity";
    /**
     * Type code passed to WebActivity.start when the balance row opens the recharge page.
     */
    public static final int RECHARGE_WEB_TYPE = 2;

    private LinearLayoutManager layoutManager;
    private CustomMenuAdapter menuAdapter;
    /**
     * Built on first use and kept for reuse; later opens call clearInput on it instead of building
     * a new dialog.
     */
    private ChangeNickDialogFragment nickDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Binding must come before applyThemeImages and initView, which both use the bound fields;
        // before this call those fields are null.
        ButterKnife.bind(this);

        applyThemeImages();
        initView();
        UserSessionManager.getInstance().addListener(this);
    }

    /**
     * With a saved theme, shows the avatar border and loads the theme's border, header background
     * and logout images; without one, only the border is hidden and the other views keep what the
     * layout gives them.
     */
    private void applyThemeImages() {
        ThemeInfo info = AppPrefs.getInstance().getAppTheme();
        if (info != null) {
            ivBorder.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, info.getImg_list().getUser_head(), ivBorder);
            // The header is a layout, not an image view, so the drawable is fetched into a custom
            // target and set as its background once it is ready.
            Glide.with(this).load(info.getImg_list().getUser_center()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    setHeadBackground(resource, transition);
                }

                public void setHeadBackground(Drawable drawable, Transition<? super Drawable> transition) {
                    headLayout.setBackground(drawable);
                }
            });

            ImageLoader.loadImage(this, info.getImg_list().getQuit(), mLogout);
        } else {
            ivBorder.setVisibility(View.GONE);
        }
    }

    /**
     * This activity is the single click listener for every clickable view, and onClick tells them
     * apart by id. The two switches start from the stored preferences and get no listener here, so
     * they change only through the row taps handled in onClick.
     */
    private void initView() {
        mToolbar.setTitle(getTitle());
        mToolbar.setNavigationOnClickListener(this);
        mMyBalance.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mCoinRecord.setOnClickListener(this);
        mInviteLayout.setOnClickListener(this);
        mBindInviteCode.setOnClickListener(this);
        mMyToys.setOnClickListener(this);
        mYinsi.setOnClickListener(this);
        mXieyi.setOnClickListener(this);
        mGameEffect.setOnClickListener(this);
        mBgMusic.setOnClickListener(this);
        mBtnCache.setOnClickListener(this);
        mBgMusicSwitch.setChecked(AppPrefs.getInstance().isGameMusicOn());
        mGameEffectSwitch.setChecked(AppPrefs.getInstance().isGameEffectOn());
        mId.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mNickName.setOnClickListener(this);

        // The menu list starts with an empty adapter; refreshCustomMenu fills it or hides the list
        // once user info is read.
        layoutManager = new LinearLayoutManager(this);
        rvMenu.setLayoutManager(layoutManager);
        menuAdapter = new CustomMenuAdapter(this);
        rvMenu.setAdapter(menuAdapter);
    }


    /**
     * Package-private rather than private because the binder class in this package assigns these
     * fields directly.
     */
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.my_balance)
    RelativeLayout mMyBalance;
    @Bind(R.id.nick_name)
    TextView mNickName;
    @Bind(R.id.id)
    TextView mId;
    @Bind(R.id.user_icon)
    CircleImageView mIcon;
    @Bind(R.id.balance)
    TextView mBalance;
    @Bind(R.id.logout)
    ImageView mLogout;
    @Bind(R.id.mine_invite)
    TextView mMyInviteCode;
    @Bind(R.id.item_invite)
    RelativeLayout mInviteLayout;
    @Bind(R.id.item_coin_record)
    RelativeLayout mCoinRecord;
    @Bind(R.id.item_bind_invite_code)
    RelativeLayout mBindInviteCode;
    @Bind(R.id.item_my_toys)
    RelativeLayout mMyToys;
    @Bind(R.id.item_yinsi)
    RelativeLayout mYinsi;
    @Bind(R.id.item_xieyi)
    RelativeLayout mXieyi;
    @Bind(R.id.game_music)
    RelativeLayout mBgMusic;
    @Bind(R.id.bg_music_switch)
    Switch mBgMusicSwitch;
    @Bind(R.id.game_effect)
    RelativeLayout mGameEffect;
    @Bind(R.id.game_effect_switch)
    Switch mGameEffectSwitch;
    @Bind(R.id.item_cache)
    RelativeLayout mBtnCache;
    @Bind(R.id.mine_head_layout)
    RelativeLayout headLayout;
    @Bind(R.id.user_icon_border)
    ImageView ivBorder;
    @Bind(R.id.rv_custom_menu)
    RecyclerView rvMenu;

    @Bind(R.id.scroll_view)
    NestedScrollView mScrollview;

    /**
     * The toolbar's navigation button has no case of its own, so its tap reaches the default
     * branch and goes back; any other view given this listener without a case would go back too.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.nick_name:
                showChangeNickDialog();
                break;
            case R.id.user_icon:
                choosePhoto();
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.id:
                onIdClicked();
                break;
            case R.id.item_coin_record:
                intent = new Intent(this, CoinHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.item_invite:
                intent = new Intent(this, ShareActivity.class);
                startActivity(intent);
                break;
            case R.id.item_bind_invite_code:
                intent = new Intent(this, BindInviteCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.item_my_toys:
                intent = new Intent(this, MyToysActivity.class);
                startActivity(intent);
                break;
            case R.id.my_balance:
                // The recharge page address is read from the session at tap time, not when the
                // screen was built.
                WebActivity.start(this, RECHARGE_WEB_TYPE, getString(R.string.recharge_title),
                        UserSessionManager.getInstance().getPayAddress());
                break;
            case R.id.item_yinsi:
                CommonUtils.openPrivacyPolicy(this);
                break;
            case R.id.item_xieyi:
                CommonUtils.openUserAgreement(this);
                break;
            case R.id.game_music:
                // Tapping the row, not the switch, flips the stored value, and the switch is then
                // set to the stored result so the two agree.
                syncBgMusicSwitch();
                break;
            case R.id.game_effect:
                syncGameEffectSwitch();
                break;
            case R.id.item_cache:
                clearCache();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    /**
     * The callback is set on each open, so a confirmation sends only the nickname, with no image.
     * Nothing is added while the activity is going away or the dialog is already added;
     * commitAllowingStateLoss lets the add go through even after state has been saved.
     */
    private void showChangeNickDialog() {
        if (nickDialog == null) {
            // The dialog receives the session nickname only when it is first built; later opens
            // keep this same instance.
            nickDialog = ChangeNickDialogFragment.newInstance(UserSessionManager.getInstance().getUserInfo().nickname);
            nickDialog.setCancelable(false);
            nickDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        } else {
            nickDialog.clearInput();
        }

        nickDialog.setCallback(new ChangeNickDialogFragment.NickCallback() {
            @Override
            public void onNicknameConfirmed(String newNickname) {
                uploadAvatar(null, newNickname);
            }
        });

        if (isDestroyed() || isFinishing() || nickDialog.isAdded()) {
            return;
        }

        getSupportFragmentManager().beginTransaction().add(nickDialog, "changeNick").commitAllowingStateLoss();
    }

    private void choosePhoto() {
        // single photo picker, result arrives in onActivityResult with request code 233
        PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(false).setPreviewEnabled(true).start(this, 233);
    }

    /**
     * Clears the web view cache held by the interceptor and confirms with a toast.
     */
    private void clearCache() {
        WebViewCacheInterceptorInst.getInstance().clearCache();
        showToastRes(R.string.clearchche_tip);
    }

    private void syncGameEffectSwitch() {
        // toggleGameEffect returns the new stored state, which the switch then mirrors.
        boolean effectOpen = AppPrefs.getInstance().toggleGameEffect();
        mGameEffectSwitch.setChecked(effectOpen);
    }

    private void syncBgMusicSwitch() {
        boolean musicOpen = AppPrefs.getInstance().toggleGameMusic();
        mBgMusicSwitch.setChecked(musicOpen);
    }

    private void logout() {
        UserSessionManager.getInstance().logout();
    }

    private long lastClickTime = 0;
    // two taps on the id within 800 ms show the channel
    public void onIdClicked() {
        // Worked case: a first tap at 1000 ms sets the time to 1000; a tap at 1500 ms is 500 ms
        // later and shows the channel without resetting the time; a tap at 1900 ms is 900 ms after
        // 1000, so it only resets the time to 1900.
        if ((System.currentTimeMillis() - lastClickTime) < 800) {
            showToast(UmengUtil.getChannel());
        } else {
            lastClickTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // User info is reread on every resume, so changes made in screens opened from here show up
        // on return.
        refreshUserInfo();
        WSManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        UserSessionManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Does nothing while the session has no user. The numeric id is shown twice, as the id and as
     * the invite code, and the balance is formatted from total_coin through a string resource. The
     * custom menu is refreshed together with the user fields.
     */
    private void refreshUserInfo() {
        UserInfo info = UserSessionManager.getInstance().getUserInfo();
        if (info == null) {
            return;
        }
        mNickName.setText(info.nickname);
        mId.setText(String.valueOf(info.id));
        mBalance.setText(String.format(getString(R.string.recharge_count), info.total_coin));
        mMyInviteCode.setText(String.valueOf(info.id));
        Glide.with(getApplicationContext())
                .load(info.avatar)
                .into(mIcon);

        refreshCustomMenu();
    }

    private void refreshCustomMenu() {
        List<CustomMenu> list = UserSessionManager.getInstance().getCustomMenus();
        // An absent or empty list hides the menu instead of showing an empty area.
        if (list != null && list.size() > 0) {
            rvMenu.setVisibility(View.VISIBLE);
            menuAdapter.setData(list);
        } else {
            rvMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        if (userInfo != null) {
            refreshUserInfo();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            Toast.makeText(getApplicationContext(), R.string.logout_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEvent(int type, String data) {
        Logger.debug(TAG, "type:" + type + "data:" + data);
        switch (type) {
            case WSManager.EVENT_MESSAGE:
                // 收到消息数据
                JsonElement element = new JsonParser().parse(data);
                String cmd = element.getAsJsonObject().get("cmd").getAsString();
                switch (cmd) {
                    case "machine.wait":
                        showQueueDialog(data);
                        break;
                }
                break;
            case WSManager.EVENT_CONNECT_FAIL:
                // 有异常
                Logger.debug(TAG, "WebSocket exception");
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker's request code is handled; a cancelled pick or
        // any other request code only reaches the super call.
        if (resultCode == RESULT_OK && requestCode == 233) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra("SELECTED_PHOTOS");

                try {
                    ImageCompressor imageCompressor = new ImageCompressor(this);
                    // Only the first selected path is used, and a compressed copy is uploaded. If
                    // compression throws, nothing is uploaded and the change is reported failed.
                    File file = imageCompressor.compress(new File(photos.get(0)));
                    uploadAvatar(file, "");
                } catch (IOException e) {
                    e.printStackTrace();
                    showToastRes(R.string.change_fail);
                }
            }
        }
    }

    /**
     * Serves both edits. A non-empty nickname adds a name part and a non-null file adds an image
     * part, so the nickname dialog passes a null file and the photo flow passes an empty name. The
     * session token is always sent. The waiting dialog is shown before the request and hidden in
     * both callbacks, and a new OkHttpClient is built for each call.
     */
    public void uploadAvatar(File avatarImage, String newNickname) {
        showWaitingDialog();
        long timestamp = System.currentTimeMillis();

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("t", UserSessionManager.getInstance().getToken());

        if (!TextUtils.isEmpty(newNickname)) {
            builder.addFormDataPart("name", newNickname);
        }

        if (avatarImage != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), avatarImage);
            // The file goes under the image field, with the file's own name as its filename.
            builder.addFormDataPart("image", avatarImage.getName(), fileBody);
        }

        RequestBody requestBody = builder.build();
        // The time header carries the millisecond timestamp taken when this upload began.
        final Request request = new Request.Builder()
                .addHeader("Charset", "UTF-8")
                .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
                .addHeader("time", String.valueOf(timestamp))
                .addHeader("c", UmengUtil.getChannel())
                .addHeader("User-Agent", "catchtoy.app.android")
                .addHeader("vc", String.valueOf(UpdateUtil.getVersionCode()))
                .url(ApiClient.UPLOAD_URL).post(requestBody).build();

        OkHttpClient httpClient = new OkHttpClient();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network callbacks run off the UI thread, so hiding the dialog is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitingDialog();
                    }
                });
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp background thread. Once the activity is gone, it closes the
                // response without reading the body.
                if (isDestroyed() || isFinishing()) {
                    response.close();
                    return;
                }
                // string() reads and closes the whole body, so it stays on this background thread;
                // the waiting dialog is hidden and the result handled on the UI thread, after the
                // dialog's own add has run there.
                final String responseContent = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitingDialog();
                        handleUploadResponse(responseContent);
                    }
                });
            }
        });
    }

    /**
     * Success means code 0 in the parsed reply. A reply with no code field also reads as 0 through
     * optInt and counts as success. Any other code shows the failure text followed by the server's
     * info field, and a reply that cannot be parsed shows the failure text alone.
     */
    private void handleUploadResponse(String responseContent) {
        try {
            JSONObject jsonObject = HttpRequests.parseJsonObject(responseContent);
            int code = jsonObject.optInt("code");
            String message = jsonObject.optString("info");
            if (code == 0) {
                showToastRes(R.string.change_suc);
                // Asks the session to reload its data, so the changed name or avatar can reach
                // this screen.
                UserSessionManager.getInstance().refreshData();
            } else {
                showToast(getString(R.string.change_fail) + message);
            }
        } catch (AppException e) {
            showToastRes(R.string.change_fail);
        }
    }

}
