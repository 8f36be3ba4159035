package com.dortefen.newcar.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.newcar.base.widget.NoScrollGridView;

/**
 * A grid measured to its full height, for use inside scrolling containers.
 */
public class MeasuredGridView extends NoScrollGridView {

    public MeasuredGridView(Context context) {
        super(context);
    }

    public MeasuredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
