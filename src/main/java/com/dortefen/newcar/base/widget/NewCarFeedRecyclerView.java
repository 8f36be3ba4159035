/*
 * Extends RecyclerView to ask a listener for more data when the last item is visible and the list
 * holds more items than are on screen. checkLoadMore runs when scrolling settles to idle. It also
 * runs whenever items are removed from the current adapter, through an observer that setAdapter
 * moves from the old adapter to the new one. A nested linear layout manager that ignores
 * index-out-of-bounds errors during layout is also provided.
 */
package com.dortefen.newcar.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * @description 信息流recylerview
 */
public class NewCarFeedRecyclerView extends RecyclerView {

    public NewCarFeedRecyclerView(Context context) {
        super(context);
    }

    public NewCarFeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewCarFeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnLoadMoreListener loadMoreListener;
    /**
     * Adapter that removalObserver is registered on, kept so the observer can be unregistered when
     * the adapter is replaced or cleared.
     */
    private RecyclerView.Adapter observedAdapter;
    private RecyclerView.AdapterDataObserver removalObserver;

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Runs after super.setAdapter; passing null only detaches the old observer and registers
        // nothing.
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(removalObserver);
            observedAdapter = null;
        }
        if (adapter == null) {
            return;
        }
        // Removing items can leave the last item visible without any scroll, so load-more is
        // rechecked then too. Each setAdapter call replaces the observer on the previous adapter.
        removalObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                checkLoadMore();
            }
        };
        adapter.registerAdapterDataObserver(removalObserver);
        observedAdapter = adapter;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Idle is reached after both drags and flings end, so the last visible position is settled
        // when it is checked here.
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    /**
     * 检查是否需要加载更多
     */
    public void checkLoadMore() {
        LayoutManager layoutManager = getLayoutManager();
        //最后一个可见数据的索引
        int last = 0;
        // Every layout manager that is neither a grid nor staggered is treated as a
        // LinearLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            last = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Staggered grids report one last position per span, e.g. [18, 19] for two spans, and
            // the largest is taken.
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            last = findMax(lastPositions);
        } else {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // Example: 20 items, 6 children on screen and last = 19 triggers a load. Five items that
        // all fit on screen do not, because the item count must exceed the child count. With no
        // children or no listener nothing happens.
        if (layoutManager.getChildCount() > 0
                && last >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()
                && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    //找到数组中的最大值
    public int findMax(int[] datas) {
        int max = Integer.MIN_VALUE;
        // An empty array yields Integer.MIN_VALUE, which fails the last-item test in checkLoadMore
        // even with zero items.
        if(datas == null || datas.length == 0) {
            return Integer.MIN_VALUE;
        }
        for (int value : datas){
            if (value > max){
                max = value;
            }
        }
        return max;
    }


    /**
     * Swallows IndexOutOfBoundsException thrown while laying out children.
     */
    public static class LinearLayoutManagerWrapper extends LinearLayoutManager {

        public LinearLayoutManagerWrapper(Context context) {
            super(context);
        }

        public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public LinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // Only IndexOutOfBoundsException is swallowed; other exceptions still propagate.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }
    }

    //自定义加载更多监听事件
    public interface OnLoadMoreListener{
        /**
         * Each idle state or removal while the end stays visible calls this again, so it can fire
         * more than once for the same end of list.
         */
        void onLoadMore();
    }

}
