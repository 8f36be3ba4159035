/*
 * Chooses which video in a RecyclerView should play. Among visible ViewHolders implementing
 * INewCarVideoPlay, it picks the one whose autoplay view is at least visiblePercent visible and
 * whose center lies closest to screen height / 2.3. The choice is kept in mHolder across calls, so
 * a new choice deactivates the previous holder before activating itself. onActiveWhenNoScrolling
 * serves linear lists and onActiveWhenNoScrollingWithGrid serves staggered grids, both meant for
 * scroll-idle or initial layout. onScrolledAndDeactivate belongs in the scroll listener, and
 * pauseVisibleVideo stops visible videos without touching mHolder.
 */
package com.dortefen.newcar.commonlib.utils

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dortefen.newcar.base.utils.ScreenUtils

import kotlin.math.abs

/**
 * @description：NewCarVideoPlayManager
 * 视频自动播放管理类
 *
 */

class NewCarVideoPlayManager(private val visiblePercent: Int = 90, private val mode: Int = MODE_PLAY_CENTER) {

    /**
     * Holder last activated. The onActive methods replace it or clear it to null; the
     * deactivate-only methods leave it as is.
     */
    var mHolder: INewCarVideoPlay? = null

    companion object {

        //播放屏幕第一个
        const val MODE_PLAY_FIRST = 0
        //播放屏幕中间
        const val MODE_PLAY_CENTER = 1

    }

    /**
     * Returns the visible rows of the view as a whole percent of its measured height, truncated:
     * 150 of 200 px gives 75, and 199 of 200 gives 99. It returns -1 when nothing is visible or
     * the height is 0, so such a view fails any non-negative threshold.
     */
    private fun getVisiblePercent(v: View?): Int {
        if (v == null) {
            return -1
        }
        val r = Rect()
        val isVisible = v.getLocalVisibleRect(r)
        return if (isVisible && v.measuredHeight > 0) {
            r.height() * 100 / v.measuredHeight
        } else -1
    }

    //判断视图是否可见且可见比例不低于 value
    private fun getVisible(v: View?, value: Int): Boolean {
        if (v == null) {
            return false
        }
        val r = Rect()
        val isVisible = v.getLocalVisibleRect(r)
        // With the default of 90, a view that is 75% visible is rejected.
        return isVisible && v.visibility == View.VISIBLE && getVisiblePercent(v) >= value
    }

    /**
     * 找到当前可见列表中处于中心的那个视频，类似自动播放
     * 注：recyclerview不可以设置Margin参数，且只支持recycleview滑动停止或者初始化时去调用
     */
    fun onActiveWhenNoScrolling(recyclerView: RecyclerView, context: Context): Int {
        val layoutManager = (recyclerView.layoutManager) as? LinearLayoutManager ?: return -1
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        val map = LinkedHashMap<Int, INewCarVideoPlay>()
        for (i in firstVisible..lastVisible) {
            val holder = recyclerView.findViewHolderForLayoutPosition(i)
            if (holder is INewCarVideoPlay) {
                val view = holder.getAutoplayView()
                if (view != null) {
                    val isVisible = getVisible(view, visiblePercent)
                    if (isVisible) {
                        map[i] = holder
                    }
                }
            }
        }
        // The map iterates in position order and the comparison is strict, so on equal distances
        // the lower position wins. For example, with a target y of 1000, centers at 800 and 1200
        // both give 200, and the earlier item is kept.
        var newPosition: Int = -1
        var newHolder: INewCarVideoPlay? = null
        var distance: Int = Int.MAX_VALUE
        for ((position, holder) in map) {
            val centerDistance = getDistanceFromCenter(holder.getAutoplayView(), context)
            if (centerDistance < distance) {
                newHolder = holder
                newPosition = position
                distance = centerDistance
            }
        }
        // The old holder is deactivated only when the choice changes. setActive below still runs
        // on every call, even when the same holder is chosen again. If nothing qualifies, mHolder
        // becomes null.
        if (mHolder != newHolder) {
            if (mHolder != null) {
                if (mHolder != null) {
                    mHolder!!.deactivate()
                }
            }
            mHolder = newHolder
        }
        mHolder?.apply {
            this.setActive()
        }
        // Returns the chosen layout position, or -1 when no holder qualified or the layout manager
        // is not a LinearLayoutManager.
        return newPosition
    }


