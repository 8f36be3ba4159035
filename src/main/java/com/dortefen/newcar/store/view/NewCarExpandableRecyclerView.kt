/*
 * A RecyclerView whose adapter must be a NewCarExpandableAdapter, with lookups for the attached
 * view holder of a group or of a child inside a group. Both lookups scan only the children
 * currently laid out, so a row that has scrolled off screen yields null. draw, setLayoutManager,
 * setAdapter and drawChild only pass through to RecyclerView.
 */
package com.dortefen.newcar.store.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.store.adapter.NewCarExpandableAdapter

class NewCarExpandableRecyclerView : RecyclerView {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    override fun draw(c: Canvas?) {
        super.draw(c)
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        return super.drawChild(canvas, child, drawingTime)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        // MATCH_PARENT is -1 and WRAP_CONTENT is -2, so only a WRAP_CONTENT height is rejected;
        // fixed sizes and MATCH_PARENT pass.
        if (params.height < ViewGroup.LayoutParams.MATCH_PARENT) {
            throw IllegalArgumentException("ExpandableRecyclerView height must be static size or MATCH_PARENT")
        }

        super.setLayoutParams(params)
    }

    /**
     * The cast throws when no adapter is set or when the adapter is of another type.
     */
    fun requireAdapter() = adapter as NewCarExpandableAdapter<*>

    fun findGroupViewHolder(groupPosition: Int): ViewHolder? {
        if (adapter == null) return null
        val adapter = requireAdapter()
        children.forEach { view ->
            val holder = getChildViewHolder(view)
            // Without the isGroup check, a child row of the same group could match first.
            if (adapter.isGroup(holder.itemViewType) &&
                groupPosition == adapter.getItemLayoutPosition(holder).groupPosition
            ) {
                return holder
            }
        }

        return null
    }

    fun findChildViewHolder(groupPosition: Int, childPosition: Int): ViewHolder? {
        if (adapter == null) return null
        val adapter = requireAdapter()
        children.forEach { view ->
            val holder = getChildViewHolder(view)
            // A child matches only when both its group and child positions agree; the first such
            // attached holder is returned.
            if (!adapter.isGroup(holder.itemViewType) &&
                groupPosition == adapter.getItemLayoutPosition(holder).groupPosition &&
                childPosition == adapter.getItemLayoutPosition(holder).childPosition
            ) {
                return holder
            }
        }


        return null
    }
}
