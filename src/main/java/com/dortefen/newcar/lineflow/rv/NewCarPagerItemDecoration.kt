/*
 * Sets each card's bottom offset from its adapter position and the current item count.
 */
package com.dortefen.newcar.lineflow.rv

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.utils.DisplayUtil

/**
 * Leaves a 10dp gap below every card of the line flow except the last one.
 */
class NewCarPagerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val space = DisplayUtil.dip2px(context, 10f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter the count is 0, no position is below -1, and every offset is cleared.
        val count = parent.adapter?.itemCount ?: 0
        // Example: with 3 items, positions 0 and 1 get the space below them and position 2 gets
        // none.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.set(0, 0, 0, space)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }
}
