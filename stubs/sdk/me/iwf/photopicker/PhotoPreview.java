package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import me.iwf.photopicker.video.PhotoVideoViewInfo;

/**
 * Stands in for PhotoPicker's preview builder (me.iwf.photopicker): opens PhotoPagerActivity over a
 * list of PhotoVideoViewInfo, whose result carries the items kept under "SELECTED_PHOTOS".
 */
public class PhotoPreview {
    static final String EXTRA_PHOTOS = "PHOTOS";
    static final String EXTRA_CURRENT_ITEM = "CURRENT_ITEM";
    static final String EXTRA_SHOW_DELETE = "SHOW_DELETE";
    /** The request code of start(Activity). */
    static final int REQUEST_CODE = 666;

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final Bundle options = new Bundle();

        public PhotoPreviewBuilder setPhotos(ArrayList<PhotoVideoViewInfo> photos) {
            options.putParcelableArrayList(EXTRA_PHOTOS, photos);
            return this;
        }

        /** The page shown first. */
        public PhotoPreviewBuilder setCurrentItem(int index) {
            options.putInt(EXTRA_CURRENT_ITEM, index);
            return this;
        }

        public PhotoPreviewBuilder setShowDeleteButton(boolean show) {
            options.putBoolean(EXTRA_SHOW_DELETE, show);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPagerActivity.class);
            intent.putExtras(options);
            activity.startActivityForResult(intent, requestCode);
        }

        public void start(Activity activity) {
            start(activity, REQUEST_CODE);
        }
    }
}
