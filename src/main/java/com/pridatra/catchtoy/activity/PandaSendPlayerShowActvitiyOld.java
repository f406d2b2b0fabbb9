/*
 * Lets the user build a post from picked pictures, recorded clips and a short text, then publishes
 * it in three stages. The add cell opens a picker and a tap opens a preview; onActivityResult
 * merges each result into the grid adapter and into selectedPhotos. Publishing runs uploadPhotos
 * on a worker thread, which compresses images and asks the server for a new show. The reply gives
 * showId and per-file upload credentials, uploadFilesToVod sends every file with the VOD upload
 * client, and once each file has succeeded submitPlayerShow posts the collected ids and opens the
 * success screen.
 */
package com.pridatra.catchtoy.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.aliyun.svideo.base.AlivcSvideoEditParam;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.ui.AliyunVideoCropActivity;
import com.aliyun.svideo.base.ui.AliyunVideoRecorder;
import com.aliyun.svideo.base.ui.VideoPlayActivity;
import com.aliyun.svideo.base.utils.VideoUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.google.gson.Gson;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.MediaUploadInfo;
import com.pridatra.catchtoy.bean.ShowMediaInfo;
import com.pridatra.catchtoy.bean.ShowPhotoVideoInfo;
import com.pridatra.catchtoy.bean.UploadFileJsonInfo;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.fragment.WaitingDialogFragment;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.PermissionUtil;
import com.pridatra.catchtoy.widget.autoscrollpagerview.AutoScrollViewPager;
import com.pridatra.catchtoy.widget.playershow.SelectPhotoAdapter;
import com.pridatra.catchtoy.wxapi.BannerPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.video.PhotoVideoViewInfo;

import compress.image.util.ImageCompressor;

public class PandaSendPlayerShowActvitiyOld extends BaseActivity implements View.OnClickListener,SelectPhotoAdapter.OnPhotoSelectListener {

    /**
     * Code for the runtime permission request; onRequestPermissionsResult reacts only to this
     * value.
     */
    private static final int REQUEST_PERMISSION = 1000;
    /**
     * Codes for the preview, recorder and cropper screens. onActivityResult branches on these,
     * while the picker and the video preview use the literals 233 and 3000.
     */
    private static final int REQUEST_PREVIEW_PHOTO = 200;
    private static final int REQUEST_RECORD_VIDEO = 2001;
    private static final int REQUEST_CROP_VIDEO = 2002;

    private WaitingDialogFragment loadingFragment;
    /**
     * Holds picked image paths apart from the adapter's list. Only its size is read, to decide
     * whether the example banner shows. Recorded videos go to the adapter alone, never into this
     * list.
     */
    ArrayList<PhotoVideoViewInfo> selectedPhotos;

