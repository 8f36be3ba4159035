/*
 * Adds the gap before every item except the first, on the leading side that the layout manager's
 * orientation chooses.
 */
package com.dortefen.newcar.home.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts spacing pixels between neighbouring items of a linear list, along its orientation.
 */
class LinearSpacingItemDecoration(spacing: Number) : RecyclerView.ItemDecoration() {

    private val spacing: Int = spacing.toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Position 0 gets no offset, and NO_POSITION (-1) returns here too, so spacing only ever
        // separates two items.
        if (position <= 0) return
        // A layout manager that is not a LinearLayoutManager counts as vertical and gets top
        // spacing.
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (horizontal) {
            outRect.left = spacing
        } else {
            outRect.top = spacing
        }
    }
}
