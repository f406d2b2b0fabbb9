/*
 * Maps the numeric platform code in ShareInfo to a Umeng SHARE_MEDIA value and starts a share of
 * the image, with a short toast for success or failure. An unknown code is logged and nothing is
 * shared.
 */
package com.pridatra.catchtoy.util;

import android.app.Activity;
import android.widget.Toast;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.ShareInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares an image (ShareInfo.image, a URL) to the platform ShareInfo names, through Umeng share,
 * and toasts the outcome.
 */
public class ShareUtil {
    private static final String TAG = "ShareUtil";

    public static void share(ShareInfo info, final Activity activity) {
        SHARE_MEDIA platform;
        // Only the four codes below lead to a share; for example, 103 becomes SHARE_MEDIA.WEIXIN
        // and 107 becomes SHARE_MEDIA.QQ.
        switch (info.getPlatform()) {
            case 102:
                platform = SHARE_MEDIA.QZONE;
                break;
            case 103:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 104:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 107:
                platform = SHARE_MEDIA.QQ;
                break;
            default:
                // Returning here skips the share entirely, so the user sees no toast for an
                // unknown code.
                Logger.warn(TAG, "Unknown platform " + info.getPlatform());
                return;
        }
        // The chain builds one ShareAction and share() at the end starts it; the outcome arrives
        // later through the listener.
        new ShareAction(activity).setPlatform(platform)
                .withMedia(new UMImage(activity, info.getImage()))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        // Only onResult and onError show a toast; no other outcome gives the user
                        // feedback.
                        Toast.makeText(activity.getApplicationContext(), R.string.share_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable t) {
                        Toast.makeText(activity.getApplicationContext(), R.string.share_failed, Toast.LENGTH_SHORT).show();
                    }
                })
                .share();
    }
}
