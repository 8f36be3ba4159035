/*
 * Pager snap helper that computes vertical snap offsets from the target's decorated top edge. The
 * x offset is always 0.
 */
package com.dortefen.newcar.lineflow.rv

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class NewCarScrollPagerHelper : PagerSnapHelper() {
    private var mVerticalHelper: OrientationHelper? = null
    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView != null && recyclerView.layoutManager is LinearLayoutManager) {
            // SnapHelper setup throws if a fling listener is already present, so it is cleared
            // first.
            recyclerView.onFlingListener = null
        }
        super.attachToRecyclerView(recyclerView)
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)
        if (layoutManager.canScrollVertically()) {
            // The snap scrolls by the target's decorated start. For example, a start of 120
            // scrolls up 120 so the item lines up at the top.
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager), false)
        } else {
            out[1] = 0
        }
        return out
    }

    private fun distanceToStart(targetView: View, helper: OrientationHelper, fromEnd: Boolean): Int {
        return helper.getDecoratedStart(targetView)
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        return mVerticalHelper ?: OrientationHelper.createVerticalHelper(layoutManager)
    }
}
