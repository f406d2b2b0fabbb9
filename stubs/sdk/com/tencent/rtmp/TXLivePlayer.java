/*
 * Stand-in for the Tencent LiteAV SDK's TXLivePlayer: a live stream player. It decodes and draws
 * nothing; startPlay reports play-begin (event 2004) to the listener on the main thread, and
 * stopPlay withdraws a report not yet delivered.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;

    public TXLivePlayer(Context context) {
    }

    /** Nothing is drawn, so the view, config and render mode go unused. */
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    /**
     * Always true here; the SDK's call returns whether hardware decoding could be turned on.
     */
    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setRenderMode(int mode) {
    }

    /**
     * Only onPlayEvent ever fires here, once per startPlay; the SDK also sends onNetStatus reports
     * while playing.
     */
    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** type 0 is an RTMP stream, 1 an FLV one. Returns 0 when play starts, -1 without a URL. */
    public int startPlay(final String playUrl, int type) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Bundle param = new Bundle();
                    param.putString("EVT_MSG", "Play begin: " + playUrl);
                    listener.onPlayEvent(PLAY_EVT_PLAY_BEGIN, param);
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }
}