    /**
     * 找到当前可见列表中处于中心的那个视频，类似自动播放
     * 用于瀑布流上
     * 注：recyclerview不可以设置Margin参数，且只支持recycleview滑动停止或者初始化时去调用
     */
    fun onActiveWhenNoScrollingWithGrid(recyclerView: RecyclerView, context: Context): Int {
        // Returns -1 for any layout manager other than StaggeredGridLayoutManager. Selection and
        // switching then follow the linear version exactly.
        val layoutManager = (recyclerView.layoutManager) as? StaggeredGridLayoutManager ?: return -1
        // The arrays are sized to the span count. The smallest first-visible and the largest
        // last-visible positions across all spans bound the range.
        val firstVisible = layoutManager.findFirstVisibleItemPositions(IntArray(layoutManager.spanCount)).filter { it >= 0 }.minOrNull() ?: -1
        val lastVisible = layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount)).filter { it >= 0 }.maxOrNull() ?: -1
        val map = LinkedHashMap<Int, INewCarVideoPlay>()
        for (i in firstVisible..lastVisible) {
            val holder = recyclerView.findViewHolderForLayoutPosition(i)
            if (holder is INewCarVideoPlay) {
                val view = holder.getAutoplayView()
                if (view != null) {
                    val isVisible = getVisible(view, visiblePercent)
                    if (isVisible) {
                        map[i] = holder
                    }
                }
            }
        }
        var newPosition: Int = -1
        var newHolder: INewCarVideoPlay? = null
        var distance: Int = Int.MAX_VALUE
        for ((position, holder) in map) {
            val centerDistance = getDistanceFromCenter(holder.getAutoplayView(), context)
            if (centerDistance < distance) {
                newHolder = holder
                newPosition = position
                distance = centerDistance
            }
        }
        if (mHolder != newHolder) {
            if (mHolder != null) {
                if (mHolder != null) {
                    mHolder!!.deactivate()
                }
            }
            mHolder = newHolder
        }
        mHolder?.apply {
            this.setActive()
        }
        return newPosition
    }

    /**
     * 过滤当前在正在播放且不可视的holder
     * 该方法需要在滚动监听处调用
     */
    fun onScrolledAndDeactivate(recyclerView: RecyclerView?) {
        // Deactivates the current holder once its view drops below visiblePercent but keeps it in
        // mHolder. A later onActive call that picks it again therefore skips deactivate and only
        // calls setActive.
        if (mHolder != null && mHolder!!.getAutoplayView() != null && !getVisible(mHolder!!.getAutoplayView(), visiblePercent)) {
            mHolder!!.deactivate()
        }
    }

    /**
     * 过滤当前在正在播放且不可视的holder
     * 该方法需要在滚动监听处调用
     */
    fun onScrolledAndDeactivate() {
        // Applies the same rule as the overload that takes a RecyclerView.
        if (mHolder != null && mHolder!!.getAutoplayView() != null &&
            !getVisible(mHolder!!.getAutoplayView(), visiblePercent)) {
            mHolder!!.deactivate()
        }
    }

    //计算视图中心与屏幕高度 1/2.3 处的距离
    private fun getDistanceFromCenter(target: View?, context: Context): Int {
        if (target == null) {
            return 0
        }
        // The target y is screen height / 2.3, a little above the middle. On a 2300 px screen it
        // is 1000, so a view with its top at 900 and height 400 has its center at 1100, a distance
        // of 100. A null target returns 0, the best possible distance.
        val screanHalf = (ScreenUtils.getScreenHeight(context) / 2.3).toInt()
        val location = IntArray(2)
        target.getLocationOnScreen(location)
        val lastLocalPosition = location[1] + target.height / 2
        return abs(lastLocalPosition - screanHalf)
    }


    /**
     * 停止屏幕可见的视频播放
     */
    fun pauseVisibleVideo(recyclerView: RecyclerView?) {
        if (recyclerView == null) return
        // Only lists using LinearLayoutManager are handled; other layout managers return at once.
        val layoutManager = (recyclerView.layoutManager) as? LinearLayoutManager ?: return
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // Scans from position 0 up to the last visible item. Positions without a laid-out holder
        // fail the type check, and only holders meeting visiblePercent are deactivated.
        for (i in 0..lastVisible) {
            val holder = recyclerView.findViewHolderForLayoutPosition(i)
            if (holder is INewCarVideoPlay) {
                val view = holder.getAutoplayView()
                if (view != null) {
                    val isVisible = getVisible(view, visiblePercent)
                    if (isVisible) {
                        holder.deactivate()
                    }
                }
            }
        }
    }

}
