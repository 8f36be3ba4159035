/*
 * ViewPager for viewing album images full size; both constructors only pass their arguments on.
 */
package com.dortefen.imsg.chat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 相册大图浏览用的 ViewPager
 */
public class AlbumViewPager extends ViewPager {

    /**
     * Used when the pager is created in code.
     */
    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
