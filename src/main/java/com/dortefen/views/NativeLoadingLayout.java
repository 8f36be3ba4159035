/*
 * Subclass under com.dortefen.views that adds nothing. Each of its three standard view
 * constructors passes straight to the base widget of the same name in the newcar base package.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's loading animation view under its common-SDK name.
 */
public class NativeLoadingLayout extends com.dortefen.newcar.base.widget.NativeLoadingLayout {
    public NativeLoadingLayout(Context context) {
        super(context);
    }

    public NativeLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
