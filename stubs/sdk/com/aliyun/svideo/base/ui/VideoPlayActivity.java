/*
 * Stand-in for the Aliyun short-video kit's VideoPlayActivity: the screen that previews a recorded
 * video and answers request 3000, with the boolean extra "delete" when the user deleted it. There is
 * no player here, so the screen closes at once, cancelled (nothing deleted).
 */
package com.aliyun.svideo.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class VideoPlayActivity extends Activity {
    public static void launch(Activity activity, String path, String title, int type) {
        activity.startActivityForResult(new Intent(activity, VideoPlayActivity.class).putExtra("path", path), 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
