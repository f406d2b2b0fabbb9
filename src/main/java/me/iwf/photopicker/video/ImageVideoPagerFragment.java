/*
 * Hosts the swipeable viewer for a mixed list of photos and videos. newInstance packs the list and
 * start index into the arguments. onCreate unpacks them into photos and builds an
 * ImagePagerAdapter on that same list, and onCreateView attaches the adapter to the ViewPager and
 * jumps to the start index. updatePhotos later refills the shared list in place and refreshes the
 * pager, and the getters read the page the pager is on. onCreateView must have run before
 * updatePhotos or any getter that uses viewPager.
 */
package me.iwf.photopicker.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.R;

public class ImageVideoPagerFragment extends Fragment {

    public final static String EXTRA_PATHS = "PATHS";
    public final static String EXTRA_CURRENT_ITEM = "ARG_CURRENT_ITEM";

    private int currentItem = 0; // 当前显示的图片索引
    private ViewPager viewPager;
    private ArrayList<PhotoVideoViewInfo> photos;
    private ImagePagerAdapter pagerAdapter;

    public static ImageVideoPagerFragment newInstance(List<PhotoVideoViewInfo> paths, int currentItem) {

        ImageVideoPagerFragment instance = new ImageVideoPagerFragment();

        Bundle args = new Bundle();
        // The list goes in as a Parcelable array, which onCreate casts back to
        // PhotoVideoViewInfo[].
        args.putParcelableArray(EXTRA_PATHS, paths.toArray(new PhotoVideoViewInfo[paths.size()]));
        args.putInt(EXTRA_CURRENT_ITEM, currentItem);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host that the pager is showing again, but only when the host is a
        // PhotoPickerActivity.
        if (getActivity() instanceof PhotoPickerActivity) {
            ((PhotoPickerActivity) getActivity()).onImagePagerResumed();
        }
    }

    public void updatePhotos(List<PhotoVideoViewInfo> paths, int currentItem) {
        // Refilled in place rather than replaced, because the adapter holds this very list.
        photos.clear();
        photos.addAll(paths);

        this.currentItem = currentItem;
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        photos = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            PhotoVideoViewInfo[] array = (PhotoVideoViewInfo[]) bundle.getParcelableArray(EXTRA_PATHS);
            photos.clear();

            if (array != null) {
                // Swapping in a new list is fine here because the adapter is created only below,
                // with the final list.
                photos = new ArrayList<>(Arrays.asList(array));
            }

            currentItem = bundle.getInt(EXTRA_CURRENT_ITEM);
        }

        pagerAdapter = new ImagePagerAdapter(getActivity().getSupportFragmentManager(), photos);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.__picker_picker_fragment_image_pager, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_photos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentItem);
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(5);
        return rootView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }


    /**
     * 获取照片集
     * @return 照片集
     */
    public ArrayList<PhotoVideoViewInfo> getPhotos() {
        return photos;
    }

    /**
     * 获取当前照片
     */
    public ArrayList<PhotoVideoViewInfo> getCurrentItemList() {
        ArrayList<PhotoVideoViewInfo> photoVideoViewInfos = new ArrayList<>();
        int currentItem = viewPager.getCurrentItem();
        // Yields an empty list when the pager index is past the end, and otherwise a list holding
        // just the current item.
        if (photos != null && photos.size() > currentItem) {
            photoVideoViewInfos.add(photos.get(currentItem));
        }
        return photoVideoViewInfos;
    }

    /**
     * 获取当前照片位置
     *
     * @return 当前照片位置
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        photos.clear();
        photos = null;

        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }
}
