/*
 * Lays its children out in a grid of three equal-width columns, with every row as tall as the
 * tallest child. setGridAdapter fills the children from the adapter and setOnItemClickListener
 * sets the tap callback; either can come first, because bindClicks runs after each and reads the
 * listener only at tap time. onMeasure fixes the cell width and total height, and onLayout places
 * children row by row in adapter order.
 */
package com.dortefen.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.im.R;

/**
 * Tags in rows of equal-width cells; the adapter supplies the cells and a tap reports the cell and
 * its position.
 */
public class MyGridLayout extends ViewGroup {

    /**
     * The column count is fixed; measuring and laying out both depend on it.
     */
    private static final int COLUMNS = 3;

    /**
     * The same spacing is used between columns and between rows.
     */
    private final int mSpacing;
    private GridAdapter mAdapter;
    private OnItemClickListener mListener;

    public MyGridLayout(Context context) {
        this(context, null);
    }

    public MyGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = getResources().getDimensionPixelSize(R.dimen.im_grid_spacing);
    }

    /** Replaces all cells with those of the adapter. */
    public void setGridAdapter(GridAdapter adapter) {
        // Children are created once from the adapter; later changes to the adapter's data show
        // only after setGridAdapter is called again.
        mAdapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
        bindClicks();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        bindClicks();
    }

    /**
     * Each child gets a listener that captures its index; since mListener is read when the tap
     * happens, a listener set or cleared later takes effect without rebinding.
     */
    private void bindClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 330, no padding, spacing 15 gives (330 - 30) / 3 = 100 per cell. Math.max
        // keeps the cell width from going negative when padding and spacing exceed the width.
        int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - mSpacing * (COLUMNS - 1)) / COLUMNS);
        int cellSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children choose their own height; the tallest one sets a single row height used by
            // every row.
            child.measure(cellSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Rounds up: seven children give (7 + 2) / 3 = 3 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // Example: 3 rows of height 40 with spacing 15 gives 120 + 30 = 150 plus vertical padding;
        // with no children, rows is 0 and only the padding remains.
        int height = getPaddingTop() + getPaddingBottom() + rows * rowHeight + Math.max(0, rows - 1) * mSpacing;
        // The width is the spec size whatever its mode, and only the height is resolved against
        // its spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row height is computed again the same way as in onMeasure, since only the children's
        // measured sizes carry over between the two passes.
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            rowHeight = Math.max(rowHeight, getChildAt(i).getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int column = i % COLUMNS;
            int row = i / COLUMNS;
            // Every child was measured at the same cell width, so the third column starts at
            // padding + 2 * (100 + 15) = 230 in the example above.
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + mSpacing);
            // Children shorter than the row height sit at the top of their cell.
            int top = getPaddingTop() + row * (rowHeight + mSpacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public interface GridAdapter {
        int getCount();

        View getView(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
