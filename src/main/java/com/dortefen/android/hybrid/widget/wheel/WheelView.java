/*
 * Shows five adapter rows at once, with the current item in the middle row, and turns drags and
 * taps into moves of that item. A GestureDetector adds scroll distances into dragOffset and calls
 * setCurrentItem. That method clamps the index and calls rebuild, which asks the adapter for the
 * five rows around the current item and reuses the existing children. Row height is read from the
 * first child, so gestures do nothing until rows exist and have been laid out.
 */
package com.dortefen.android.hybrid.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical picker that shows the current item in the middle with its neighbours above and
 * below. Dragging moves one item per row height; tapping a neighbour selects it.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    /**
     * Scroll distance not yet turned into item steps; after each scroll it is strictly between
     * minus and plus one row height, and each new touch resets it.
     */
    private float dragOffset;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the touch, so the later scroll and tap events of the same
                // gesture reach this detector.
                dragOffset = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                int rowHeight = getRowHeight();
                if (rowHeight <= 0) {
                    return false;
                }
                dragOffset += distanceY;
                // Each whole row of drag moves one item: with 40 px rows, an offset of 95 gives
                // two forward steps and leaves 15. A positive distanceY (finger moving up) steps
                // to the next item.
                while (Math.abs(dragOffset) >= rowHeight) {
                    int step = dragOffset > 0 ? 1 : -1;
                    dragOffset -= step * rowHeight;
                    setCurrentItem(currentItem + step);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int rowHeight = getRowHeight();
                if (rowHeight <= 0) {
                    return false;
                }
                // Row under the tap, counted from the top, where the middle row (index 2) holds
                // the current item. A tap at y=130 with 40 px rows hits row 3 and selects the next
                // item.
                int row = (int) (e.getY() / rowHeight);
                setCurrentItem(currentItem + row - VISIBLE_ITEMS / 2);
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        onDataChanged();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Clamped to the items there are.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // An empty or missing adapter pins the index to 0; with 10 items, 12 becomes 9 and -3
        // becomes 0.
        int clamped = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        // Also rebuilds when there are no rows yet, so the first call fills the view even if the
        // index is unchanged.
        if (clamped != currentItem || getChildCount() == 0) {
            currentItem = clamped;
            rebuild();
        }
    }

    void onDataChanged() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Pulls the index back inside a list that has shrunk; with zero items it becomes 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        rebuild();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; LinearLayout handles only what it does not consume.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private int getRowHeight() {
        return getChildCount() == 0 ? 0 : getChildAt(0).getHeight();
    }

    private void rebuild() {
        if (adapter == null) {
            removeAllViews();
            return;
        }
        // The five requested indices run from currentItem-2 to currentItem+2, so near either end
        // they fall outside the item range and reach the adapter as they are.
        int first = currentItem - VISIBLE_ITEMS / 2;
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // The existing child in this slot is offered for reuse and is replaced only when the
            // adapter returns a different view.
            View row = adapter.getItem(first + i, old, this);
            if (old == null) {
                addView(row);
            } else if (old != row) {
                removeViewAt(i);
                addView(row, i);
            }
        }
        invalidate();
    }
}
