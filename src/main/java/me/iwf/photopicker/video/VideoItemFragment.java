/*
 * Plays one video as a pager page. onCreateView binds the views, shows the cover picture and
 * starts preparing a looping MediaPlayer in the background. SurfaceCallback hands the surface to
 * the player once it exists. A tap on play starts at once if preparation has finished; otherwise
 * it shows the spinner and leaves the start to onPrepared through playRequested. Leaving the page,
 * by swipe or pause, rewinds, pauses and restores the play button and cover, and onDestroy stops
 * and releases the player.
 */
package me.iwf.photopicker.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;

import me.iwf.photopicker.R;

public class VideoItemFragment extends Fragment implements View.OnClickListener {

    public static final String EXTRA_VIDEO_URL = "video_url";
    public static final String EXTRA_VIDEO_IMAGE = "video_image";

    private SurfaceView surfaceView;
    private ProgressBar progressBar;
    private ImageView coverImage;
    private ImageView playButton;
    private RelativeLayout toolbar;
    private SurfaceHolder surfaceHolder;

    private MediaPlayer mediaPlayer;
    private int currentPosition;

    private String videoUrl, videoImage;
    /**
     * True once onPrepared has run; onClick calls start() directly only when this is set.
     */
    private boolean prepared;
    /**
     * Set by a tap on play, cleared when the page is hidden or paused.
     */
    private boolean playRequested;

    public static VideoItemFragment newInstance(PhotoVideoViewInfo photoVideoViewInfo) {
        Bundle args = new Bundle();
        args.putString(EXTRA_VIDEO_IMAGE, photoVideoViewInfo.getImageUrl());
        // Only the two locations are passed; the video flag is not needed because the adapter has
        // already chosen this page type.
        args.putString(EXTRA_VIDEO_URL, photoVideoViewInfo.getVideoUrl());

        VideoItemFragment instance = new VideoItemFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playvideo, container, false);
        bindViews(rootView);
        preparePlayer();

        return rootView;
    }

    private void bindViews(View rootView) {
        surfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        toolbar = (RelativeLayout) rootView.findViewById(R.id.toolbar);
        coverImage = (ImageView) rootView.findViewById(R.id.img_cover);
        playButton = (ImageView) rootView.findViewById(R.id.img_play);

        // Reset with each new view, since the view and player are built again whenever
        // onCreateView runs.
        prepared = false;
        playRequested = false;
        playButton.setOnClickListener(this);

        videoUrl = getArguments().getString(EXTRA_VIDEO_URL);
        videoImage = getArguments().getString(EXTRA_VIDEO_IMAGE);
        // Without a cover location the cover view is hidden, so nothing lies over the surface.
        if (!TextUtils.isEmpty(videoImage)) {
            coverImage.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions().centerCrop().dontAnimate().dontTransform();
            Glide.with(getActivity())
                    .load(videoImage)
                    .apply(requestOptions)
                    .into(coverImage);
        } else {
            coverImage.setVisibility(View.GONE);
        }
    }

    private void preparePlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            // On IOException no prepared listener is set and prepareAsync never runs; the player is
            // released and dropped, so taps on play are ignored instead of spinning forever.
            mediaPlayer.setDataSource(getActivity(), Uri.parse(videoUrl));
            surfaceHolder = surfaceView.getHolder();
            // The player gets its display only when surfaceCreated fires.
            surfaceHolder.addCallback(new SurfaceCallback());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    // the size may still be unknown here; only resize once a width is reported
                    if (videoWidth > 0) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                        int deviceWidth = metrics.widthPixels;
                        // 根据视频尺寸，计算缩放后的高度尺寸
                        int heightPixels = deviceWidth * videoHeight / videoWidth;
                        RelativeLayout.LayoutParams requestedSize = new RelativeLayout.LayoutParams(deviceWidth, heightPixels);
                        requestedSize.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        surfaceView.setLayoutParams(requestedSize);
                    }

                    // Looping is set before any start, so the video repeats until the page is
                    // hidden or paused.
                    mediaPlayer.setLooping(true);
                    // A tap made during preparation is honoured here.
                    if (playRequested) {
                        progressBar.setVisibility(View.GONE);
                        coverImage.setVisibility(View.GONE);
                        mediaPlayer.start();
                    }
                    prepared = true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Ignored while the player is missing because its data source failed, or while it is
        // already playing; once a tap is accepted the play button hides.
        if (v == playButton && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            playRequested = true;
            playButton.setVisibility(View.GONE);
            if (prepared) {
                mediaPlayer.start();
                progressBar.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
            } else {
                // Not ready yet: the spinner shows over the cover, and onPrepared starts playback
                // because playRequested is now set.
                progressBar.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this as pages swipe away, possibly before onCreateView, which is why
        // pausePlayback and resetControls check for null.
        if (!isVisibleToUser) {
            pausePlayback();
        }
    }

    @Override public void onPause() {
        super.onPause();
        pausePlayback();
    }

    private void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Rewinding before pausing makes the next play begin from the start rather than where
            // it stopped.
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
        }
        // Also drops a tap made while still preparing, so onPrepared does not start a hidden page.
        playRequested = false;
        resetControls();
    }

    private void resetControls() {
        // Views exist only after bindViews, so before then there is nothing to reset.
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // release frees the player's resources.
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Called each time the surface is created, giving the player its drawing target.
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }
}
