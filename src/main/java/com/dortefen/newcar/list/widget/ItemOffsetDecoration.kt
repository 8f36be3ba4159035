package com.dortefen.newcar.list.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a horizontal row: itemOffset between neighbouring items and edgeOffset before the
 * first and after the last.
 */
class ItemOffsetDecoration(
    itemOffset: Number,
    edgeOffset: Number
) : RecyclerView.ItemDecoration() {

    private val itemOffset: Int = itemOffset.toInt()
    private val edgeOffset: Int = edgeOffset.toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val count = parent.adapter?.itemCount ?: 0
        outRect.left = if (position == 0) edgeOffset else itemOffset
        if (position == count - 1) {
            outRect.right = edgeOffset
        }
    }
}
