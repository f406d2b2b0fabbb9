/*
 * Feeds a ViewPager with one ImageView per banner entry, loads each image with Glide and sends
 * taps to CommonUtils.dispatchActivityInfo. Pages are built on demand in instantiateItem and
 * removed in destroyItem. setData swaps the whole list and tells the pager to refresh.
 */
package com.pridatra.catchtoy.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.ActivityInfo;
import com.pridatra.catchtoy.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Home banner pages, one image per activity. A tap opens the activity's target.
 */
public class BannerAdapter extends PagerAdapter {
    private BaseActivity activity;
    private List<ActivityInfo> banners = new ArrayList<>();

    public BannerAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the pages.
     */
    public void setData(List<ActivityInfo> banners) {
        // The list is copied, so later changes to the caller's list reach the pager only through
        // another setData.
        this.banners = new ArrayList<>(banners);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the ImageView itself as the page key, so comparing by identity
        // is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ActivityInfo info = banners.get(position);
        // Every page gets a new ImageView; views are not reused across positions.
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(activity).load(info.getImage()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured info ties the tap to the entry that was at this position when the
                // page was built.
                CommonUtils.dispatchActivityInfo(activity, info);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This mirrors instantiateItem, which added the view and returned it as the page object.
        container.removeView((View) object);
    }
}
