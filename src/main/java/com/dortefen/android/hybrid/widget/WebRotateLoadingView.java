/*
 * A progress bar made indeterminate in both constructors, so it spins without progress values
 * whether built in code or from XML.
 */
package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning loading indicator of loading type "1".
 */
public class WebRotateLoadingView extends ProgressBar {

    public WebRotateLoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public WebRotateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
