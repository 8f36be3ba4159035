/*
 * Snaps a RecyclerView driven by PagedGridLayoutManager to page boundaries. When scrolling
 * settles, SnapHelper calls findSnapView and calculateDistanceToFinalSnap, and both hand off to
 * the layout manager. A fling past the threshold instead goes through onFling, snapFromFling and
 * findTargetSnapPosition, which pick the next or previous page's first position and start a
 * PagedGridSmoothScroller there. attachToRecyclerView must run first, because that scroller needs
 * the stored RecyclerView.
 */
package com.dortefen.views.pagedgridlayout

import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.RecyclerView.SmoothScroller.ScrollVectorProvider
import androidx.recyclerview.widget.SnapHelper

class PagedGridSnapHelper : SnapHelper() {
    /**
     * 要附加到的Recyclerview
     */
    private var mRecyclerView: RecyclerView? = null

    /**
     * 滚动的阈值
     */
    private var sFlingThreshold = 1000

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        // Kept so onFling and createSnapScroller can reach the view; passing null clears it.
        mRecyclerView = recyclerView
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: LayoutManager,
        targetView: View
    ): IntArray? {
        val position = layoutManager.getPosition(targetView)
        val offsets = IntArray(2)
        if (layoutManager is PagedGridLayoutManager) {
            return layoutManager.getSnapOffset(position)
        }
        // For other layout managers {0, 0} is returned, so nothing moves.
        return offsets
    }

    override fun findSnapView(layoutManager: LayoutManager): View? {
        if (layoutManager is PagedGridLayoutManager) {
            // Returning null for other managers means no view is snapped.
            return layoutManager.findSnapView()
        }
        return null
    }

    /*
     * 寻找最后一项滑动到的内容的位置
     */
    override fun findTargetSnapPosition(
        layoutManager: LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        // Only speeds beyond the threshold pick a page. With the default 1000, velocityX 1500
        // gives the next page's first position, -1500 the previous page's, and 800 falls through
        // to NO_POSITION.
        if (layoutManager is PagedGridLayoutManager) {
            val manager = layoutManager
            // Horizontal is checked first, so velocityY only counts when the manager scrolls
            // vertically alone.
            if (manager.canScrollHorizontally()) {
                //水平滚动
                if (velocityX > sFlingThreshold) {
                    //下一页的开始位置
                    return manager.findNextPageFirstPos()
                } else if (velocityX < -sFlingThreshold) {
                    //前一页的开始位置
                    return manager.findPrePageFirstPos()
                }
            } else if (manager.canScrollVertically()) {
                //垂直滚动
                if (velocityY > sFlingThreshold) {
                    //下一页的开始位置
                    return manager.findNextPageFirstPos()
                } else if (velocityY < -sFlingThreshold) {
                    //前一页的开始位置
                    return manager.findPrePageFirstPos()
                }
            }
        }
        return RecyclerView.NO_POSITION
    }

    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        if (mRecyclerView == null) {
            return false
        }
        val layoutManager = mRecyclerView!!.layoutManager ?: return false
        if (mRecyclerView == null || mRecyclerView!!.adapter == null) {
            return false
        }
        // Returning false lets RecyclerView run its normal fling instead.
        if (Math.abs(velocityY) > sFlingThreshold || Math.abs(velocityX) > sFlingThreshold) {
            if (snapFromFling(layoutManager, velocityX, velocityY)) {
                return true
            }
        }
        return false
    }

    /**
     * 获取滑动目标项的位置并平滑滚动到该位置。
     *
     * @param velocityX 水平速度
     * @param velocityY 垂直速度
     * @return 是否开始了滚动
     */
    private fun snapFromFling(
        layoutManager: LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Boolean {
        if (layoutManager !is ScrollVectorProvider) {
            return false
        }
        val smoothScroller = createSnapScroller(layoutManager) ?: return false
        val targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY)
        // This also declines flings that only cross the threshold on the non-scrolling axis. For
        // example, a horizontal manager with velocityX 200 and velocityY 1500 passes onFling but
        // gets NO_POSITION here.
        if (targetPosition == RecyclerView.NO_POSITION) {
            return false
        }

        // The scroller's onTargetFound later replaces the default distance with the page snap
        // offset.
        smoothScroller.setTargetPosition(targetPosition)
        layoutManager.startSmoothScroll(smoothScroller)
        return true
    }

    override fun createSnapScroller(layoutManager: LayoutManager): LinearSmoothScroller? {
        // Null here, e.g. when detached, makes snapFromFling decline the fling.
        return if (layoutManager !is ScrollVectorProvider || mRecyclerView == null) {
            null
        } else PagedGridSmoothScroller(mRecyclerView!!)
    }

    /**
     * 设置滚动的阈值
     */
    fun setFlingThreshold(threshold: Int) {
        // Both onFling's gate and the page choice in findTargetSnapPosition compare velocities
        // against this value.
        sFlingThreshold = threshold
    }
}
