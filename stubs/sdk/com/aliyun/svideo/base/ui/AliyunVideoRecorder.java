/*
 * Stand-in for the Aliyun short-video kit's AliyunVideoRecorder: the camera screen that records a
 * video for a result. There is no camera here, so the screen closes at once, cancelled.
 */
package com.aliyun.svideo.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

public class AliyunVideoRecorder extends Activity {
    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        // The param is dropped here, so the record settings never reach the screen; the kit's
        // recorder works from these settings.
        activity.startActivityForResult(new Intent(activity, AliyunVideoRecorder.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
