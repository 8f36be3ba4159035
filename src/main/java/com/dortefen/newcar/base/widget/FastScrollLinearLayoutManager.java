/*
 * Provides a linear layout manager whose smooth scrolls run at an adjustable speed and always
 * bring the target item's start to the list's start. smoothScrollToPosition builds a
 * LinearSmoothScroller that reads MILLISECONDS_PER_INCH each time it computes a speed, so calling
 * useSlowScroll or useFastScroll before a scroll changes how long it takes.
 */
package com.dortefen.newcar.base.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @description recyclerview慢滑动
 */
public class FastScrollLinearLayoutManager extends WrappedLinearLayoutManager {

    /**
     * Divided by the screen density to give milliseconds per pixel, so the default of 0.01 makes
     * scrolls almost instant.
     */
    private float MILLISECONDS_PER_INCH = 0.01f;

    private Context context;

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FastScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return FastScrollLinearLayoutManager.this.MILLISECONDS_PER_INCH / displayMetrics.density;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Ignores snapPreference and moves the view's start onto the box's start, so the
                // target ends at the top or left edge even when scrolling backwards.
                return (boxStart - viewStart);
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Any exception from the layout pass is printed and swallowed rather than propagated
            // out of onLayoutChildren.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //减速滑动
    public void useSlowScroll() {
        // Density cancels out in calculateSpeedPerPixel: at density 3 this stores 0.9, giving 0.3
        // ms per pixel, about 300 ms for 1000 pixels on any screen.
        MILLISECONDS_PER_INCH = context.getResources().getDisplayMetrics().density * 0.3f;
    }

    //加速滑动
    public void useFastScroll() {
        // Gives 0.005 ms per pixel on any density, which is half the default speed's time on a
        // density-1 screen.
        MILLISECONDS_PER_INCH = context.getResources().getDisplayMetrics().density * 0.005f;
    }

    public void setSpeedFast() {
        useFastScroll();
    }

}
