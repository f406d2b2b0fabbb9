/*
 * Base for fragments. In onViewCreated it binds ButterKnife views to the fragment's view and then
 * calls the initData hook. Around resume and pause it reports page start and end to UmengUtil,
 * using the page name set through setPageName, which stays null until that setter is called.
 */
package com.pridatra.catchtoy.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.pridatra.catchtoy.umeng.UmengUtil;

public class BaseFragment extends Fragment {

    private String pageName;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengUtil.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        UmengUtil.onPageEnd(getPageName());
        super.onPause();
    }
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    protected void initData() {

    }

    public String getPageName() {
        return pageName;
    }
}
