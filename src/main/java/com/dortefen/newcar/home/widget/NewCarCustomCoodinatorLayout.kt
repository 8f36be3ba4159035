/*
 * Shares vertical nested scrolling between an outer NestedScrollView, which holds a title and
 * banner header, and an inner scrolling list. When the CoordinatorLayout behaviours leave a
 * pre-scroll unconsumed, the outer view takes the distance first. On upward drags it scrolls until
 * it reaches the header's maximum offset. On downward drags it scrolls back only while partly
 * scrolled, or once the inner RecyclerView is at its top. Callers must set nestedScrollView and
 * scrollableContainer; without nestedScrollView nothing is consumed, and without a container the
 * inner list always counts as top.
 */
package com.dortefen.newcar.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.utils.ScreenUtils

class NewCarCustomCoodinatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    var nestedScrollView: NestedScrollView? = null
    var scrollableContainer: ScrollableContainer? = null

    private var mLastX = 0
    private var mLastY = 0
    private var isTouchInBannerView = false

    /**
     * Screen width minus 40dp, scaled to 16:9; e.g. 1080px at density 3 gives (1080 - 120) / 16 *
     * 9 = 540.
     */
    private val bannerHeight =
        (ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 40f)) / 16 * 9
    /**
     * Recomputed at the start of each pre-scroll and read by nestedScrollViewScrollBy as its
     * clamp, so it must be set before that call.
     */
    private var nsvMaxOffsetY = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        super.onNestedPreScroll(target, dx, dy, consumed, type)
        // Skips the rest if a behaviour already took vertical distance, so the same dy is not
        // applied twice.
        if (consumed[1] != 0)return
        nsvMaxOffsetY = this.getNestedScrollViewMaxOffset()
        if (nestedScrollView != null && nsvMaxOffsetY > 0) {
            if (dy > 0) {
                //向上滚动时，如果NestedScrollView未滚动到底部，则优先滚动NestedScrollView
                //否则，不进行消费，让子View去进行滚动
                if (nsvMaxOffsetY == nestedScrollView?.scrollY) {
                    // At the maximum offset the upward drag is left for the inner list to scroll.
                    consumed[1] = 0
                } else {
                    consumed[1] = dy
                    nestedScrollViewScrollBy(0, dy)
                }
            } else {
                //向下滚动时，子View已经处于顶部的时候才需要NestedScrollView优先滚动
                if (nsvMaxOffsetY == nestedScrollView?.scrollY) {
                    // With the header fully hidden, the header comes back only once the inner list
                    // shows its first item at the top.
                    if (isTop()) {
                        consumed[1] = dy
                        nestedScrollViewScrollBy(0, dy)
                    } else {
                        consumed[1] = 0
                    }
                } else if ((nestedScrollView?.scrollY ?: 0) > 0) {
                    // With the header partly scrolled, the outer view takes all of dy; e.g.
                    // scrollY 100 and dy -30 give scrollTo 70.
                    consumed[1] = dy
                    nestedScrollViewScrollBy(0, dy)
                }
            }
        }

    }


    /**
     * Returns true unless the container provides a RecyclerView that is scrolled away from its
     * top.
     */
    private fun isTop(): Boolean {
        var isTop = true
        if (scrollableContainer != null) {
            val scrollableView: View? = scrollableContainer!!.getScrollableView()
            if (scrollableView != null) {
                val isRecyclerView = scrollableView is RecyclerView
                if (isRecyclerView) {
                    isTop = isRecyclerViewTop(if (isRecyclerView) scrollableView as RecyclerView else null)
                }
            }
        }
        return isTop
    }


    /**
     * Any layout manager other than LinearLayoutManager reports not-top, which blocks downward
     * header scrolling once the header is fully scrolled.
     */
    private fun isRecyclerViewTop(recyclerView: RecyclerView?): Boolean {
        return if (recyclerView != null && recyclerView.layoutManager is LinearLayoutManager) {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val firstVisibleItemPosition: Int =
                linearLayoutManager!!.findFirstVisibleItemPosition()
            val firstChildView: View? = recyclerView.getChildAt(0)
            if (firstChildView != null) {
                // At the top when the first visible position is 0 and the first child's top
                // edge is at 0. An empty list counts as top.
                firstVisibleItemPosition == 0 && firstChildView.top == 0
            } else {
                true
            }
        } else {
            false
        }
    }


    /**
     * Clamps the target to 0..nsvMaxOffsetY; e.g. scrollY 280, dy 50 and max 300 give scrollTo
     * 300.
     */
    private fun nestedScrollViewScrollBy(offsetX: Int, dy: Int) {
        if (nestedScrollView != null) {
            var calcY = nestedScrollView!!.scrollY + dy
            if (calcY >= nsvMaxOffsetY) {
                calcY = nsvMaxOffsetY
            } else if (calcY <= 0) {
                calcY = 0
            }
            nestedScrollView!!.scrollTo(offsetX, calcY)
        }
    }


    /**
     * Sums the 45dp title, the banner height and the 15dp margin; at density 3 that is 135 + 540 +
     * 45 = 720.
     */
    private fun getNestedScrollViewMaxOffset(): Int {
        val bannerContainerMarginTop = ScreenUtils.dip2px(context, 15f)
        val titleContainerHeight = ScreenUtils.dip2px(context, 45f)
        return titleContainerHeight + bannerHeight + bannerContainerMarginTop
    }


    interface ScrollableContainer {
        fun getScrollableView(): View?
    }

}
