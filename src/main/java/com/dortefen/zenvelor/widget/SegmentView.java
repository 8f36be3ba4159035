package com.dortefen.zenvelor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of segment labels of the segmented recording page. Recorded segments are highlighted;
 * the last recorded one can be marked for deletion (conformDelSegment) and then removed
 * (delSegment) or unmarked (cancelConform).
 */
public class SegmentView extends LinearLayout {

    private static final int COLOR_TODO = Color.parseColor("#66FFFFFF");
    private static final int COLOR_DONE = Color.parseColor("#FF552E");
    private static final int COLOR_DELETE = Color.parseColor("#FF3B30");

    private int mRecordedCount;

    public SegmentView(Context context) {
        this(context, null);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSegments(List<String> segments) {
        removeAllViews();
        mRecordedCount = 0;
        if (segments == null) {
            return;
        }
        for (String label : segments) {
            TextView item = new TextView(getContext());
            item.setText(label);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            item.setSingleLine();
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        refresh(false);
    }

    /** Marks the next segment as recorded. */
    public void addSegment() {
        if (mRecordedCount < getChildCount()) {
            mRecordedCount++;
        }
        refresh(false);
    }

    public void conformDelSegment() {
        refresh(true);
    }

    public void cancelConform() {
        refresh(false);
    }

    /** Drops the last recorded segment and returns its index, which is the count left. */
    public int delSegment() {
        if (mRecordedCount > 0) {
            mRecordedCount--;
        }
        refresh(false);
        return mRecordedCount;
    }

    public void reset() {
        mRecordedCount = 0;
        refresh(false);
    }

    private void refresh(boolean markLastForDelete) {
        for (int i = 0; i < getChildCount(); i++) {
            int color = i < mRecordedCount ? COLOR_DONE : COLOR_TODO;
            if (markLastForDelete && i == mRecordedCount - 1) {
                color = COLOR_DELETE;
            }
            getChildAt(i).setBackgroundColor(color);
        }
    }
}
