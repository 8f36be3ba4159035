/*
 * Turns a RecyclerView into an auto-advancing carousel that loops over a caller's adapter.
 * setAdapter wraps the adapter in ProxyAdapter, which reports an endless count and maps positions
 * back with modulo, while ProxyAdapterDataObserver moves currentPosition and reschedules playback
 * on each data change. start() queues a Handler message; each message scrolls one item through a
 * layout manager whose scroller centres the target, then queues the next. Detaching pauses the
 * messages and reattaching resumes them unless stop() was called.
 */
package com.dortefen.newcar.home.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <p>
 * 自动轮播的RecyclerView
 * </p>
 */

public class MarqueeRecyclerView extends RecyclerView {

    /**
     * Only this message code drives playback; the handler callback ignores any other value.
     */
    private static final int MSG_WHAT_NEXT = 1;
    private int orientation = LinearLayoutManager.VERTICAL;
    /**
     * Index into the proxy's virtual list, not the data list; it keeps growing while playing and
     * is reduced modulo the real item count, so 7 with 3 items means item 1.
     */
    private int currentPosition = 0;//当前的positon
    private int interval = 5000;//发送间隔
    /**
     * Set by start and cleared by stop; detaching does not clear it, which lets a later attach
     * resume playback.
     */
    private boolean isPlaying = false;// 是否正在显示
    private boolean isDetachedFromWindow = false;//窗口是否消失
    private Handler mHandler;
    /**
     * The caller's adapter, kept beside the proxy so counts and positions can be reduced to real
     * items.
     */
    private Adapter mDataAdapter;
    private MarqueeChangeListener mMarqueeChangeListener;

    public MarqueeRecyclerView(Context context) {
        super(context);
        init();
    }

