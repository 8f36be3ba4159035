package com.dortefen.newcar.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the picture gallery: a NoScrollViewPager, so touch errors of zoomed pictures are
 * swallowed.
 */
public class NoScrollViewPager1 extends NoScrollViewPager {

    public NoScrollViewPager1(Context context) {
        super(context);
    }

    public NoScrollViewPager1(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
