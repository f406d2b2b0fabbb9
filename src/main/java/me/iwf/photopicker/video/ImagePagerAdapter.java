/*
 * Feeds the pager one page per PhotoVideoViewInfo, building a video page or an image page from
 * each item's video flag.
 */
package me.iwf.photopicker.video;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private List<PhotoVideoViewInfo> items = new ArrayList<>();

    public ImagePagerAdapter(FragmentManager fm, List<PhotoVideoViewInfo> items) {
        super(fm);
        // Keeps the caller's list itself, so the caller's later changes to it show up after
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {

        PhotoVideoViewInfo photoVideoViewInfo = items.get(position);
        if (photoVideoViewInfo.getVideo()) {
            return VideoItemFragment.newInstance(photoVideoViewInfo);
        } else {
            return ImageItemFragment.newInstance(photoVideoViewInfo);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every page as gone makes notifyDataSetChanged rebuild all pages, so pages for
        // replaced items are not kept.
        return POSITION_NONE;
    }
}
