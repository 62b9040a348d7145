/*
 * Lets a ViewPager show plain views. The subclass supplies the page count and, through getView,
 * one view per position; instantiateItem adds that view to the container and uses it as the page
 * key.
 */
package com.valmerix.valmerix.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PagerAdapter over plain views: each page is the view that getView returns for its position.
 * notifyDataSetChanged rebuilds every page, so pages always show the current data.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    public abstract View getView(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position);
        // getView must return a view with no parent, since addView fails on a view that already
        // has one.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
