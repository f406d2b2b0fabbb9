/*
 * Base for the app's activities. It locks screens to portrait, attaches a Slidr swipe-back, pins
 * the font scale at 1.0 in getResources, and reports resume and pause to UmengUtil. On each resume
 * it reapplies a stored theme to the toolbar and status bar. Subclasses also get toast helpers, a
 * single reusable waiting dialog, and a queue dialog built from a socket message, which the
 * activities here show for machine.wait commands.
 */
package com.pridatra.catchtoy.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.ThemeInfo;
import com.pridatra.catchtoy.bean.WsDataRoom;
import com.pridatra.catchtoy.fragment.QueueDialogFragment;
import com.pridatra.catchtoy.fragment.WaitingDialogFragment;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.umeng.UmengUtil;
import com.pridatra.catchtoy.util.ImageLoader;

public class BaseActivity extends AppCompatActivity {
    /**
     * Handle returned by Slidr.attach in onCreate, set up with the primary-dark color for both of
     * its colors; protected so subclasses can use it.
     */
    protected com.r0adkll.slidr.model.SlidrInterface slidrConfig;
    private WaitingDialogFragment waitingFragment;
    /**
     * Set in onDestroy and returned by isDestroyed only below JELLY_BEAN_MR1, where the platform
     * method does not exist.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only when SDK_INT equals O does a translucent or floating activity go through
        // fixOrientation before super.onCreate. For the same case, setRequestedOrientation below
        // skips the portrait lock, so the two checks match.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ImageLoader.isTranslucentOrFloating(this)) {
            ImageLoader.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        // 设置屏幕的方向(这里是竖屏)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //通过侧滑的形式 , 添加返回销毁该Activity的方法
        slidrConfig = com.r0adkll.slidr.Slidr.attach(this, getResources().getColor(R.color.colorPrimaryDark),
                getResources().getColor(R.color.colorPrimaryDark));
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //版本为26（8.0）并且为透明状态下的Activity时 , 不设置屏幕的方向
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && ImageLoader.isTranslucentOrFloating(this)){
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration config = resources.getConfiguration();

        DisplayMetrics dm = resources.getDisplayMetrics();
        // When the font scale is not 1.0, it is reset so text ignores the system font size. From
        // API 17, a configuration context supplies new Resources, and scaledDensity becomes
        // density times 1.0; for example, density 3.0 gives scaledDensity 3.0. Older versions
        // update the resources in place.
        if (resources != null && config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Context configurationContext = createConfigurationContext(config);
                resources = configurationContext.getResources();
                dm.scaledDensity = dm.density * config.fontScale;
            } else {
                resources.updateConfiguration(config, dm);
            }
        }
        return resources;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtil.onResume(this);
        // Runs on every resume, so a theme stored while another screen was on top appears on
        // return.
        applyTheme();
    }

    @Override
    protected void onPause() {
        UmengUtil.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean isDestroyed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return destroyed;
        } else {
            return super.isDestroyed();
        }
    }

    private void applyTheme() {
        //根据主题设置标题栏背景和状态栏颜色
        ThemeInfo info = AppPrefs.getInstance().getAppTheme();
        // With no stored theme nothing changes. The toolbar is found by the shared id, so screens
        // without one only get the status bar color. The Glide target casts the loaded resource to
        // Drawable before using it as the toolbar background.
        if (info != null) {
            final View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                Glide.with(this)
                        .load(info.getImg_list().getLabel())
                        .into(new SimpleTarget(){

                            @Override
                            public void onResourceReady(Object resource, Transition transition) {
                                applyDrawable((Drawable)resource,transition);
                            }
                            public void applyDrawable(Drawable resource, Transition<? super Drawable> transition) {
                                toolbar.setBackground(resource);
                            }
                        });
            }
            ImageLoader.setStatusBarColor(this,info.getColor_list().getStatus());
        }
    }

    protected void showToastRes(int resId) {
        // A resource id of 0 is skipped rather than passed to Toast.
        if (resId != 0) {
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showToast(final String message) {
        // Null or empty messages are ignored. The toast is posted through runOnUiThread, so
        // callers may be on a background thread.
        if (message != null && !TextUtils.isEmpty(message)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Reuses one fragment instance, and the isAdded check stops it being added twice. The add runs
     * at once, so the check holds for a second call in the same turn of the main thread too.
     * Allowing state loss avoids an exception after onSaveInstanceState, but the dialog may then
     * be lost.
     */
    public void showWaitingDialog() {
        if (waitingFragment == null) {
            waitingFragment = new WaitingDialogFragment();
            waitingFragment.setCancelable(false);
            waitingFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
        if (!waitingFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(waitingFragment, "waiting").commitNowAllowingStateLoss();
        }
    }

    public void hideWaitingDialog() {
        // Skipped once the activity is finishing or destroyed, so a late callback commits no
        // transaction. Removal uses the asynchronous commitAllowingStateLoss, unlike the immediate
        // add in showWaitingDialog.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (waitingFragment != null && waitingFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(waitingFragment).commitAllowingStateLoss();
        }
    }

    public void showQueueDialog(String message) {
        // Expects the raw message to be a JSON object whose data member maps to WsDataRoom. A new
        // fragment is built on every call, even when one tagged queue is already shown.
        JsonObject result = new JsonParser().parse(message).getAsJsonObject();
        JsonElement data = result.get("data");
        QueueDialogFragment queueDialogFragment = QueueDialogFragment.newInstance(new Gson().fromJson(data.toString(), WsDataRoom.class));
        queueDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // A queue dialog already shown is kept, so several messages do not stack dialogs.
        if (getSupportFragmentManager().findFragmentByTag("queue") == null) {
            getSupportFragmentManager().beginTransaction().add(queueDialogFragment, "queue").commitAllowingStateLoss();
        }
    }

}
