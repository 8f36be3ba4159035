package com.dortefen.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.im.adapter.SwitchLineAdapter;
import com.dortefen.im.interfaces.SwitchLineOnItemClickListener;

/**
 * Tags laid out left to right, wrapping to a new line when a tag does not fit (or, in single-line
 * mode, dropping the tags that do not fit). The children come from a SwitchLineAdapter.
 */
public class SwitchLineView extends ViewGroup {

    /**
     * Set when an adapter has just replaced the children: the next measure lays out every child
     * again instead of reusing the last line breaks.
     */
    private static boolean sAddChildType = true;

    private int mDividerWidth;
    private int mDividerHeight;
    private boolean mSingleLine;
    private SwitchLineAdapter mAdapter;
    private int mLaidOutWidth = -1;
    private int mLaidOutCount = -1;
    private int mMeasuredContentHeight;

    public SwitchLineView(Context context) {
        super(context);
    }

    public SwitchLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setAddChildType(boolean addChildType) {
        sAddChildType = addChildType;
    }

    public void setDividerWidth(int dividerWidth) {
        mDividerWidth = dividerWidth;
        requestRelayout();
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
        requestRelayout();
    }

    public void setSingleLine(boolean singleLine) {
        mSingleLine = singleLine;
        requestRelayout();
    }

    /** Fills this view with the adapter's children. */
    public void setAdapter(SwitchLineAdapter adapter) {
        mAdapter = adapter;
        sAddChildType = true;
        mLaidOutWidth = -1;
        adapter.notifySwitchLineView(this);
    }

    /** Needs the adapter set before: the listener goes on the children it made. */
    public void setOnItemClickListener(SwitchLineOnItemClickListener listener) {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    private void requestRelayout() {
        mLaidOutWidth = -1;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        if (sAddChildType || width != mLaidOutWidth || getChildCount() != mLaidOutCount) {
            sAddChildType = false;
            mLaidOutWidth = width;
            mLaidOutCount = getChildCount();
            mMeasuredContentHeight = placeChildren(available, false);
        }
        int height = getPaddingTop() + getPaddingBottom() + mMeasuredContentHeight;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the children in order and returns the height they take; lays them out when asked.
     */
    private int placeChildren(int available, boolean layout) {
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > available) {
                if (mSingleLine) {
                    full = true;
                } else {
                    x = 0;
                    y += lineHeight + mDividerHeight;
                    lineHeight = 0;
                }
            }
            if (layout) {
                if (full) {
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                int left = getPaddingLeft() + x;
                int top = getPaddingTop() + y;
                child.layout(left, top, left + w, top + h);
            }
            if (!full) {
                x += w + mDividerWidth;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        return y + lineHeight;
    }
}
