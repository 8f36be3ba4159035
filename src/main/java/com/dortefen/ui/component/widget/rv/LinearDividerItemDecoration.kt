/*
 * getItemOffsets leaves a gap after each item except the last. The gap is as tall as the divider
 * drawable (vertical lists) or as wide (horizontal lists), and at least 1px. onDraw paints the
 * drawable into those same gaps, stopping at the parent's padding on the cross axis. Both methods
 * do nothing until setDrawable has been called.
 */
package com.dortefen.ui.component.widget.rv

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider drawable between the items of a linear list (not after the last one).
 * Without a drawable nothing is drawn.
 */
class LinearDividerItemDecoration(private val orientation: Int = LinearLayout.VERTICAL) :
    RecyclerView.ItemDecoration() {

    private var mDivider: Drawable? = null

    fun setDrawable(drawable: Drawable) {
        mDivider = drawable
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider ?: return
        val position = parent.getChildAdapterPosition(view)
        // For example, five items give last=4, so positions 0 to 3 get a gap. Without an adapter
        // last is -1, so no position gets one.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (position == RecyclerView.NO_POSITION || position >= last) return
        if (orientation == LinearLayout.VERTICAL) {
            // A drawable that reports no intrinsic size, such as a ColorDrawable with -1, still
            // gets a 1px gap.
            outRect.set(0, 0, 0, divider.intrinsicHeight.coerceAtLeast(1))
        } else {
            outRect.set(0, 0, divider.intrinsicWidth.coerceAtLeast(1), 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider ?: return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The same last-item rule as in getItemOffsets, so nothing is drawn where no space was
            // left for it.
            if (parent.getChildAdapterPosition(child) >= last) continue
            if (orientation == LinearLayout.VERTICAL) {
                // The divider starts at the child's bottom edge and fills the gap that
                // getItemOffsets left.
                val top = child.bottom
                divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight,
                    top + divider.intrinsicHeight.coerceAtLeast(1))
            } else {
                val left = child.right
                divider.setBounds(left, parent.paddingTop, left + divider.intrinsicWidth.coerceAtLeast(1),
                    parent.height - parent.paddingBottom)
            }
            divider.draw(c)
        }
    }
}
