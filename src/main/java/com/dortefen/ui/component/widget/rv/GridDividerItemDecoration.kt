package com.dortefen.ui.component.widget.rv

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts a gap of spacing pixels, filled with the colour, between the cells of a vertical grid.
 * Each cell gives up the same share of the gaps, so all columns keep one width.
 */
class GridDividerItemDecoration(private val spacing: Int, @ColorInt color: Int) :
    RecyclerView.ItemDecoration() {

    private val mPaint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.top = if (position >= spanCount) spacing else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(child.left.toFloat() - spacing, child.top.toFloat() - spacing,
                child.right.toFloat() + spacing, child.top.toFloat(), mPaint)
            c.drawRect(child.right.toFloat(), child.top.toFloat(),
                child.right.toFloat() + spacing, child.bottom.toFloat(), mPaint)
        }
    }
}
