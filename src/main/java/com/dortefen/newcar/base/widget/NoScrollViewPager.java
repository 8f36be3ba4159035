/*
 * A ViewPager whose paging by touch can be switched off at run time while its children keep
 * receiving touches; scrolling starts enabled.
 */
package com.dortefen.newcar.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @description 不能滑动ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private boolean scrollable = true;

    //不处理touch事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, touches are consumed without reaching ViewPager, so pages cannot be
        // dragged. Interception is skipped as well.
        if(!scrollable){
            return true;
        }
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            // Exceptions from ViewPager's own touch handling are swallowed and the event reported
            // as unhandled.
            return false;
        }
    }

    public boolean isScrollable(){
        return scrollable;
    }

    /**
     * The flag is read on every touch event, so a change takes effect from the next event without
     * a relayout.
     */
    public void setScrollble(boolean scrollable){
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!scrollable){
            // Never intercepting lets child views receive every touch while paging is off.
            return false;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }
}
