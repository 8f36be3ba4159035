/*
 * Serves as a base ViewPager adapter that inflates layoutId for each page, adds the page to the
 * container and lets the subclass fill it through getView with the matching data item. With
 * looping on and two or more items, it reports Integer.MAX_VALUE pages and folds each position
 * back into the list by modulo.
 */
package com.dortefen.newcar.commonlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * viewpager 适配器基类
 */

public abstract class NewCarBaseViewPagerAdapter<T> extends PagerAdapter {


    List<T> datas;
    int layoutId;
    boolean isLoop = true;


    public NewCarBaseViewPagerAdapter(List<T> datas, int layoutId) {
        this.datas = datas;
        this.layoutId = layoutId;

    }

    public NewCarBaseViewPagerAdapter(List<T> datas, int layoutId, boolean isLoop) {
        this.datas = datas;
        this.layoutId = layoutId;
        this.isLoop = isLoop;
    }

    @Override
    public int getCount() {
        // A single item never loops. For example, 3 items report Integer.MAX_VALUE pages with
        // looping on and 3 with it off.
        if (datas == null || datas.isEmpty()) {
            return 0;
        } else if (datas.size() == 1) {
            return 1;
        } else if (isLoop) {
            return Integer.MAX_VALUE;
        } else return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key is the inflated view itself, which is why destroyItem can cast the object
        // back to View.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = null;
        try {
            view = LayoutInflater.from(container.getContext()).inflate(layoutId, null);
            // With 3 items, position 7 binds item 1, and getView receives that wrapped index 1
            // rather than 7.
            getView(view, datas.get(position % datas.size()), position % datas.size());
            container.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public abstract void getView(View convertView, T t, int position);


}
