/*
 * Lays out children left to right and starts a new row whenever the next child, margins included,
 * would pass the right padding edge. onMeasure and onLayout repeat the same wrapping walk. The
 * first totals row heights and counts the first row; the second places each child at its row's top
 * and, when isLineCenter is set, re-centers shorter children of each finished row through the
 * shared LineDes buffer. setAdapter registers this layout as the adapter's FlowNotification, and
 * each onChange discards and re-inflates all children. onLayout relies on the width stored by the
 * preceding onMeasure.
 */
package com.dortefen.newcar.seriesdetail.widget.lineflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.newcar.base.utils.DisplayUtil;
import com.dortefen.newcar.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class NewCarNewFlowLayout extends ViewGroup implements FlowNotification {
    /**
     * Buffer for the row being laid out. It is reused across rows and passes, and emptied by
     * formatAboveLine and at the start of each layout pass.
     */
    private LineDes row = new LineDes();
    /**
     * Maps each line index to that line's tallest child height with margins. It is written during
     * onMeasure, and entries are overwritten, not removed, between passes.
     */
    protected SparseArray<Float> heightLines = new SparseArray<>();
    /**
     * Right margin in dp that addItemView gives every child; a change applies only to children
     * created afterwards.
     */
    private float divide = 5;
    /**
     * Written only in onMeasure, and only when a second row exists.
     */
    private int mFirstLineCount = 0; // 第一行的个数
    private boolean isLineCenter; // 每行居中

    public NewCarNewFlowLayout(Context context) {
        this(context, null);
    }
    public NewCarNewFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public NewCarNewFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // isLineCenter is read before initArgus runs, so subclasses see it already set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewCarFlowLayout);
        isLineCenter = typedArray.getBoolean(R.styleable.NewCarFlowLayout_newcar_is_line_center, default_line_center);
        typedArray.recycle();
        initArgus(context, attrs);
    }

    /**
     * Stored by onMeasure; onLayout reuses width instead of the bounds it receives.
     */
    protected int verticalOffset;
    protected int width;
    protected int height;
    protected int totalHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Width takes the spec size in every mode, so wrap_content gets the full available width,
        // not the content width.
        width = sizeWidth;
        //wrap_content
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingiVertical = getPaddingTop() + getPaddingBottom();
        int viewCount = getChildCount();
        int lineHeightMax = 0;
        // Running right edge of the current row. It starts at the left padding and is compared
        // with the right padding edge.
        int lineWidthUsed = getPaddingLeft();
        int line = 0;
        int paddingRight = width - getPaddingRight();
        totalHeight = 0;
        for (int i = 0; i < viewCount; i++) {
            View childAt = getChildAt(i);
            /** 通知view 去测量自身的大小 @see View#measure() */
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            //得到view的宽高
            int childWidth = childAt.getMeasuredWidth();
            int childHeight = childAt.getMeasuredHeight();
            //加上margin
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) childAt.getLayoutParams();
            childWidth += params.leftMargin + params.rightMargin;
            childHeight += params.topMargin + params.bottomMargin;
            lineWidthUsed += childWidth;
            // A child that ends exactly on the edge still fits.
            if (lineWidthUsed <=  paddingRight) {
                // 同一行
                lineHeightMax = Math.max(lineHeightMax, childHeight);
                heightLines.put(line, (float) lineHeightMax);
            } else {// 换行
                line++;
                totalHeight += lineHeightMax;
                heightLines.put(line, (float) childHeight);
                lineHeightMax = childHeight;
                lineWidthUsed = childWidth + getPaddingLeft();
                if (line == 1) {
                    mFirstLineCount = i;
                }
            }
            // The last row is closed only here; with no children the height is just the vertical
            // padding.
            if (i == getChildCount() - 1) {
                totalHeight += lineHeightMax;
            }
        }
        totalHeight = totalHeight + paddingiVertical;
        calculateHeight(modeHeight, sizeHeight, totalHeight);
    }
    /**
     * 设置测量的高度
     *
     * @param heightMode
     * @param heightSize
     * @param totalHeight
     */
    private void calculateHeight(int heightMode, int heightSize, int totalHeight) {
        // AT_MOST is treated like UNSPECIFIED, so the content height is used even when it exceeds
        // heightSize.
        if (heightMode == MeasureSpec.EXACTLY) {
            this.height = heightSize;
        } else {
            this.height = totalHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives XML-declared children margin params, which the casts in onMeasure and onLayout
        // depend on.
        return new MarginLayoutParams(getContext(), attrs);
    }
    // 各个view的布局过程：
    // 1、第一行所有控件的高度 用于确定所有控件的位置
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrapping test as onMeasure, so the rows match what was measured. Each
        // child is placed at its slot's start and its row's top, at its measured size.
        int lineWidthUsed = 0;
        int lineHeightsUsed = 0;
        int paddingLeft = getPaddingLeft();
        int paddingRight = width - getPaddingRight();
        lineWidthUsed = paddingLeft;
        int lineTop = getPaddingTop();
        // Each pass starts with an empty buffer whose row top is the top padding.
        row.clearLineDes();
        row.cuLineTop = lineTop;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = lp.leftMargin + cw + lp.rightMargin;
            int childHeight = lp.topMargin + ch + lp.bottomMargin;
            lineWidthUsed += childWidth;
            if (lineWidthUsed <= paddingRight) {
                child.layout(lineWidthUsed - childWidth, lineTop, lineWidthUsed - childWidth + cw, lineTop + ch);
                lineHeightsUsed = Math.max(lineHeightsUsed, childHeight);
                row.lineHeight = lineHeightsUsed;
                // Heights are recorded with margins; formatAboveLine compares them with the row
                // height.
                row.views.add(new ItemView(child, childHeight));
            } else {
                // 居中布局
                if (isLineCenter) {
                    // Must run before the new child is added, because formatAboveLine empties the
                    // buffer.
                    formatAboveLine();
                }
                // The new row starts below the finished row's tallest child, margins included.
                lineTop += lineHeightsUsed;
                lineWidthUsed = paddingLeft + childWidth;
                child.layout(lineWidthUsed - childWidth, lineTop, lineWidthUsed - childWidth + cw, lineTop + ch);
                lineHeightsUsed = childHeight;
                row.lineHeight = childHeight;
                row.views.add(new ItemView(child, childHeight));
                // Set again because formatAboveLine reset it to zero.
                row.cuLineTop = lineTop;
            }
            // The last row has no following wrap, so it is centered here. With centering off, the
            // buffer collects every child until the next pass clears it.
            if (i == getChildCount() - 1) {
                // 居中布局
                if (isLineCenter) {
                    formatAboveLine();
                }
            }

        }

    }
    // 2、需要对前一行所有的view重新计算布局
    private void formatAboveLine() {
        // Left and right edges stay as placed. The offset uses integer division, so a row height
        // of 50 and a child of 30 put the child 10 below the row top.
        List<ItemView> mViews = row.views;
        for (int i = 0; i < mViews.size(); i++) {
            View view = mViews.get(i).view;
            // The test uses the height with margins, while the offset below uses the measured
            // height without them.
            if (mViews.get(i).heightArea < row.lineHeight) {
                // 如果view所占高度小于行高，则在该行内垂直居中：
                // 顶部 = 行顶部 + （行高 - 当前view测量的高度） / 2
                float topMargin = row.cuLineTop + (row.lineHeight - view.getMeasuredHeight()) / 2;
                view.layout(view.getLeft(), (int) topMargin, view.getRight(), (int) topMargin + view.getMeasuredHeight());
            }
        }
        row.clearLineDes();
    }

    /**
     * 描述一行所有的view以及他们的最大行高
     */
    public class LineDes {
        /**
         * lineHeight is the tallest child height with margins; cuLineTop is the row's top y.
         */
        int lineHeight;
        float cuLineTop;
        List<ItemView> views = new ArrayList<>();
        public void clearLineDes() {
            if (views.size() > 0) {
                views.clear();
            }
            lineHeight = 0;
            cuLineTop = 0;
        }
        public List<ItemView> getViews() {
            return views;
        }
    }
    // 记录view的创立时的高度
    private class ItemView {
        public View view;
        public int heightArea;
        public ItemView(View view, int heightArea) {
            this.view = view;
            this.heightArea = heightArea;
        }
    }
    /**
     * Hook called at the end of construction; it is empty here so subclasses can override it.
     */
    protected void initArgus(Context context, AttributeSet attrs) {

    }

    public void setDivide(float divide) {
        this.divide = divide;
    }

    public void setAdapter(FlowAdapter adapter) {
        // A null adapter is ignored and any existing children stay.
        if (adapter == null) {
            return;
        }
        flowAdapter = adapter;
        adapter.setFlowNotification(this);
        addItemView(adapter);
    }
    private void addItemView(FlowAdapter adapter) {
        removeAllViews();
        for(int i = 0; i < adapter.getCount(); i++) {
            // Inflating with a null root drops the item layout's own root params, which are
            // replaced just below.
            View view = View.inflate(getContext(), adapter.generateLayout(i), null);
            adapter.getView(i, view);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the right margin is set, so the gap follows every child, including the last one
            // in a row.
            params.rightMargin = DisplayUtil.dip2px(getContext(), divide);
            addView(view, params);
        }
    }

    private FlowAdapter flowAdapter;
    private final static String TAG = "NewCarNewFlowLayout";

    /**
     * flowAdapter is null until setAdapter is called, so this must be called after it.
     */
    public void setOnItemClickListener(FlowAdapter.OnTagItemClickListener onItemClickListener) {
        flowAdapter.setOnTagItemClickListener(onItemClickListener);
    }

    @Override
    public void onChange() {
        // Rebuilds every child from the adapter rather than updating only the changed ones.
        if (flowAdapter != null) {
            addItemView(flowAdapter);
        }
    }

    /**
     * 获取第一行的个数
     *
     * @return
     */
    public int getmFirstLineCount() {
        // Comes from the latest onMeasure, so it is meaningful only after a measure pass.
        return mFirstLineCount;
    }

    // 默认每行居中方式
    private static final boolean default_line_center = false;
}
