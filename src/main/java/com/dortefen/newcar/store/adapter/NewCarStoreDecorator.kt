package com.dortefen.newcar.store.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.store.utils.dpToPx

class NewCarStoreDecorator : RecyclerView.ItemDecoration() {

    /**
     * Offsets depend on group and child positions, so items from any other adapter get none.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        var adapter = parent.adapter
        if (adapter !is NewCarExpandableAdapter) return
        val holder = parent.getChildViewHolder(view)
        val (gPos, cPos) = adapter.getItemLayoutPosition(holder)
        var childCount = adapter.getChildCount(gPos)
        // A null child position marks a group row, which gets no extra spacing.
        if (cPos != null) {
            // The first child gets the top 10dp and the last the bottom 10dp, so a group with one child gets both.
            if (cPos == 0) outRect.top = dpToPx(10).toInt()
            if (cPos == childCount - 1) outRect.bottom = dpToPx(10).toInt()
        }
    }

}
