/*
 * Root LinearLayout that, like the ConstraintLayout variant, passes each incoming width and height
 * to a KPSwitchRootLayoutHandler before LinearLayout measures its children. All four constructors
 * call init, so the handler is set before any measure pass. Exceptions thrown while measuring are
 * logged, not propagated.
 */
package com.dortefen.imsg.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.kpswitch.handler.KPSwitchRootLayoutHandler;

public class KPSwitchRootLinearLayout extends LinearLayout {

    /**
     * Set by init from each constructor and given this layout in its constructor.
     */
    private KPSwitchRootLayoutHandler conflictHandler;

    public KPSwitchRootLinearLayout(Context context) {
        super(context);
        init();
    }


    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public KPSwitchRootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        conflictHandler = new KPSwitchRootLayoutHandler(this);
    }

    /**
     * Lets the conflict handler see the new size before measuring; any exception is only logged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // MeasureSpec.getSize drops the mode, so the handler gets the raw size part whatever
            // the spec's mode is.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            conflictHandler.handleBeforeMeasure(width, height);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            // Both calls sit in one try block, so an exception from the handler also skips
            // super.onMeasure.
            LOGGER.e(e.getMessage());
        }
    }
}
