/*
 * Caps how tall the flow layout measures itself. The parent lays out every row and records each
 * row's height. This class then adds up the heights of the first mLineCount rows and sets that sum
 * as its measured height.
 */
package com.dortefen.newcar.seriesdetail.widget.lineflow;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flow layout that shows at most mLineCount rows (0 means no limit); rows past the limit are
 * measured but cut off.
 */
public class NewCarLineFlowLayout extends NewCarNewFlowLayout {
    private int mLineCount = 0;
    private FlowAdapter adapter;

    public NewCarLineFlowLayout(Context context) {
        super(context);
    }

    public NewCarLineFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewCarLineFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls requestLayout because the cap changes the measured height.
     */
    public void setmLineCount(int lineCount) {
        this.mLineCount = lineCount;
        requestLayout();
    }

    public FlowAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(FlowAdapter adapter) {
        if (adapter != null) {
            this.adapter = adapter;
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows of an earlier measure would otherwise stay in heightLines.
        heightLines.clear();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An EXACTLY height from the parent is kept as it is. The cap applies only when a positive
        // limit is set and more rows than that were measured.
        if (mLineCount > 0 && heightLines.size() > mLineCount
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // With row heights 30, 30 and 30, mLineCount 2 and padding 8 on top and bottom, the
            // height becomes 30 + 30 + 8 + 8 = 76. A missing row height counts as 0.
            float lines = 0;
            for (int i = 0; i < mLineCount; i++) {
                Float h = heightLines.get(i);
                lines += h == null ? 0 : h;
            }
            setMeasuredDimension(getMeasuredWidth(), (int) lines + getPaddingTop() + getPaddingBottom());
        }
    }
}
