/*
 * Scrolls a PagedGridLayoutManager to its page-aligned snap offset once the target child is laid
 * out. The move is timed by the larger of its two axis distances and uses a decelerating curve.
 */
package com.dortefen.views.pagedgridlayout

import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class PagedGridSmoothScroller(private val mRecyclerView: RecyclerView) :
    LinearSmoothScroller(mRecyclerView.context) {

    /**
     * 计算滑动的动作所需的距离和时间以到达指定项目。此方法在
     * 滚动到达目标视图时被调用
     *
     * @param targetView 滚动到的目标视图
     * @param state 当前 RecyclerView 的状态
     * @param action 用于通知接下来要执行的滚动动作的类。
     */
    override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
        val layoutManager = mRecyclerView.layoutManager ?: return
        // With any other layout manager the action is left unchanged, so no snap movement is
        // applied.
        if (layoutManager is PagedGridLayoutManager) {
            // 获取视图当前的位置
            val position = mRecyclerView.getChildAdapterPosition(targetView)
            // 要水平和垂直滚动的距离
            val offsets = layoutManager.getSnapOffset(position)

            val dx = offsets[0]
            val dy = offsets[1]
            // 根据水平和垂直中较大的滚动距离计算滚动时间
            val time = calculateTimeForScrolling(Math.max(abs(dx), abs(dy)))
            // Zero time, e.g. when both offsets are 0, leaves the action untouched.
            if (time > 0) {
                // 将距离、持续时间和插值器传递给动作
                action.update(dx, dy, time, mDecelerateInterpolator)
            }
        }
    }
}
