package com.dortefen.newcar.base.utils.picture.fresco;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shared simple drawee view under the name the new-car code uses.
 */
public class WubaSimpleDraweeView extends com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView {

    public WubaSimpleDraweeView(Context context) {
        super(context);
    }

    public WubaSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
