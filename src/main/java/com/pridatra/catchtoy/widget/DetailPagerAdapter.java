/*
 * Keeps parallel lists of fragments and titles for a FragmentPagerAdapter. addFragment appends one
 * to each list, so index i in both lists always belongs to the same page.
 */
package com.pridatra.catchtoy.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the play room's goods tabs, in the order added; each title is its tab text.
 */
public class DetailPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public DetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * This does not call notifyDataSetChanged, so add all pages before the adapter is set on a
     * pager.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
