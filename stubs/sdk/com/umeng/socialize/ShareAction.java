/*
 * Stand-in for the Umeng share SDK's ShareAction: shares an image to a platform. The platform's
 * app is the stand-in itself: share() answers the callback on the main thread, with onResult when
 * there is an image URL to share and onError when there is none.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Nothing is sent anywhere here; the SDK's share opens the platform's app, where the user may
     * also cancel.
     */
    public void share() {
        final SHARE_MEDIA to = platform;
        final boolean hasImage = image != null && !TextUtils.isEmpty(image.toUrl());
        final UMShareListener callback = listener;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (hasImage) {
                    callback.onResult(to);
                } else {
                    callback.onError(to, new IllegalArgumentException("nothing to share"));
                }
            }
        });
    }
}
