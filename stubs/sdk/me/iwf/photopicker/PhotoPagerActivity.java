package me.iwf.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;

import me.iwf.photopicker.video.ImageVideoPagerFragment;
import me.iwf.photopicker.video.PhotoVideoViewInfo;

/**
 * Stands in for PhotoPicker's preview screen: hosts ImageVideoPagerFragment over the items given to
 * PhotoPreview, with an optional button that deletes the page shown (deleting the last one leaves).
 * Leaving returns RESULT_OK with the items kept, a PhotoVideoViewInfo list, under "SELECTED_PHOTOS".
 */
public class PhotoPagerActivity extends AppCompatActivity {
    private ImageVideoPagerFragment pagerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_pager);
        pagerFragment = (ImageVideoPagerFragment) getSupportFragmentManager().findFragmentById(R.id.pager_container);
        if (pagerFragment == null) {
            ArrayList<PhotoVideoViewInfo> photos = getIntent().getParcelableArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
            pagerFragment = ImageVideoPagerFragment.newInstance(photos,
                    getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0));
            getSupportFragmentManager().beginTransaction().add(R.id.pager_container, pagerFragment).commit();
        }
        View delete = findViewById(R.id.iv_delete);
        delete.setVisibility(getIntent().getBooleanExtra(PhotoPreview.EXTRA_SHOW_DELETE, false) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = pagerFragment.getCurrentItem();
                ArrayList<PhotoVideoViewInfo> photos = new ArrayList<>(pagerFragment.getPhotos());
                photos.remove(index);
                pagerFragment.updatePhotos(photos, Math.min(index, photos.size() - 1));
                if (photos.isEmpty()) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS,
                pagerFragment.getPhotos()));
        super.onBackPressed();
    }
}
