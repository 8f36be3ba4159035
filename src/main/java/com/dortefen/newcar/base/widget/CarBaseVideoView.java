package com.dortefen.newcar.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dortefen.zenvelor.widget.SimpleWubaVideoView;

/**
 * Base of the new-car video players: the shared simple video view with its controller.
 */
public class CarBaseVideoView extends SimpleWubaVideoView {

    public CarBaseVideoView(Context context) {
        super(context);
    }

    public CarBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarBaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
