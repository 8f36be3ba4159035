/*
 * Base PagerAdapter that inflates one layout per page and passes the page's element to the
 * subclass's bindItem. With two or more items and looping on, the pager reports Integer.MAX_VALUE
 * pages and maps each page index back onto the list with a modulo, so swiping wraps around.
 */
package com.dortefen.newcar.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * description: viewpager调配adapter，增加bindItem方法
 */

public abstract class NewCarBaseViewPagerAdapter<T> extends PagerAdapter {
    List<T> items;
    int layoutId;
    /**
     * Looping is on unless the three-argument constructor is passed false.
     */
    boolean loop = true;

    public NewCarBaseViewPagerAdapter(List<T> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * @param fold
     *            是否制造无限循环
     */
    public NewCarBaseViewPagerAdapter(List<T> items, int layoutId, boolean fold) {
        this.items = items;
        this.layoutId = layoutId;
        this.loop = fold;
    }

    @Override
    public int getCount() {
        int count;
        if (items == null || items.isEmpty())
            count = 0;
        else if (items.size() == 1)
            count = 1;
        else
            count = loop ? Integer.MAX_VALUE : items.size();  //制造无限循环
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // createItemView can return null when inflation or binding throws, so a null page object
        // is skipped here.
        if (object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createItemView(container, position);
    }

    public View createItemView(ViewGroup container, int position) {
        View view = null;
        try {
            // Inflating with a null root means the layout_* attributes on the layout's root are
            // not applied.
            view = LayoutInflater.from(container.getContext()).inflate(layoutId, null);
            // For example, with 3 items page 7 binds items.get(1) and passes 1 as the position.
            bindItem(view, items.get(position % items.size()), position % items.size());
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public abstract void bindItem(View view, T t, int position);
}
