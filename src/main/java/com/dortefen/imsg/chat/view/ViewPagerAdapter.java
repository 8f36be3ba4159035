/*
 * ViewPager adapter whose pages are existing views, taken from the list by position and added to
 * or removed from the container.
 */
package com.dortefen.imsg.chat.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 以现成的 View 列表作为各页的 ViewPager 适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * The given list is used as it is, with no copy.
     */
    private final List<View> mViews;

    public ViewPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent; without removing it first, addView would throw
        // IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view only from the container; it stays in the list and is added again later.
        container.removeView((View) object);
    }
}
