/*
 * Sets the spacing around each cell of a grid drawer list, one case for title rows and one for
 * item cells. Title rows (view type 0) sit flush at the side margin. Item cells get a left and
 * right inset based on their span index, so that cells come out equal in width.
 */
package com.dortefen.ui.component.selector.drawer.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.ui.R
import com.dortefen.ui.utils.dimenOffset

class WubaDrawerItemDecoration(val context: Context,
                               private val layoutManager: GridLayoutManager) : RecyclerView.ItemDecoration() {

    private val sideSpace = dimenOffset(context, R.dimen.sys_victrl_selector_drawer_item_side_space)
    private val innerSpace = dimenOffset(context, R.dimen.sys_victrl_selector_drawer_item_inner_space)
    /**
     * Shifting right by one halves the value and rounds down, so an inner space of 9 gives 4.
     */
    private val halfOfInnerSpace = innerSpace shr 1
    private val titleTopMargin = dimenOffset(context, R.dimen.sys_victrl_selector_drawer_item_title_margin_top)
    private val halfTitleTopMargin = titleTopMargin shr 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val type = parent.adapter?.getItemViewType(position)

        // View type 0 is a title row
        if (type != null && 0 == type) {
            // The first row in the list gets only half the title margin, so the list does not
            // start with a full gap.
            if (position == 0) {
                outRect.top = halfTitleTopMargin
            } else {
                outRect.top = titleTopMargin
            }
            outRect.left = sideSpace
            outRect.right = 0
            outRect.bottom = halfOfInnerSpace
        } else {
            // This is the total horizontal spacing of one row: both outer margins plus the gaps
            // between spans. For example, side 16, inner 8 and 3 spans give 32 + 16 = 48.
            val availableWidth = 1F * (sideSpace * 2 + (layoutManager.spanCount - 1) * innerSpace)
            val leftEdge = (availableWidth / 3F - sideSpace).toInt()
            val centerEdge = (availableWidth / 6F).toInt()
            // For the example above, leftEdge is 48/3 - 16 = 0 and centerEdge is 8. The columns
            // then get 16/0, 8/8 and 0/16. Each cell's insets add up to 16, so cell widths match,
            // and each pair of facing insets adds up to the inner space of 8. Span indexes other
            // than 0 to 2 keep the insets they arrive with.
            when (layoutManager.spanSizeLookup.getSpanIndex(position, layoutManager.spanCount)) {
                0 -> {
                    outRect.left = sideSpace
                    outRect.right = leftEdge
                }
                1 -> {
                    outRect.left = centerEdge
                    outRect.right = centerEdge
                }
                2 -> {
                    outRect.left = leftEdge
                    outRect.right = sideSpace
                }
            }
            outRect.top = 0
            outRect.bottom = innerSpace
        }
    }

}
