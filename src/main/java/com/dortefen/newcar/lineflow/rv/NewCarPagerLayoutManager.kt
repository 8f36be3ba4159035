/*
 * Vertical linear layout manager that pages one item at a time and reports page events to
 * onPagerListener. On attach it installs NewCarScrollPagerHelper for snapping and registers itself
 * for child attach and detach events. Scroll-state changes lock user scrolling while a snap
 * settles, and on idle they compare the snapped position with lastPosition. The sign of the last
 * scroll delta, kept in mDrift, tells a detached child's release callback which way the list
 * moved.
 */
package com.dortefen.newcar.lineflow.rv

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class NewCarPagerLayoutManager @JvmOverloads constructor(context: Context, orientation: Int = RecyclerView.VERTICAL, reverseLayout: Boolean = false) : LinearLayoutManager(context, orientation, reverseLayout), RecyclerView.OnChildAttachStateChangeListener {
    private val mPagerSnapHelper: PagerSnapHelper
    /**
     * Sign of the last non-zero scroll delta; zero or positive is treated as moving to the next
     * item.
     */
    private var mDrift = 0
    /**
     * Cleared while settling so canScrollVertically refuses new drags until the snap finishes.
     */
    private var canScroll = true
    private var lastPosition = 0
    var onPagerListener: NewCarOnPagerListener? = null
    private var mRecyclerView: RecyclerView? = null

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        if (view != null) {
            mRecyclerView = view
            try {
                // The snap helper is attached only when no fling listener is set yet.
                if (view.onFlingListener == null) {
                    mPagerSnapHelper.attachToRecyclerView(view)
                }
                view.addOnChildAttachStateChangeListener(this)
            } catch (e: Exception) {
            }
        }
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        if (mRecyclerView != null) mRecyclerView!!.removeOnChildAttachStateChangeListener(this)
    }

    override fun onScrollStateChanged(state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                canScroll = true
                if (mRecyclerView != null) mRecyclerView!!.isFocusable = true
                if (onPagerListener != null) {
                    val snapView = mPagerSnapHelper.findSnapView(this)
                    val position = snapView?.let { getPosition(it) } ?: 0
                    // Reports only a real page change when a snap view is found; if no
                    // snap view is found, the position falls back to 0 and is not reported.
                    if (lastPosition != position && snapView != null) {
                        // isScrollTop is true when moving forward, e.g. lastPosition 2 and snapped
                        // position 3.
                        onPagerListener!!.onPageSelected(position, position > lastPosition)
                        lastPosition = position
                    }
                }
            }
            RecyclerView.SCROLL_STATE_SETTLING -> {
                canScroll = false
                if (mRecyclerView != null) mRecyclerView!!.isFocusable = false
            }
        }
    }

    override fun canScrollVertically(): Boolean {
        return canScroll && super.canScrollVertically()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Returning early leaves mDrift unchanged, so it keeps the previous direction.
        if (childCount == 0 || dy == 0) return 0
        mDrift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun onChildViewAttachedToWindow(view: View) {
        // Fires on every child attach, not only on the first layout.
        if (onPagerListener != null) onPagerListener!!.onInitComplete()
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // For example, a delta of -30 reports the detached item with isNext false.
        if (onPagerListener != null) onPagerListener!!.onPageRelease(mDrift >= 0, getPosition(view))
    }

    init {
        mPagerSnapHelper = NewCarScrollPagerHelper()
    }
}
