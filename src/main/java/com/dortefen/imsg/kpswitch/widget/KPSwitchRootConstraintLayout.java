/*
 * Root ConstraintLayout that hands each incoming width and height to a KPSwitchRootLayoutHandler
 * before ConstraintLayout does its own measuring. Every constructor creates the handler, so it
 * exists before the first onMeasure call.
 */
package com.dortefen.imsg.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortefen.imsg.kpswitch.handler.KPSwitchRootLayoutHandler;

public class KPSwitchRootConstraintLayout extends ConstraintLayout {

    /**
     * Created by init from each constructor, so onMeasure can use it without a null check.
     */
    private KPSwitchRootLayoutHandler conflictHandler;

    public KPSwitchRootConstraintLayout(Context context) {
        super(context);
        init();
    }


    public KPSwitchRootConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KPSwitchRootConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        conflictHandler = new KPSwitchRootLayoutHandler(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Runs before super.onMeasure so the handler sees the new size ahead of any child
        // measuring.
        conflictHandler.handleBeforeMeasure(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
