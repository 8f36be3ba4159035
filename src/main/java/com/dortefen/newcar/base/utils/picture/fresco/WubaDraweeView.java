package com.dortefen.newcar.base.utils.picture.fresco;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The new-car pages' drawee view: the shared Fresco drawee view under the name the new-car
 * layouts and code use.
 */
public class WubaDraweeView extends com.dortefen.commons.picture.fresco.widget.WubaDraweeView {

    public WubaDraweeView(Context context) {
        super(context);
    }

    public WubaDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
