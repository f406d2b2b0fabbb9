package me.iwf.photopicker;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.video.ImageVideoPagerFragment;
import me.iwf.photopicker.video.PhotoVideoViewInfo;

/**
 * Stands in for PhotoPicker's picker screen: a grid of the device's pictures (MediaStore), newest
 * first, GIFs only if asked. A tap chooses or drops a picture, up to the photo count; with preview
 * enabled a tap opens the picture in ImageVideoPagerFragment and the check box chooses it. With the
 * camera on, the first cell takes a new picture and chooses it. Done returns RESULT_OK with the
 * chosen paths, a String list, under "SELECTED_PHOTOS".
 */
public class PhotoPickerActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 1, REQUEST_CAMERA = 2;

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private boolean showCamera, cameraCell, showGif, previewEnabled;
    private GridView grid;
    private Button done;
    private BaseAdapter adapter;
    private Uri captureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_picker);
        // An unset count means one picture here; the library's default count is nine.
        maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 1);
        showCamera = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, false);
        showGif = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
        previewEnabled = getIntent().getBooleanExtra(PhotoPicker.EXTRA_PREVIEW_ENABLED, false);
        grid = (GridView) findViewById(R.id.grid_photos);
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cameraCell && position == 0) {
                    takePicture();
                } else if (previewEnabled) {
                    preview(position - (cameraCell ? 1 : 0));
                } else {
                    toggle((String) adapter.getItem(position));
                }
            }
        });
        done = (Button) findViewById(R.id.btn_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected));
                finish();
            }
        });
        updateDone();
        // the grid shows again once the pager is closed
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    grid.setVisibility(View.VISIBLE);
                }
            }
        });

        String[] permissions = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
                return;
            }
        }
        loadPhotos();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        loadPhotos();
    }

    /**
     * Back closes the pager first, if it is open. Its pages live in this activity's fragment manager
     * and the pager fragment removes them in its onDestroy, which the manager refuses in the middle
     * of popping the pager; so they are removed here first, while the manager is idle.
     */
    @Override
    public void onBackPressed() {
        Fragment pager = getSupportFragmentManager().findFragmentById(R.id.picker_container);
        if (pager instanceof ImageVideoPagerFragment) {
            ((ImageVideoPagerFragment) pager).getViewPager().setAdapter(null);
        }
        super.onBackPressed();
    }

    /** Called by the pager when it shows: the pager covers the grid, which is hidden meanwhile. */
    public void onImagePagerResumed() {
        grid.setVisibility(View.INVISIBLE);
    }

    private void loadPhotos() {
        // the camera needs its permission, or the capture intent throws
        cameraCell = showCamera && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        photos.clear();
        if (showGif) {
            photos.addAll(query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null));
        } else {
            photos.addAll(query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.MIME_TYPE + "!=?", "image/gif"));
        }
        adapter.notifyDataSetChanged();
    }

    /** The file paths of the pictures under uri, newest first. */
    private ArrayList<String> query(Uri uri, String selection, String... args) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    /** The camera writes into a new MediaStore entry. */
    private void takePicture() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, captureUri), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && captureUri != null) {
            if (resultCode == RESULT_OK) {
                loadPhotos();
                for (String path : query(captureUri, null)) {
                    toggle(path);
                }
            } else {
                getContentResolver().delete(captureUri, null, null);
            }
        }
    }

    private void preview(int index) {
        ArrayList<PhotoVideoViewInfo> infos = new ArrayList<>();
        for (String path : photos) {
            infos.add(new PhotoVideoViewInfo(path, false, null));
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.picker_container, ImageVideoPagerFragment.newInstance(infos, index))
                .addToBackStack(null).commit();
    }

    /** Drops a chosen picture, or chooses it while fewer than the photo count are chosen. */
    private void toggle(String path) {
        // Past the count, a tap does nothing here; the library shows a tip that the limit is
        // reached.
        if (!selected.remove(path) && selected.size() < maxCount) {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        done.setText(getString(android.R.string.ok) + " (" + selected.size() + "/" + maxCount + ")");
        done.setEnabled(!selected.isEmpty());
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size() + (cameraCell ? 1 : 0);
        }

        /** The path, or null for the camera cell. */
        @Override
        public Object getItem(int position) {
            return cameraCell && position == 0 ? null : photos.get(position - (cameraCell ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.__picker_item_photo, parent, false);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, grid.getColumnWidth()));
            ImageView image = (ImageView) cell.findViewById(R.id.iv_photo);
            CheckBox check = (CheckBox) cell.findViewById(R.id.cb_selected);
            final String path = (String) getItem(position);
            if (path == null) {
                Glide.with(PhotoPickerActivity.this).clear(image);
                image.setImageResource(android.R.drawable.ic_menu_camera);
                check.setVisibility(View.GONE);
                return cell;
            }
            Glide.with(PhotoPickerActivity.this).load(new File(path)).into(image);
            check.setVisibility(View.VISIBLE);
            check.setChecked(selected.contains(path));
            // without preview the tap goes to the grid, which chooses the picture
            check.setClickable(previewEnabled);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
            return cell;
        }
    }
}
