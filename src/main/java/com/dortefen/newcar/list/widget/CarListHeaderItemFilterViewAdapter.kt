/*
 * A RecyclerView adapter that draws the filter chips from a list of Item objects it keeps. Callers
 * fill it through setData, which redraws everything. After that, each chip is changed by id:
 * findItem locates the entry, the field is set on it, and only that position is redrawn. Binding
 * sets the text, the arrow and the checked or unchecked colours at once. The pill-shaped
 * background is built in a posted task, because the view's size is not known until layout. Clicks
 * go to one optional callback, which receives the parent filter view.
 */
package com.dortefen.newcar.list.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.list.widget.CarListHeaderItemFilterView.Item
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class CarListHeaderItemFilterViewAdapter(
    private val parentView: CarListHeaderItemFilterView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list itself belongs to the adapter, but the Item objects in it are the caller's, so
     * setter changes also show in the caller's objects.
     */
    private val data = mutableListOf<Item>()
    private var onFilterViewEventCallback: OnFilterViewEventCallback? = null

    /**
     * A null list leaves the adapter empty.
     */
    fun setData(data: List<Item>?) {
        this.data.clear()
        if (data != null) {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun getData(): List<Item> {
        return data
    }

    /**
     * A linear scan that returns the first match. When nothing matches it returns null, and every
     * setter below then does nothing.
     */
    fun findItem(id: String): Pair<Int, Item>? {
        data.forEachIndexed { index, item ->
           if(item.id == id){
               return Pair(index, item)
           }
        }
        return null
    }

    /**
     * All four setters follow the same steps: change the one field, then call notifyItemChanged so
     * only that row is bound again.
     */
    fun setChecked(id: String, checked: Boolean) {
        findItem(id)?.let {
            it.second.checked = checked
            notifyItemChanged(it.first)
        }
    }

    fun setText(id: String, text: String) {
        findItem(id)?.let {
            it.second.text = text
            notifyItemChanged(it.first)
        }
    }

    fun setArrowDirection(id: String, direction: CarListArrowView.ArrowDirection) {
        findItem(id)?.let {
            it.second.arrowDirection = direction
            notifyItemChanged(it.first)
        }
    }

    fun setExtra(id: String, extra: String?) {
        findItem(id)?.let {
            it.second.extra = extra
            notifyItemChanged(it.first)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.newcar_carlist_filter_view_item,
            parent,
            false
        )
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = data[position]
            // A null text shows as an empty title.
            holder.title.text = item.text ?: ""
            // Limit the title to 80% of the item width once it has been laid out
            holder.itemView.post {
                // For example, an item 300 px wide limits the title to 240 px.
                holder.title.maxWidth = (holder.itemView.width * 0.8).toInt()
            }

            // This is posted so the height is measured first. At bind time, before layout, the
            // height can be 0, and the corners would come out square.
            holder.itemView.post {
                val height = holder.itemView.height
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.setColor(
                    Color.parseColor(
                    if (item.checked) {
                        "#11FF552E"
                    } else {
                        "#FFF6F6F6"
                    }
                ))
                drawable.setStroke(
                    ScreenUtil.dp2px(1f).toInt(),
                    Color.parseColor(
                        if (item.checked) {
                            "#FFFF552E"
                        } else {
                            "#FFF6F6F6"
                        }
                    )
                )
                // The eight values are the x and y radii of the four corners. Each is set to the
                // full height, for example 90 px, so the short ends are rounded as far as the size
                // allows.
                drawable.cornerRadii = floatArrayOf(height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat(), height.toFloat())
                holder.itemView.background = drawable
            }
            holder.arrow.setArrowDirection(item.arrowDirection)
            // The title and arrow colours follow the checked state. The line width is the same in
            // both branches.
            if (item.checked) {
                holder.title.setTextColor(Color.parseColor("#FFFF552E"))
                holder.arrow.setLineColor(Color.parseColor("#FFFF552E"))
                holder.arrow.setLineWidth(ScreenUtil.dp2px(1f).toInt())
            } else {
                holder.title.setTextColor(Color.parseColor("#FF333333"))
                holder.arrow.setLineColor(Color.parseColor("#FF333333"))
                holder.arrow.setLineWidth(ScreenUtil.dp2px(1f).toInt())
            }

            // The click reports the position and item from this bind. If no callback is
            // registered, nothing happens.
            holder.itemView.setOnClickListener {
                onFilterViewEventCallback?.onItemClick(parentView, position, item)
            }
        }
    }

    fun registerOnFilterViewEventCallback(callback: OnFilterViewEventCallback?) {
        // Passing null removes the current callback.
        onFilterViewEventCallback = callback
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The views are looked up once for each holder and reused every time it is bound.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val arrow: CarListArrowView = itemView.findViewById(R.id.view_arrow)
    }
}
