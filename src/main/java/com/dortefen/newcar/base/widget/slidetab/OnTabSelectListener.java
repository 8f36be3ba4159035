package com.dortefen.newcar.base.widget.slidetab;

/**
 * Hears taps on the tabs of a SlidingTabLayout.
 */
public interface OnTabSelectListener {

    /**
     * A tab other than the current one was tapped.
     */
    void onTabSelect(int position);

    /**
     * The current tab was tapped again.
     */
    default void onTabReselect(int position) {
    }
}
