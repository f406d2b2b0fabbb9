/*
 * Stand-in for the Aliyun short-video kit's AliyunVideoCropActivity: the screen that crops a video
 * for a result. There is no video editor here, so the screen closes at once, cancelled.
 */
package com.aliyun.svideo.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.svideo.base.AlivcSvideoEditParam;

public class AliyunVideoCropActivity extends Activity {
    public static void startCropForResult(Activity activity, AlivcSvideoEditParam param, int requestCode) {
        // The param is dropped here, so the crop settings never reach the screen; the kit's crop
        // screen works from these settings.
        activity.startActivityForResult(new Intent(activity, AliyunVideoCropActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
