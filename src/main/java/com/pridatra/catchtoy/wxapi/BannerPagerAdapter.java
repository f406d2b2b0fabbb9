package com.pridatra.catchtoy.wxapi;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of banner image URLs loaded with Glide; clicks are received but do nothing.
 */
public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private BaseActivity activity;
    private List<String> banners = new ArrayList<>();

    public BannerPagerAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without a parent and added to the container by hand. The returned
        // view itself is the page key, hence the identity check in isViewFromObject.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_show_banner, null);
        // The tag holds the page position for click handling. The layout's root is the image view
        // itself, whose plain tag Glide keeps for its request, so the position goes under a key.
        view.setTag(R.id.banner_image_view, position);
        ImageView imageView = view.findViewById(R.id.banner_image_view);
        Glide.with(this.activity).load(this.banners.get(position)).into(imageView);
        view.setOnClickListener(this);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A null or empty list empties the pager. A non-empty list replaces the pages, so setting 3 and
     * then 2 banners gives 2 pages.
     */
    public void setBanners(List<String> banners) {
        if (banners == null || banners.size() == 0) {
            this.banners = new ArrayList<>();
            notifyDataSetChanged();
            return;
        }
        this.banners = new ArrayList<>(banners);
        notifyDataSetChanged();
    }

    private boolean checkNetwork() {
        if (NetworkUtil.isNetworkAvailable()) {
            return true;
        }
        Toast.makeText(AppContext.getInstance(), this.activity.getResources().getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
        return false;
    }
}
