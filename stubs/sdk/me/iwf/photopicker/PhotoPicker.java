package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stands in for PhotoPicker's picker builder (me.iwf.photopicker): opens PhotoPickerActivity, whose
 * result carries the chosen file paths, a String list, under "SELECTED_PHOTOS".
 */
public class PhotoPicker {
    static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Bundle options = new Bundle();

        /** How many pictures may be chosen. */
        public PhotoPickerBuilder setPhotoCount(int count) {
            options.putInt(EXTRA_MAX_COUNT, count);
            return this;
        }

        /** Puts a camera cell first in the grid. */
        public PhotoPickerBuilder setShowCamera(boolean show) {
            options.putBoolean(EXTRA_SHOW_CAMERA, show);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean show) {
            options.putBoolean(EXTRA_SHOW_GIF, show);
            return this;
        }

        /** A tap on a picture opens it in the pager; its check box then chooses it. */
        public PhotoPickerBuilder setPreviewEnabled(boolean enabled) {
            options.putBoolean(EXTRA_PREVIEW_ENABLED, enabled);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtras(options);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
