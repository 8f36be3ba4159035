/*
 * Extends the AndroidX linear layout manager in three ways: a layout pass that throws is logged
 * rather than propagated, predictive item animations are switched off, and vertical scrolling can
 * be disabled at runtime through a flag.
 */
package com.dortefen.newcar.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrappedLinearLayoutManager extends LinearLayoutManager {

    public WrappedLinearLayoutManager(Context context) {
        super(context);
    }

    public WrappedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrappedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from the superclass layout pass is caught and printed, so the pass returns
        // normally with whatever state it had reached.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    private  boolean verticalScrollEnabled = true;

    @Override
    public boolean canScrollVertically() {
        // With the flag cleared, vertical scrolling is refused outright; otherwise the superclass
        // answers, which is still false for a horizontal orientation.
        if(!verticalScrollEnabled){
            return false;
        }else {
            return super.canScrollVertically();
        }
    }

    public void setVerticalScrollEnabled(boolean verticalScrollEnabled){
        this.verticalScrollEnabled = verticalScrollEnabled;
    }

}
