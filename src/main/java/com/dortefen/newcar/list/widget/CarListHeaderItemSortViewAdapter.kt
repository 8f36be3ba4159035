/*
 * Renders the sort options and keeps the Item list they read from. setData replaces the whole list
 * and redraws every row. Each per-id setter finds an Item by id, changes that Item in place and
 * redraws only its row. Binding chooses the title colour and indicator image from the checked
 * state and draws a red oval badge for the number. Clicks are passed to the registered callback
 * together with the parent view. itemWidth has to be set before rows are created, because it is
 * applied when each row is inflated.
 */
package com.dortefen.newcar.list.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.list.widget.CarListHeaderItemSortView.Item

class CarListHeaderItemSortViewAdapter(private val parentView: CarListHeaderItemSortView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val list = mutableListOf<Item>()


    fun getData() = list

    /**
     * A null list leaves the adapter empty, with zero rows.
     */
    fun setData(data: List<Item>?) {
        list.apply {
            clear()
            data?.let { addAll(it) }
        }
        notifyDataSetChanged()
    }

    /**
     * Searches linearly and returns the first match with its index, so a later Item with the same
     * id is never reached; returns null when the id is absent.
     */
    fun findItem(id: String): Pair<Int, Item>? {
        for ((i, it) in list.withIndex()) {
            if (it.id == id) {
                return Pair(i, it)
            }
        }
        return null
    }

    /**
     * This setter, like the ones below, does nothing for an unknown id and changes the stored Item
     * rather than replacing it.
     */
    fun setChecked(id: String, checked: Boolean) {
        findItem(id)?.let {
            it.second.checked = checked
            notifyItemChanged(it.first)
        }
    }

    fun setIndicatorCheckedUrl(id: String, url: String?) {
        findItem(id)?.let {
            it.second.indicatorCheckedUrl = url
            notifyItemChanged(it.first)
        }
    }

    fun setIndicatorUncheckedUrl(id: String, url: String?) {
        findItem(id)?.let {
            it.second.indicatorUncheckedUrl = url
            notifyItemChanged(it.first)
        }
    }

    fun setNumber(id: String, num: String?) {
        findItem(id)?.let {
            it.second.number = num
            notifyItemChanged(it.first)
        }
    }

    fun setExtra(id: String, ex: String?) {
        findItem(id)?.let {
            it.second.extra = ex
            notifyItemChanged(it.first)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.newcar_carlist_sort_view_item, parent, false)
                        .apply {
                            // itemWidth is read at inflate time, so changing it later affects only
                            // rows created afterwards.
                            this.layoutParams.width = itemWidth
                        }
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                val item = list[position]
                holder.title.text = item.text ?: ""
                // A null URL for the current state makes the indicator INVISIBLE rather than GONE,
                // so the title keeps its position.
                if (item.checked) {
                    holder.title.setTextColor(Color.parseColor("#FFFF552E"))
                    holder.indicator.visibility = if (item.indicatorCheckedUrl != null) View.VISIBLE else View.INVISIBLE
                    holder.indicator.setImageURI(item.indicatorCheckedUrl)
                } else {
                    holder.title.setTextColor(Color.parseColor("#FF333333"))
                    holder.indicator.visibility = if (item.indicatorUncheckedUrl != null) View.VISIBLE else View.INVISIBLE
                    holder.indicator.setImageURI(item.indicatorUncheckedUrl)
                }
                // A new oval drawable is built on every bind.
                holder.layoutNumber.background = (GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(Color.parseColor("#FFFF0000"))
                })
                // Only null hides the badge, so an empty string still shows an empty red oval.
                holder.layoutNumber.visibility = if (item.number == null) View.INVISIBLE else View.VISIBLE
                holder.number.text = item.number
                // The listener is replaced on each bind, and the callback field is read at click
                // time, so a callback registered after binding still receives clicks.
                holder.itemView.setOnClickListener {
                    onSortViewEventCallback?.onItemClick(parentView, position, item)
                }
            }
        }
    }

    /**
     * Holds a single callback: registering replaces the previous one, and passing null stops click
     * delivery.
     */
    private var onSortViewEventCallback: OnSortViewEventCallback? = null

    fun registerOnSortViewEventCallback(callback: OnSortViewEventCallback?) {
        onSortViewEventCallback = callback
    }

    override fun getItemCount(): Int {
        return list.size
    }

    var itemWidth: Int = 0

    /**
     * Looks up the row's child views once per holder so that binding does not search for them
     * again.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val indicator: SimpleDraweeView = itemView.findViewById(R.id.img_indicator)
        val number: TextView = itemView.findViewById(R.id.tv_number)
        val layoutNumber: RelativeLayout = itemView.findViewById(R.id.layout_number)

    }
}
