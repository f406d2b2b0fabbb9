/*
 * Builds one HomeToysListFragment per category id and remembers each page by position in a
 * SparseArray, so callers can get the live fragment through getItem. instantiateItem overwrites
 * that entry with the fragment the base class returns. After a restore, that is the fragment
 * manager's copy, not a new instance.
 */
package com.pridatra.catchtoy.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pridatra.catchtoy.bean.HomeRoomCategoryEntity;
import com.pridatra.catchtoy.fragment.HomeToysListFragment;

import java.util.List;

/**
 * One toy grid page per Home category, titled with the category name. The pages are kept, so
 * getItem(position) hands back the page the pager shows (Home resumes and pauses it).
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    private List<HomeRoomCategoryEntity> categories;
    /**
     * Maps position to fragment; getItem fills it and instantiateItem corrects it.
     */
    private SparseArray<Fragment> pages = new SparseArray<>();

    public HomePagerAdapter(Context context, FragmentManager fm, List<HomeRoomCategoryEntity> categories) {
        super(fm);
        this.categories = categories;
    }

    public List<HomeRoomCategoryEntity> getCategories() {
        return categories;
    }

    @Override
    public Fragment getItem(int position) {
        // A fragment is created only on a miss, so repeated getItem calls give the same fragment
        // for a position.
        if (pages.get(position) == null) {
            pages.put(position, HomeToysListFragment.newInstance(categories.get(position).getId()));
        }
        return pages.get(position);
    }

    /**
     * The pager may restore a page from the fragment manager instead of calling getItem; that page
     * is the one kept.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null category list gives an empty pager, so getItem and getPageTitle are never asked
        // for a position.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