    /**
     * All four must be granted before startRecord runs.
     */
    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.rv_send_playershow)
    RecyclerView mPhotoRecycleView;
    @Bind(R.id.tv_player_show_content_length)
    TextView tvContentLength;
    @Bind(R.id.tv_player_show_content)
    EditText etContent;

    @Bind(R.id.show_example_layout)
    LinearLayout exampleLayout;

    @Bind(R.id.banner)
    AutoScrollViewPager mBannerPager;

    private BannerPagerAdapter bannerAdapter;

    private SelectPhotoAdapter photoAdapter;

    private GridLayoutManager layoutManager;


    /**
     * Set from the server's reply in uploadPhotos and sent back by submitPlayerShow, so it must be
     * filled before the VOD uploads finish.
     */
    private String showId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, and bind before initViews, because
        // initViews reads the bound view fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panda_activity_send_playershow);
        ButterKnife.bind(this);
        initViews();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_circle_add, menu);
        MenuItem item = menu.findItem(R.id.action_matches_list);
        item.setVisible(true);
        // The publish action listens on the item's action view, so its clicks arrive through this
        // listener.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: at least one item in the grid, then non-empty text. Only
                // when both pass does the upload start; two pictures with blank text shows the
                // text tip.
                if (photoAdapter.getPhotoCount() == 0) {
                    showToastRes(R.string.title_send_playershow_photo_tip);
                }else if (etContent.getText().toString().isEmpty()) {
                    showToastRes(R.string.title_send_playershow_text_tip);
                } else {
                    uploadPhotos(photoAdapter.getPhotoList(), etContent.getText().toString());
                }
            }
        });
        return true;
    }

    protected void initViews() {
        mToolbar.setTitle(getTitle());
        setSupportActionBar(mToolbar);
        // Navigation clicks reach onClick below, which acts as back.
        mToolbar.setNavigationOnClickListener(this);

        selectedPhotos = new ArrayList<>();

        // Four cells per row in the picture grid.
        layoutManager = new GridLayoutManager(this, 4);

        mPhotoRecycleView.setLayoutManager(layoutManager);

        photoAdapter = new SelectPhotoAdapter(this, this);
        mPhotoRecycleView.setAdapter(photoAdapter);
        // The grid starts with only the add cell.
        photoAdapter.showAddButtonOnly();
        // The counter shows how many of 140 characters remain. afterTextChanged keeps it current,
        // so 25 typed characters show 115.
        tvContentLength.setText(String.format(getResources().getString(R.string.title_send_playershow_text_num), 140));
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvContentLength.setText(String.format(getResources().getString(R.string.title_send_playershow_text_num), (140 - s.length())));
            }
        });
        etContent.setHint(UserSessionManager.getInstance().getAppText());
        initExampleBanner();
    }

    /**
     * Shows the example banner only when the session holds example photos. The pager auto-scrolls
     * every 3000 ms, and each page change is slowed by a factor of 6.5.
     */
    private void initExampleBanner() {
        if (UserSessionManager.getInstance().getShowPhotos() != null) {
            exampleLayout.setVisibility(View.VISIBLE);
            mBannerPager.setInterval(3 * 1000);
            mBannerPager.setAutoScrollDurationFactor(6.5);
            bannerAdapter = new BannerPagerAdapter(this);
            mBannerPager.setAdapter(bannerAdapter);
            mBannerPager.startAutoScroll();
            bannerAdapter.setBanners(UserSessionManager.getInstance().getShowPhotos());
        } else {
            exampleLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the toolbar navigation registers this listener, so every click here means back.
        onBackPressed();
    }

    @Override
    public void onAddClick() {
        openPhotoPicker();
    }

    private void openPhotoPicker() {
        // The picker may add 10 minus the items already in the adapter; with 3 present it allows
        // up to 7. Its result returns under code 233.
        PhotoPicker.builder()
                .setPhotoCount(10 - photoAdapter.getPhotoList().size())
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .start(this, 233);
    }

    private void checkRecordPermission() {
        // When any of the four permissions is missing, all of them are requested and
        // onRequestPermissionsResult starts recording after the answer. When all are held,
        // recording starts at once.
        if (!PermissionUtil.hasPermissions(this, permissions)) {
            PermissionUtil.requestPermissions(this, permissions, REQUEST_PERMISSION);
        } else {
            startRecord();
        }
    }


    /**
     * 拍摄
     */
    private void startRecord() {
        // Records clips between 2000 and 15000 ms (2 to 15 s) with the front camera at 25 fps. The
        // result returns to onActivityResult under REQUEST_RECORD_VIDEO.
        AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                // 是否需要裁剪
                // Whether to crop
                .setNeedClip(true)
                // 分辨率模式
                .setResolutionMode(2)
                // 视频比例
                .setRatioMode(0)
                // 拍摄方式
                .setRecordMode(2)
                // 美颜等级
                // Beauty level
                .setBeautyLevel(80)
                // 开启美颜
                // Enable beauty
                .setBeautyStatus(true)
                // 前置摄像头
                // Front camera
                .setCameraType(CameraType.FRONT)
                // 闪光灯开启
                // Flashlight on
                .setFlashType(FlashType.ON)
                .setNeedClip(true)
                // 拍摄视频最大时长,单位毫秒
                .setMaxDuration(15000)
                // 拍摄视频最小时长,单位毫秒
                .setMinDuration(2000)
                // 视频质量
                // Video quality
                .setVideoQuality(VideoQuality.HD)
                .setGop(5)
                // 视频编码方式
                // Video encoding mode
                .setVideoCodec(VideoCodecs.H264_HARDWARE)
                // 帧率
                // Frame rate
                .setFrameRate(25)
                // 裁剪模式：填充
                // Crop mode: fill
                .setCropMode(VideoDisplayMode.FILL)
                //设置排序方式
                .setSortMode(0)
                .build();
        AliyunVideoRecorder.startRecordForResult(this, REQUEST_RECORD_VIDEO, recordParam);
    }


    /**
     * 裁剪
     */
    private void startCrop(String filePath) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.filePath = filePath;
        // Crops with the same frame rate, GOP, fill mode, quality and codec as the recorder. The
        // result comes back under REQUEST_CROP_VIDEO.
        AliyunVideoCropActivity.startCropForResult(this, new AlivcSvideoEditParam.Build()
                .setMediaInfo(mediaInfo)
                .setFrameRate(25)
                .setGop(5)
                .setCropMode(VideoDisplayMode.FILL)
                .setVideoQuality(VideoQuality.HD)
                .setResolutionMode(2)
                .setVideoCodec(VideoCodecs.H264_HARDWARE)
                .build(), REQUEST_CROP_VIDEO);
    }

    @Override
    public void onItemClick(int position) {

        // Opens the preview at the tapped item with a delete button. The list it returns replaces
        // the selection in onActivityResult.
        PhotoPreview.builder()
                .setPhotos(photoAdapter.getPhotoViewInfos())
                .setCurrentItem(position)
                .setShowDeleteButton(true)
                .start(this, REQUEST_PREVIEW_PHOTO);
    }


    @Override
    public void onVideoClick(String filePath) {
        VideoPlayActivity.launch(this, filePath, "", 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, banner visibility included.
        if (resultCode == RESULT_OK) {
            if (requestCode == 233) {
                if (data != null) {
                    // Picker results, a list of paths, are appended to what is already there. The
                    // preview result below replaces the whole image list instead.
                    ArrayList<String> resultPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    List<ShowPhotoVideoInfo> photos = new ArrayList<>();
                    for (String s : resultPhotos) {
                        // Each path goes into both lists; type 0 marks an image for the adapter
                        // and for uploadPhotos.
                        selectedPhotos.add(new PhotoVideoViewInfo(s, false, ""));
                        photos.add(new ShowPhotoVideoInfo(0, s));
                    }
                    photoAdapter.addPhotos(photos);
                }
            } else if (requestCode == REQUEST_PREVIEW_PHOTO) {
                if (data != null) {
                    // The preview returns the whole list left after deletions, so both lists are
                    // rebuilt from it. Four images with one deleted leave three.
                    selectedPhotos.clear();
                    selectedPhotos.addAll(data.<PhotoVideoViewInfo>getParcelableArrayListExtra("SELECTED_PHOTOS"));
                    List<ShowPhotoVideoInfo> photos = new ArrayList<>();
                    for (PhotoVideoViewInfo p : selectedPhotos) {
                        photos.add(new ShowPhotoVideoInfo(0, p.getImageUrl()));
                    }
                    photoAdapter.resetPhotos();
                    photoAdapter.addPhotos(photos);
                }
            } else if (requestCode == REQUEST_RECORD_VIDEO) {//录制结果
                if (data != null) {
                    // The result type decides which extra holds the path: crop_path for 4001 and
                    // output_path for 4002. Any other type adds nothing. Type 1 marks a video.
                    int type = data.getIntExtra("result_type", 0);
                    if (type == 4001) {//录制并裁剪
                        String path = data.getStringExtra("crop_path");
                        photoAdapter.addPhoto(new ShowPhotoVideoInfo(1, path));
                    } else if (type == 4002) {//仅录制
                        String path = data.getStringExtra("output_path");
                        photoAdapter.addPhoto(new ShowPhotoVideoInfo(1, path));
                    }
                }
            } else if (requestCode == 3000) {//视频预览结果
                if (data != null) {
                    // When the "delete" extra is true the video leaves the grid; a missing extra
                    // counts as false.
                    boolean deleted = data.getBooleanExtra("delete", false);
                    if (deleted) {
                        photoAdapter.removeVideo();
                    }
                }
            }
            // The example banner returns only when no picked images remain and example photos
            // exist. Deleting the last image in the preview shows it again.
            if (selectedPhotos.size() == 0 && UserSessionManager.getInstance().getShowPhotos() != null) {
                exampleLayout.setVisibility(View.VISIBLE);
            } else {
                exampleLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // allowed is an AND over every result, so one denial opens the settings dialog. An
            // empty result array leaves it true, and recording starts.
            boolean allowed = true;
            for (int x : grantResults)
                allowed = allowed && (x == PackageManager.PERMISSION_GRANTED);
            if (allowed) {
                startRecord();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Built once and reused; isShowing keeps repeated denials from showing it twice.
     */
    AlertDialog permissionDialog = null;

    private void showPermissionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.app_name) + "需要访问 \"相册\"、\"摄像头\" 和 \"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！");
        dialog.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details page in system settings as a new task, kept out of
                // history and the recents list.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // Not cancelable, so only the two buttons close it; the negative button does nothing else.
        dialog.setCancelable(false);
        dialog.setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        if (permissionDialog == null)
            permissionDialog = dialog.create();
        if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }

    }


    public void showLoading() {
        // Created once on the first call, not cancelable, and shown again under the tag "waiting"
        // on later calls.
        if (loadingFragment == null) {
            loadingFragment = new WaitingDialogFragment();
            loadingFragment.setCancelable(false);
            loadingFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }
        loadingFragment.show(getSupportFragmentManager(), "waiting");
    }

    public void hideLoading() {
        // Relies on showLoading having run first; before that loadingFragment is null.
        loadingFragment.dismiss();
    }


    /**
     * Holds the video or image ids of files the VOD client finished. Their count decides when
     * submitPlayerShow runs.
     */
    private List<String> uploadedIds=new ArrayList<>();

    public void uploadPhotos(final List<ShowPhotoVideoInfo> showPhotoVideoInfos, final String
            content) {
        showLoading();
        // Compression and the publish call run on a thread of its own, where ApiClient answers
        // before it returns, so the UI thread stays free.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This list is both the JSON sent to publish and the list uploaded to VOD later,
                // so it carries each file's type, name and local path.
                List<UploadFileJsonInfo> fileInfos = new ArrayList<>();
                for (ShowPhotoVideoInfo info : showPhotoVideoInfos) {
                    // Type 1 is a video, uploaded from its own path. Type 0 is an image, uploaded
                    // from the file that ImageCompressor returns. Any other type is left out. An
                    // image that cannot be compressed stops the post and shows the error.
                    if (info.getType() == 1) {
                        fileInfos.add(new UploadFileJsonInfo(UploadFileJsonInfo.TYPE_VIDEO, VideoUtil.getFileName(info.getPath()), info.getPath()));
                    } else if (info.getType() == 0) {
                        //压缩图片
                        File compressed = null;
                        try {
                            compressed = new ImageCompressor(PandaSendPlayerShowActvitiyOld.this).compress(new File(info.getPath()));
                            // The name comes from the original path while the upload path is the
                            // compressed file, so the server sees the original file name.
                            fileInfos.add(new UploadFileJsonInfo(UploadFileJsonInfo.TYPE_IMAGE, VideoUtil.getFileName(info.getPath()), compressed.getPath()));
                        } catch (IOException e) {
                            e.printStackTrace();
                            hideLoading();
                            showToast(e.getMessage());
                            return;
                        }
                    }
                }
                // The file list goes as JSON with the text. The reply holds the show id and, per
                // file, upload credentials that uploadFilesToVod matches by file name.
                ApiClient.publishPlayerShow(content, new Gson().toJson(fileInfos), new ResponseCallback() {
                    @Override
                    public void onSuccess(int serverCode, String errMsg, String result) {
                        ShowMediaInfo shows = new Gson().fromJson(result, ShowMediaInfo.class);

                        showId = shows.getId();
                        uploadFilesToVod(fileInfos, shows.getMedia());
                    }

                    @Override
                    public void onFailure(int statusCode, String errMsg) {
                        hideLoading();
                        showToast(errMsg);
                    }
                });
            }
        }).start();
    }


    public void uploadFilesToVod(final List<UploadFileJsonInfo> uploadInfos, final List<MediaUploadInfo> mediaInfos) {
        // Cleared so ids from an earlier publish attempt do not count toward this one.
        uploadedIds.clear();
        VODUploadClient uploader = new VODUploadClientImpl(this.getApplicationContext());
        VODUploadCallback callback = new VODUploadCallback() {

            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                Logger.info("VOD", "onsucceed ------------------" + info.getVodInfo());
                // desc holds the id stored in onUploadStarted. When the count reaches the number
                // of files, for example at the third of three, the show is submitted.
                uploadedIds.add(info.getVodInfo().getDesc());
                if (uploadedIds.size() == uploadInfos.size()) {
                    submitPlayerShow();
                }
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                Logger.info("VOD", "onfailed ------------------ " + info.getFilePath() + " " + code + " " + message);
                // The show is not submitted with files missing; the user may publish again.
                hideLoading();
                showToast(message);
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                Logger.info("VOD", "onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " " + totalSize);

            }

            @Override
            public void onUploadTokenExpired() {
                Logger.info("VOD", "onExpired ------------- " );
            }

            @Override
            public void onUploadRetry(String code, String message) {
                Logger.info("VOD", "onUploadRetry ------------- " );
            }

            @Override
            public void onUploadRetryResume() {
                Logger.info("VOD", "onUploadRetryResume ------------- " );
            }

            @Override
            public void onUploadStarted(UploadFileInfo info) {
                Logger.info("VOD", "onUploadStarted ------------- ");
                // Finds the server entry whose file name matches this file, ignoring case, and
                // gives its auth and address to the client. It stores the video id or the image id
                // in desc by type and stops at the first match; a file with no match gets neither.
                for (MediaUploadInfo media : mediaInfos) {
                    if (media.getFileName().equalsIgnoreCase(info.getVodInfo().getFileName())) {
                        uploader.setUploadAuthAndAddress(info, media.getUploadAuth().getUploadAuth(), media.getUploadAuth().getUploadAddress());
                        if (media.getType().equalsIgnoreCase(UploadFileJsonInfo.TYPE_VIDEO)) {
                            info.getVodInfo().setDesc(media.getUploadAuth().getVideoId());
                        } else {
                            info.getVodInfo().setDesc(media.getUploadAuth().getImageId());
                        }
                        Logger.info("VOD", "file path:" + info.getFilePath() + ", endpoint: " + info.getEndpoint() + ", bucket:" + info.getBucket() + ", object:" + info.getObject() + ", status:" + info.getStatus());
                        return;
                    }
                }
            }
        };
        uploader.init(callback);
        // Files are sent in parts of 1 MiB (1024 × 1024 bytes).
        uploader.setPartSize(1024 * 1024L);
        for (UploadFileJsonInfo uf : uploadInfos) {
            // Only the file name is set, because onUploadStarted matches credentials by it.
            VodInfo vodInfo = new VodInfo();
            vodInfo.setFileName(uf.getFileName());
            uploader.addFile(uf.getPath(), vodInfo);
        }
        // Called after init and after every addFile, so all files are queued before uploading
        // begins.
        uploader.start();
    }


    private void submitPlayerShow() {
        // Builds JSON object text that maps each uploaded id to 10. Ids a and b give
        // {"a":10,"b":10}; no ids give {}.
        String uploadNames = "";
        for (String s : uploadedIds) {
            if (uploadNames.isEmpty()) {
                uploadNames += "\"" + s + "\":10";
            } else {
                uploadNames += ",\"" + s + "\":10";
            }
        }
        String images_sorts = "{" + uploadNames + "}";
        ApiClient.submitMediaSort(showId, images_sorts, new ResponseCallback() {
            @Override
            public void onSuccess(int serverCode, String errMsg, String result) {

                // Does nothing when the activity is already gone by the time the reply arrives.
                if (PandaSendPlayerShowActvitiyOld.this.isDestroyed() || PandaSendPlayerShowActvitiyOld.this.isFinishing()) {
                    return;
                }
                // Server code 0 opens the success screen and closes this one. Any other code hides
                // the loading dialog and shows the server's message.
                if (serverCode == 0) {
                    Intent intent = new Intent(PandaSendPlayerShowActvitiyOld.this, PandaSendPlayerShowSucActivity.class);
                    PandaSendPlayerShowActvitiyOld.this.startActivity(intent);
                    PandaSendPlayerShowActvitiyOld.this.finish();

                } else {
                    hideLoading();
                    showToast(errMsg);
                }

            }

            @Override
            public void onFailure(int statusCode, String errMsg) {
                hideLoading();
                showToast(errMsg);
            }
        });
    }

}
