/*
 * Screen for writing a player show post: the user picks up to nine photos into a four-column grid,
 * writes text against a 140-character counter, and sends both to the upload endpoint. The
 * toolbar's send action checks that photos and text are present, then compressAndSend compresses
 * the photos on a worker thread and postPlayerShow sends them as a multipart form through OkHttp.
 * The reply goes to the handler on the main thread, which closes the waiting dialog and either
 * opens the success screen or shows a message. The picker and preview screens report back through
 * onActivityResult, which keeps selectedPhotos and the grid adapter in step.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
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

import com.pridatra.catchtoy.AppException;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ShowPhotoVideoInfo;
import com.pridatra.catchtoy.fragment.WaitingDialogFragment;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.HttpRequests;
import com.pridatra.catchtoy.umeng.UmengUtil;
import com.pridatra.catchtoy.update.UpdateUtil;
import com.pridatra.catchtoy.user.UserSessionManager;
import com.pridatra.catchtoy.widget.autoscrollpagerview.AutoScrollViewPager;
import com.pridatra.catchtoy.widget.playershow.SelectPhotoAdapter;
import com.pridatra.catchtoy.wxapi.BannerPagerAdapter;

import compress.image.util.ImageCompressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.video.PhotoVideoViewInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class PandaSendPlayerShowActvitiy extends BaseActivity implements View.OnClickListener, SelectPhotoAdapter.OnPhotoSelectListener {

    /**
     * Filled by ButterKnife.bind in onCreate, so none of these views can be used before that call.
     */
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

    private GridLayoutManager gridLayoutManager;
    /**
     * Request code for the preview screen; the picker uses the literal 233, and onActivityResult
     * tells the two results apart by these values.
     */
    public int previewRequestCode = 200;

    /**
     * 已选择照片的列表
     */
    ArrayList<PhotoVideoViewInfo> selectedPhotos;

    /**
     * Backs the photo grid, and its list is what gets uploaded; selectedPhotos is only used for
     * the empty check and the preview round trip.
     */
    private SelectPhotoAdapter photoAdapter;
    private BannerPagerAdapter bannerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panda_activity_send_playershow);
        // bind has to come before initViews, which reads the bound views.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_circle_add, menu);

        MenuItem item = menu.findItem(R.id.action_matches_list);
        item.setVisible(true);
        // The send button is the menu item's action view, so the click listener goes on that view
        // rather than through onOptionsItemSelected.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Photos are checked before text, so a post with neither shows the photo tip
                // first.
                if (selectedPhotos.size() == 0) {
                    showToastRes(R.string.title_send_playershow_photo_tip);
                    return;
                }
                if (etContent.getText().toString().isEmpty()) {
                    showToastRes(R.string.title_send_playershow_text_tip);
                    return;
                }
                // The compression and upload use the adapter's list, not selectedPhotos.
                compressAndSend(photoAdapter.getPhotoList(), etContent.getText().toString());
            }
        });
        return true;
    }

    protected void initViews() {
        mToolbar.setTitle(getTitle());
        setSupportActionBar(mToolbar);
        // The navigation icon is the only thing that uses this activity as its click listener, and
        // onClick treats it as back.
        mToolbar.setNavigationOnClickListener(this);

        selectedPhotos = new ArrayList<>();

        gridLayoutManager = new GridLayoutManager(this, 4);
        mPhotoRecycleView.setLayoutManager(gridLayoutManager);

        photoAdapter = new SelectPhotoAdapter(this, this);
        mPhotoRecycleView.setAdapter(photoAdapter);
        // A new grid shows only the add tile until the picker returns photos.
        photoAdapter.showAddButtonOnly();

        // The counter starts at the full 140, and the format string receives the number of
        // characters still left.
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
                // Recomputed after every edit from the whole text, e.g. 25 typed characters show
                // 115.
                tvContentLength.setText(String.format(getResources().getString(R.string.title_send_playershow_text_num), 140 - s.length()));
            }
        });

        etContent.setHint(UserSessionManager.getInstance().getAppText());

        setupExampleBanner();
    }

    private void setupExampleBanner() {
        // The example section is shown only when the session holds show photos; otherwise it is
        // set to GONE and takes no space.
        if (UserSessionManager.getInstance().getShowPhotos() != null) {

            exampleLayout.setVisibility(View.VISIBLE);

            // Pages change every 3000 ms, and each page animation is slowed by a factor of 6.5.
            mBannerPager.setInterval(3000);
            mBannerPager.setAutoScrollDurationFactor(6.5);

            bannerAdapter = new BannerPagerAdapter(this);
            mBannerPager.setAdapter(bannerAdapter);
            mBannerPager.startAutoScroll();

            // The banner list is given to the adapter after auto-scroll has already started.
            bannerAdapter.setBanners(UserSessionManager.getInstance().getShowPhotos());
        } else {
            exampleLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * With three photos already in the grid, the picker allows six more, and its result comes back
     * under request code 233.
     */
    @Override
    public void onAddClick() {
        // open the photo picker for the slots still free out of nine
        PhotoPicker.builder()
                .setPhotoCount(9 - photoAdapter.getPaths().size())
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .start(this, 233);
    }

    @Override
    public void onItemClick(int position) {
        // open the preview of the chosen photos at the clicked position
        PhotoPreview.builder().setPhotos(photoAdapter.getPhotoViewInfos())
                .setCurrentItem(position)
                .setShowDeleteButton(true)
                .start(PandaSendPlayerShowActvitiy.this, previewRequestCode);
    }

    @Override
    public void onVideoClick(String uri) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results change nothing, so both lists stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 233) {
                if (data != null) {
                    // The picker answers a list of paths.
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Picked paths are appended: each goes into selectedPhotos as a non-video
                    // entry and into the grid wrapped with 0 as its first value, and the photos
                    // already present are kept.
                    List<ShowPhotoVideoInfo> resultPhotos = new ArrayList<>();
                    for (String p : photos) {
                        selectedPhotos.add(new PhotoVideoViewInfo(p, false, ""));
                        resultPhotos.add(new ShowPhotoVideoInfo(0, p));
                    }
                    photoAdapter.addPhotos(resultPhotos);
                }
            } else if (requestCode == previewRequestCode) {

                if (data != null) {

                    // The preview can delete photos, so its returned list replaces selectedPhotos
                    // outright instead of being merged with it.
                    selectedPhotos.clear();
                    selectedPhotos.addAll(data.getParcelableArrayListExtra("SELECTED_PHOTOS"));
                    List<ShowPhotoVideoInfo> photos = new ArrayList<>();
                    for (PhotoVideoViewInfo p : selectedPhotos) {
                        photos.add(new ShowPhotoVideoInfo(0, p.getImageUrl()));
                    }
                    // The grid is emptied before it is refilled, so it ends up holding exactly the
                    // list the preview returned.
                    photoAdapter.resetPhotos();

                    photoAdapter.addPhotos(photos);
                }
            }
        }
    }

    /**
     * Created with the default constructor while the activity is being built, so messages run on
     * the main thread. The upload callback hands the raw body over in the "json" bundle key. A
     * code of 0 opens the success screen and finishes this one. Any other code shows the server's
     * "info" text. A reply that is not JSON shows the parse error.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog closes before the reply is parsed, so it is gone whatever the reply
            // contains.
            dismissWaitingDialog();
            String strResult = msg.getData().getString("json");
            try {
                JSONObject jsonObject = HttpRequests.parseJsonObject(strResult);
                // optInt yields 0 when the reply has no "code" field, and that case takes the
                // success branch.
                int code = jsonObject.optInt("code");
                String msgResult = jsonObject.optString("info");

                if (code == 0) {
                    Intent intent = new Intent(PandaSendPlayerShowActvitiy.this, PandaSendPlayerShowSucActivity.class);
                    startActivity(intent);
                    // finish removes this screen, so going back from the success screen does not
                    // return to the finished form.
                    finish();
                } else {
                    showToast(msgResult);
                }
            } catch (AppException e) {
                showToast(e.getMessage());
            }
        }
    };

    /**
     * Created on the first post and reused for later ones.
     */
    private WaitingDialogFragment waitingDialog;

    public void showPostingDialog() {
        if (this.waitingDialog == null) {
            this.waitingDialog = new WaitingDialogFragment();
            // Because it cannot be cancelled, it stays up until dismissWaitingDialog runs after a
            // reply or a failure.
            this.waitingDialog.setCancelable(false);
            this.waitingDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        }

        this.waitingDialog.show(getSupportFragmentManager(), "waiting");
    }

    /**
     * Assumes showPostingDialog ran first; waitingDialog is null until then.
     */
    public void dismissWaitingDialog() {
        this.waitingDialog.dismiss();
    }

    /**
     * Compression runs on a thread of its own, so the UI thread stays free while the dialog shows.
     * A file whose compression throws IOException is dropped, and the post still goes out with the
     * rest, even if none are left.
     */
    public void compressAndSend(final List<ShowPhotoVideoInfo> paths, final String content) {
        // The dialog is shown on the calling thread before the worker starts.
        showPostingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> files = new ArrayList<>();
                for (ShowPhotoVideoInfo path : paths) {

                    try {
                        // Files are compressed in list order, so the upload's image parts follow
                        // the grid order, minus any dropped files.
                        File file = new ImageCompressor(PandaSendPlayerShowActvitiy.this).compress(new File(path.getPath()));
                        files.add(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // postPlayerShow runs on this worker thread, but it only builds and enqueues the
                // request; OkHttp delivers the reply on its own threads.
                postPlayerShow(files, content);
            }
        }).start();
    }

    public void postPlayerShow(List<File> paths, String content) {
        // The current time in milliseconds is sent as the "time" header.
        long time = System.currentTimeMillis();
        // The form always carries the session token as "t" and the post text as "content", ahead
        // of the image parts.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("t", UserSessionManager.getInstance().getToken())
                .addFormDataPart("content", content);
        // Each file becomes a part named by its index under its own file name, e.g. three files
        // give image0, image1 and image2.
        for (int i = 0; i < paths.size(); i++) {
            File file = paths.get(i);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("image" + i, file.getName(), fileBody);
        }
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .addHeader("Charset", "UTF-8")
                .addHeader("Accept-Language", "zh-CN,zh;q=0.8")
                .addHeader("time", String.valueOf(time))
                .addHeader("c", UmengUtil.getChannel())
                .addHeader("User-Agent", "catchtoy.app.android")
                .addHeader("vc", String.valueOf(UpdateUtil.getVersionCode()))
                .url(ApiClient.UPLOAD_URL)
                .post(requestBody)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request closes the dialog and shows the exception message, and nothing
                // is retried.
                PandaSendPlayerShowActvitiy.this.dismissWaitingDialog();
                PandaSendPlayerShowActvitiy.this.showToast(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // When the activity is finishing or destroyed, the response is closed unread and
                // nothing is posted to the handler.
                if (PandaSendPlayerShowActvitiy.this.isDestroyed() || PandaSendPlayerShowActvitiy.this.isFinishing()) {
                    response.close();
                    return;
                }

                // The body is read here, off the main thread, and only its text is passed to the
                // handler, under the "json" key.
                String res = response.body().string();
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("json", res);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }
}