    public MarqueeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHandler = new Handler(new ScrollHanlder());
        // Goes to super because this class's own setLayoutManager ignores every call.
        super.setLayoutManager(new ScrollSpeedLinearLayoutManger(getContext()));
    }

    /**
     * 设置Adapter
     *
     * @param adapter
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter is ignored and leaves the previous one in place; a new one restarts
        // counting from item 0.
        if (adapter != null) {
            currentPosition = 0;
            mDataAdapter = adapter;
            super.setAdapter(new ProxyAdapter(adapter));
        }
    }

    /**
     * 设置轮播的时间间隔 默认5s
     *
     * @param intervalMill
     */
    public void setInterval(int intervalMill) {
        // A message already queued keeps its old delay; the new value applies from the next
        // scheduling.
        this.interval = intervalMill;
    }

    /**
     * 设置滚动方向
     *
     * @param orientation
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        ((LinearLayoutManager) getLayoutManager()).setOrientation(orientation);
    }

    /**
     * 设置某项监听
     *
     * @param listener
     */
    public void setMarqueeChangeListener(MarqueeChangeListener listener) {
        mMarqueeChangeListener = listener;
    }

    /**
     * 获得当前位置
     *
     * @return
     */
    public int getCurrentPosition() {
        // Reduces the virtual index to a data index, e.g. 7 with 3 items gives 1; with no adapter
        // or no items it reports 0.
        return mDataAdapter == null || mDataAdapter.getItemCount() == 0 ? 0 : currentPosition % mDataAdapter.getItemCount();
    }

    /**
     * 获取当前的真实位置
     *
     * @return int
     */
    public int getCurrentRealPosition() {
        return mDataAdapter == null ? 0 : currentPosition;
    }

    /**
     * 滚动到下一个View
     */
    private void scrollToNext() {
        // Drops any queued step so only the one that handleMessage queues next remains.
        mHandler.removeCallbacksAndMessages(null);

        LayoutManager layoutManager = getLayoutManager();
        int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        // If the list has drifted from the tracked index, it first jumps there without animation
        // so the animated step below covers exactly one item.
        if (firstVisibleItem != currentPosition) {
            scrollToPosition(currentPosition);
        }

        currentPosition++;
        // The jump above reports the old index to the listener and this scroll reports the
        // incremented one, both reduced modulo the item count.
        smoothScrollToPosition(currentPosition);
    }

    /**
     * 开始滚动
     */
    public void start() {
        isPlaying = true;
        startPlay();
    }

    private void startPlay() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (getAdapter() != null) {
            // More than one item schedules the first step after one interval; a single item never
            // scrolls but is reported to the listener instead; zero items do nothing.
            if (getAdapter().getItemCount() > 1) {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT, interval);
            } else {
                if (mMarqueeChangeListener != null && mDataAdapter != null && mDataAdapter.getItemCount() > 0) {
                    mMarqueeChangeListener.onMarqueePositionChange(currentPosition % mDataAdapter.getItemCount());
                }
            }
        }
    }

    /**
     * 数据源变化后重新开启播放
     */
    private void restartPlay() {
        mHandler.removeCallbacksAndMessages(null);
        // Called after every data change; unlike startPlay it sends no listener call for a single
        // item.
        if (getAdapter() != null && getAdapter().getItemCount() > 1) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT, interval);
        }
    }

    public void stop() {
        isPlaying = false;
        stopPlay();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    private void stopPlay() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the messages stop; isPlaying stays set so onAttachedToWindow can resume.
        isDetachedFromWindow = true;
        stopPlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only on a re-attach while playing; the first attach never starts playback by
        // itself.
        if (isPlaying && isDetachedFromWindow) {
            startPlay();
        }
        isDetachedFromWindow = false;
    }

    class ScrollHanlder implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_NEXT) {
                // Scroll then requeue, so steps repeat every interval milliseconds until stop,
                // detach or a data change clears the queue.
                scrollToNext();
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_NEXT, interval);
            }
            return true;
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // 不让外部设置，因为如果外部设置了，会影响当前设置的线性布局
    }

    /**
     * 设置滚动速度
     */
    public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
        public ScrollSpeedLinearLayoutManger(Context context) {
            // orientation is read here, during construction; later setOrientation calls update this
            // manager directly.
            super(context, orientation, false);
        }

        public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * Every smooth scroll, including each automatic step, goes through the centring scroller
         * instead of the default one.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            centerSmoothScroller.setTargetPosition(position);
            startSmoothScroll(centerSmoothScroller);
        }

        private class CenterSmoothScroller extends LinearSmoothScroller {

            CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the offset that puts the view's centre on the box's centre, e.g. box 0
                // to 100 and view 150 to 190 give 50 - 170 = -120.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            /**
             * 速度，这个方法可以控制滚动的速度
             *
             * @param displayMetrics
             * @return
             */
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, fixed regardless of screen density, so a 100 px distance
                // takes about 80 ms.
                return 0.8f;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // super is never called, so the user cannot drag the list; events are claimed only while
        // an automatic scroll is running and otherwise left for the parent.
        return getLayoutManager().isSmoothScrolling();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return getLayoutManager().isSmoothScrolling();
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Reports currentPosition modulo the count, not the position argument, so callers update
        // currentPosition before scrolling.
        if (mMarqueeChangeListener != null && mDataAdapter != null && mDataAdapter.getItemCount() > 0) {
            mMarqueeChangeListener.onMarqueePositionChange(currentPosition % mDataAdapter.getItemCount());
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        if (mMarqueeChangeListener != null && mDataAdapter != null && mDataAdapter.getItemCount() > 0) {
            mMarqueeChangeListener.onMarqueePositionChange(currentPosition % mDataAdapter.getItemCount());
        }
    }

    /**
     * 数据源跟ViewHodler代理
     */


    public class ProxyAdapter extends Adapter {
        private Adapter dataAdapter;
        private ProxyAdapterDataObserver proxyAdapterDataObserver;

        public ProxyAdapter(Adapter dataAdapter) {
            this.dataAdapter = dataAdapter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return dataAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Maps the virtual position back to the data, e.g. position 10 with 3 items binds item
            // 1.
            dataAdapter.onBindViewHolder(holder, position % dataAdapter.getItemCount());
        }

        @Override
        public int getItemCount() {
            // No items give 0 and one item gives 1, so a lone item never loops; two or more report
            // Integer.MAX_VALUE, making the list effectively endless.
            if (dataAdapter == null || dataAdapter.getItemCount() == 0) {
                return 0;
            } else if (dataAdapter.getItemCount() == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        public int getItemViewType(int position) {
            // View types and ids use the same modulo mapping, so recycled holders match the real
            // item.
            return dataAdapter.getItemViewType(position % dataAdapter.getItemCount());
        }

        public void setHasStableIds(boolean hasStableIds) {
            dataAdapter.setHasStableIds(hasStableIds);
        }

        public long getItemId(int position) {
            return dataAdapter.getItemId(position % dataAdapter.getItemCount());
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            dataAdapter.onViewRecycled(holder);
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return dataAdapter.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            dataAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            dataAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // Wraps the RecyclerView's observer so every notification from the data adapter first
            // passes through ProxyAdapterDataObserver; only the latest wrapper is kept.
            proxyAdapterDataObserver = new ProxyAdapterDataObserver(observer);
            dataAdapter.registerAdapterDataObserver(proxyAdapterDataObserver);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            dataAdapter.unregisterAdapterDataObserver(proxyAdapterDataObserver);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            dataAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            dataAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /**
     * 数据源发生变化的相关监听
     */
    public class ProxyAdapterDataObserver extends AdapterDataObserver {
        /**
         * The RecyclerView's observer; each callback forwards to it, then moves to the affected
         * position and restarts the timer.
         */
        private AdapterDataObserver observer;

        public ProxyAdapterDataObserver(AdapterDataObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged() {
            if (observer != null) {
                currentPosition = 0;
                observer.onChanged();
                scrollToPosition(0);
                restartPlay();
            }

        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (observer != null) {
                currentPosition = positionStart;
                observer.onItemRangeChanged(positionStart, itemCount);
                scrollToPosition(positionStart);
                restartPlay();
            }

        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (observer != null) {
                currentPosition = positionStart;
                observer.onItemRangeChanged(positionStart, itemCount, payload);
                scrollToPosition(positionStart);
                restartPlay();
            }

        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (observer != null) {
                currentPosition = positionStart;
                int count = mDataAdapter.getItemCount();
                // count is the size after insertion; if the insert crosses the one-item line, the
                // proxy count jumps between 1 and Integer.MAX_VALUE, so a full change is sent
                // instead. E.g. 1 item plus 2 gives 3: 1 > 1 is false and 3 > 1 is true, so
                // onChanged; 3 plus 2 stays a range insert.
                if ((count - itemCount > 1) != (count > 1)) {
                    observer.onChanged();
                } else {
                    observer.onItemRangeInserted(positionStart, itemCount);
                }
                scrollToPosition(positionStart);
                restartPlay();
            }

        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (observer != null) {
                currentPosition = 0;
                int count = mDataAdapter.getItemCount();
                // The size before removal is count + itemCount; e.g. 3 items minus 2 leaves 1,
                // where 3 > 1 but 1 > 1 is false, so a full change replaces the range removal.
                // Playback then restarts from item 0.
                if ((count + itemCount > 1) != (count > 1)) {
                    observer.onChanged();
                } else {
                    observer.onItemRangeRemoved(positionStart, itemCount);
                }
                scrollToPosition(0);
                restartPlay();
            }

        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (observer != null) {
                currentPosition = toPosition;
                observer.onItemRangeMoved(fromPosition, toPosition, itemCount);
                scrollToPosition(toPosition);
                restartPlay();
            }

        }
    }

    /**
     * 记录某项的监听
     */
    public interface MarqueeChangeListener {

        /**
         * 当前某项item展示的时候回调
         *
         * @param position
         */
        void onMarqueePositionChange(int position);

    }
}
