/*
 * A linear layout manager whose vertical scrolling can be turned off with a flag.
 */
package com.dortefen.newcar.detail.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose vertical scrolling can be switched off, for lists nested in a
 * scrolling list.
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean canVerticalScroll = true;

    public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public boolean getCanVerticalScroll() {
        return canVerticalScroll;
    }

    public void setCanVerticalScroll(boolean canVerticalScroll) {
        this.canVerticalScroll = canVerticalScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold: with the flag off the list never scrolls vertically, and with
        // it on a horizontal manager still does not.
        return canVerticalScroll && super.canScrollVertically();
    }
}
