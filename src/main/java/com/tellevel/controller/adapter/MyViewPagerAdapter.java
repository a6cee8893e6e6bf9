/*
 * Serves a fixed list of prebuilt views as ViewPager pages. A view is added to the container when
 * its page is needed and removed when the page leaves, and each view itself serves as the page
 * key.
 */
package com.tellevel.controller.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    private List<View> viewLists;

    public MyViewPagerAdapter(List<View> views) {
        this.viewLists = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return viewLists == null ? 0 : viewLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the view itself as the key.
        return view == object;
    }

}
