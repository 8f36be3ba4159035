/*
 * Sets per-item spacing for RecyclerViews in the series pages, choosing a layout rule by the
 * decoration type set through setEnumType. Callers set the type and margins before the list lays
 * out. getItemOffsets reads them for each item and writes pixel offsets into outRect.
 */
package com.dortefen.newcar.seriesdetail.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardType;

public class CarItemDecoration extends RecyclerView.ItemDecoration {

    public enum RecyclerViewDecorationType {
        FILTER_TAG(0),
        QUICK_FILTER_TAG(1),
        FILTER_TAG_HC(2),
        DETAIL_FEED(3),
        DEFAULT_TAG(4),
        FOCUS_TAG(5),
        DETAIL_CARD_TAG(6),
        CARSUMMARIZE_TAG(7);

        private int value;

        RecyclerViewDecorationType(int value) {
            this.value = value;
        }
    }

    /**
     * Defaults to FILTER_TAG, so a decoration with no type set gives a left gap to every item but
     * the first.
     */
    private RecyclerViewDecorationType mType = RecyclerViewDecorationType.FILTER_TAG;
    private int mLeft, mTop, mRight, mBottom, padding;

    public void setEnumType(RecyclerViewDecorationType type) {
        this.mType = type;
    }

    public RecyclerViewDecorationType getEnumType() {
        return mType;
    }

    public void setItemMargin(int left, int top, int right, int bottom) {
        this.mLeft = left;
        this.mTop = top;
        this.mRight = right;
        this.mBottom = bottom;
    }

    /**
     * padding is read only by QUICK_FILTER_TAG, as the extra space before the first item and after
     * the last.
     */
    public void setTopPadding(int topPadding) {
        padding = topPadding;
    }

    public CarItemDecoration() {
        super();
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Types that set nothing, such as FILTER_TAG_HC and DETAIL_FEED, leave outRect as
        // RecyclerView passed it, so those items get no offsets.
        switch (mType) {
            case FILTER_TAG:
                if (parent.getChildPosition(view) > 0) {
                    outRect.set(mLeft, 0, 0, 0);
                }
                break;
            case QUICK_FILTER_TAG:
                // With 4 items, item 0 gets padding on the left, items 1 and 2 get mLeft, and item
                // 3 gets mLeft plus padding on the right. A single item takes only this first
                // branch.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(padding, 0, 0, 0);
                } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(mLeft, 0, padding, 0);
                } else {
                    outRect.set(mLeft, 0, 0, 0);
                }
                break;
            case FILTER_TAG_HC:
                break;
            case FOCUS_TAG:
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    // The last item repeats mTop as its bottom margin instead of using mBottom.
                    outRect.set(mLeft, mTop, mRight, mTop);
                } else {
                    outRect.set(mLeft, mTop, mRight, mBottom);
                }
                break;
            case DETAIL_CARD_TAG:
                int viewPosition = parent.getChildAdapterPosition(view);
                // Adapter positions are compared with the values of two SeriesProductCardType
                // constants. Only the items at those two positions get margins; all others get
                // none.
                if (viewPosition == SeriesProductCardType.SPACE.getValue() || viewPosition == SeriesProductCardType.TRANSPORT_EXPERIENCE.getValue()) {
                    outRect.set(mLeft, mTop, mRight, mBottom);
                }

                break;
            case DETAIL_FEED:
                break;
            case CARSUMMARIZE_TAG:
                // Two-column grid: only the left column keeps the right margin, as the gap
                // between the columns.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.set(mLeft, mTop, mRight, mBottom);
                } else {
                    outRect.set(mLeft, mTop, 0, mBottom);
                }
                break;
            case DEFAULT_TAG:
                outRect.set(mLeft, mTop, mRight, mBottom);
                break;
        }
    }
}
