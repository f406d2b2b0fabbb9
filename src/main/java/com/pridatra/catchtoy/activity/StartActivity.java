/*
 * Runs the splash screen: it themes the layout, connects the socket, keeps any "push_data" extra
 * and then waits on network calls made in onResume. The host lookup, whether it succeeds or fails,
 * leads to checkUpdateAndProceed. That either schedules an APK install and closes, or refreshes
 * the session and starts the countdown. When the countdown ends, or the user taps skip or the ad,
 * navigateNext opens the main or login screen and the activity finishes. The cached themeInfo is
 * shared by the theming, the countdown length and the ad click.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.update.CheckNewVersionService;
import com.pridatra.catchtoy.update.UpdateUtil;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.util.CommonUtils;
import com.pridatra.catchtoy.util.ImageLoader;
import com.pridatra.catchtoy.util.Logger;

public class StartActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.start_bg)
    ImageView mStartBg;
    @Bind(R.id.start_rl)
    RelativeLayout mLayout;
    @Bind(R.id.start_bg2)
    ImageView mStartBg2;
    @Bind(R.id.start_bg_ad)
    ImageView mStartBgAd;
    @Bind(R.id.start_skip_count_down)
    TextView mCountDownTextView;
    @Bind(R.id.start_ad_layout)
    RelativeLayout adLayout;
    /**
     * Only drives the countdown label; navigation is a separate postDelayed runnable, so
     * cancelling this timer does not stop navigation.
     */
    private CountDownTimer countDownTimer;
    /**
     * Null when no theme is stored, in which case the layout keeps its defaults and the countdown
     * uses DEFAULT_DELAY_TIME.
     */
    private ThemeInfo themeInfo;

    /**
     * Forwarded to MainActivity2 only for a logged-in user; LoginActivity never receives it.
     */
    private String pushData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind because applyTheme writes to the bound views.
        applyTheme();
        WSManager.getInstance().connect();
        AppContext.getInstance().registerLifecycleListener();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pushData = bundle.getString("push_data");
        }

        StartupTask.run();

        mCountDownTextView.setOnClickListener(this);
        mStartBgAd.setOnClickListener(this);
    }

    private void applyTheme() {
        themeInfo = AppPrefs.getInstance().getAppTheme();
        if (null != themeInfo) {
            mLayout.setBackgroundColor(Color.parseColor(themeInfo.getColor_list().getStart()));
            // With an ad, both start images are hidden and the ad layout shows the ad image.
            // Without one, mStartBg2 shows the theme's start image. mStartBg stays hidden either
            // way but still serves as the view that posts delayed runnables.
            if (null != themeInfo.getA_ad()) {
                mStartBg2.setVisibility(View.GONE);
                mStartBg.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, themeInfo.getA_ad().getImage(), mStartBgAd);
            } else {
                mStartBg2.setVisibility(View.VISIBLE);
                mStartBg.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);
                ImageLoader.loadImage(this, themeInfo.getImg_list().getStart(), mStartBg2);
            }

        }

    }

    private static final int DEFAULT_DELAY_TIME = 3000;

    private void startCountDown() {
        themeInfo = AppPrefs.getInstance().getAppTheme();
        int time = DEFAULT_DELAY_TIME;
        if (null != themeInfo && null != themeInfo.getA_ad()) {
            // For example, an ad of 5 seconds gives 6000 ms. Navigation is posted at time - 1000,
            // so the extra second cancels out and the screen moves on after exactly 5000 ms; the
            // default 3000 gives 2000 ms.
            time = (themeInfo.getA_ad().getSeconds() + 1) * 1000;
        }
        // A later resume starts the countdown again, so the earlier timer is stopped first.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountDownTextView.setVisibility(View.VISIBLE);
                // Integer division truncates, so the first tick of a 6000 ms timer, which arrives
                // just under 6000, shows 5.
                mCountDownTextView.setText(String.format(StartActivity.this.getString(R.string.start_time), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mCountDownTextView.setText(String.format(StartActivity.this.getString(R.string.start_time), 0));
            }
        };
        countDownTimer.start();

        mStartBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may already have skipped or tapped the ad, finishing the activity; this
                // guard stops a second navigation.
                if (StartActivity.this.isDestroyed() || StartActivity.this.isFinishing()) {
                    return;
                }
                navigateNext();
                StartActivity.this.finish();
            }
        }, time - 1000);

    }

    private void navigateNext() {
        // The choice depends only on the session's login state at the moment of navigation.
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, MainActivity2.class);
            if (!TextUtils.isEmpty(pushData)) {
                Logger.debug("Push data", pushData);
                Bundle bundle = new Bundle();
                bundle.putString("push_data", pushData);
                intent.putExtras(bundle);
                startActivity(intent);

            } else {
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * 启动版本服务.
     */
    private boolean canProceed() {
        startVersionService();
        // Always true, so checkUpdateAndProceed never skips its update check.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Counts grants from the start and stops at the first denial, so result equals the length
        // only when every permission is granted; an empty result array also counts as granted.
        // This path starts the countdown directly, without the update check.
        if (requestCode == 120) {
            int result = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    break;
                }
                result++;
            }
            if (result == grantResults.length) {
                startVersionService();
                startCountDown();
            } else {
                Toast.makeText(getApplicationContext(), "请授予权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume sends all four requests again; only fetchHosts moves the splash flow
        // forward.
        connectWebSocket();
        requestStartupConfig();
        clearImageCache();
        fetchHosts();
    }

    /*连接长链接*/
    private void connectWebSocket() {
        // Reconnects only for a logged-in user, and only after the user-info request succeeds;
        // errors are ignored.
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            return;
        }
        ApiClient.getUserInfo(new ResponseCallback() {
            @Override
            public void onSuccess(int status, String tips, String data) {
                WSManager.getInstance().connect();
            }

            @Override
            public void onError(int status, String error) {

            }
        });
    }

    private void startVersionService() {
        // From Android O, a service started from here has to be started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, CheckNewVersionService.class));
        } else {
            startService(new Intent(this, CheckNewVersionService.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops label updates only; any posted navigation runnable still runs but returns because
        // isDestroyed is true.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void requestStartupConfig() {
        ApiClient.getStartupConfig(new ResponseCallback() {
            @Override
            public void onSuccess(int status, String tips, String data) {

            }

            @Override
            public void onError(int status, String error) {

            }
        });
    }

    private void clearImageCache() {
        ApiClient.getSettings(new ResponseCallback() {
            @Override
            public void onSuccess(int status, String tips, String data) {
                // The cache is cleared on any successful response; the payload is not read.
                ImageLoader.clearCache();
            }

            @Override
            public void onError(int status, String error) {

            }
        });
    }

    private void fetchHosts() {
        ApiClient.getAllHosts(new ResponseCallback() {
            @Override
            public void onSuccess(int status, String tips, String data) {
                Logger.debug("ApiVisitor", "getAllHostonComplete");
                // Both outcomes continue, so a failed host lookup does not stall the splash
                // screen.
                checkUpdateAndProceed();
            }

            @Override
            public void onError(int status, String error) {
                Logger.debug("ApiVisitor", "getAllHostonError");
                checkUpdateAndProceed();
            }
        });
    }

    private void checkUpdateAndProceed() {
        if (canProceed()) {
            // When an update is required, the countdown is never started, so the only exit is the
            // install-and-finish runnable one second later.
            if (UpdateUtil.isUpdateRequired()) {
                mStartBg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdateUtil.installApk(StartActivity.this);
                        Toast.makeText(getApplicationContext(), "需安装新版应用", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, 1000);
            } else {
                // The session refresh is issued before the countdown, which then decides when to
                // navigate.
                UserSessionManager.getInstance().refreshData();
                startCountDown();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_skip_count_down:
                // Skipping navigates at once; the runnable posted by startCountDown later finds
                // the activity finishing and returns.
                navigateNext();
                finish();
                break;

            case R.id.start_bg_ad:
                // Ignored when no ad is configured. Otherwise the next screen is started first,
                // then the ad's ActivityInfo is dispatched, then the splash closes.
                if (null != themeInfo && null != themeInfo.getA_ad()) {
                    navigateNext();
                    CommonUtils.dispatchActivityInfo(this, new ActivityInfo(themeInfo.getA_ad()));
                    finish();
                }

                break;
            default:
                break;
        }
    }
}
