/*
 * Lays children out side by side in equal-width columns separated by 2-pixel gaps, each filling
 * the view's full height. onMeasure measures every visible child without constraint and sizes the
 * view to the widest and tallest child. It also stores the child count that onLayout then uses to
 * split the width. setAdapter replaces all children with the adapter's views.
 */
package com.dortefen.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.im.adapter.AverageWidthAdapter;

/**
 * 子view等宽排列的布局
 */
public class AverageWidthView extends LinearLayout {
    /**
     * count:子view的个数
     */
    private int count;

    public AverageWidthView(Context context) {
        super(context);
    }

    public AverageWidthView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AverageWidthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        int w = r - l;
        // count is the value stored by the last onMeasure, so a layout pass before any measure
        // places nothing.
        if (count == 0) {
            return;
        }
        // 子view的平均宽度
        int splitAverageWidth = (w - 2 * (count - 1)) / count;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null) {
                return;
            }
            int left = i * splitAverageWidth + i * 2;
            // A child is remeasured with exact specs only when its measured size differs from its
            // cell, so its content is sized to the cell it is laid out in.
            if (splitAverageWidth != child.getMeasuredWidth() || h != child.getMeasuredHeight()) {
                child.measure(MeasureSpec.makeMeasureSpec(splitAverageWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
            // Each child starts at the top and takes the full height h.
            child.layout(left, 0, left + splitAverageWidth, h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children get UNSPECIFIED specs that carry the parent's size, so each reports its natural
        // size; GONE children are skipped when taking the maximum but still get a column in
        // onLayout.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);
        // 子view的个数
        count = getChildCount();
        // 如果没有子view就返回预设的宽高尺寸
        if (count == 0) {
            super.onMeasure(childWidthSpec, childHeightSpec);
            return;
        } 
        int maxHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }
        // resolveSize keeps the largest child size unless the parent spec is EXACTLY, or is
        // AT_MOST with a smaller limit.
        maxWidth = resolveSize(maxWidth, widthMeasureSpec);
        maxHeight = resolveSize(maxHeight, heightMeasureSpec);
        setMeasuredDimension(maxWidth, maxHeight);
    }
    /**
     * 设置数据
     */
    public void setAdapter(AverageWidthAdapter adapter) {
        // This local count shadows the field, which is refreshed only by the next onMeasure after
        // addView requests a layout.
        int count = adapter.getCount();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            addView(adapter.getView(i));
        }
    }
}
