package com.dortefen.imsg.map;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * The drawer of the route screen. Views of its handle named by setTouchableIds get their own taps
 * instead of the drawer dragging.
 */
public class MapSlidingDrawer extends SlidingDrawer {

    private int[] mTouchableIds = new int[0];
    private final Rect mHitRect = new Rect();

    public MapSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchableIds(int[] ids) {
        mTouchableIds = ids == null ? new int[0] : ids;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        for (int id : mTouchableIds) {
            View view = findViewById(id);
            if (view != null && view.isShown()) {
                view.getGlobalVisibleRect(mHitRect);
                if (mHitRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
