/*
 * Binds TabItem entries to tab rows. The checked tab shows bold text and a visible rounded
 * indicator; the others use the normal typeface and hide the indicator. Selection lives in each
 * item's check flag, and both setters rewrite every flag and redraw the whole list. A tap on an
 * unchecked tab selects it by index, then reports the position and type to the registered
 * callback, in that order.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class SeriesPhotoTabLayoutViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val data = mutableListOf<SeriesPhotoTabLayoutView.TabItem>()

    fun setData(data: List<SeriesPhotoTabLayoutView.TabItem>?) {
        this.data.clear()
        data?.let {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.newcar_series_photo_tablayout_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = data[position]
            holder.title.text = item.des ?: ""
            // A new drawable is built on every bind: a solid fill with a 2 dp corner radius,
            // converted to pixels by ScreenUtil.
            holder.indicator.background = GradientDrawable().apply {
                setColor(Color.parseColor("#FFFF552E"))
                cornerRadius = ScreenUtil.dp2px(2.toFloat())
            }
            // Called on every bind so that a recycled row resets both its typeface and its
            // indicator visibility.
            holder.setCheck(item.check)

            holder.itemView.setOnClickListener {
                if (!item.check) {
                    setCheckItemByIndex(position)
                    onTabItemClickCallback?.onSelected(position, item.type)
                }
            }
        }
    }

    /**
     * Gets the checked tab, then scans for items of the same type. If several items share that
     * type, the last index wins. When nothing is checked, the type is null and never matches, so
     * null is returned.
     */
    fun getCheckTabPosition(): Int? {
        var position: Int? = null
        data.forEachIndexed { index, item ->
            if (item.type == getCheckTab()?.type) {
                position = index
            }
        }
        return position
    }

    fun getCheckTab(): SeriesPhotoTabLayoutView.TabItem? {
        return data.firstOrNull { it.check }
    }

    /**
     * Checks every item whose type equals type. An unknown type unchecks all tabs. No callback
     * fires.
     */
    fun setCheckItem(type: String) {
        data.forEachIndexed { index, item ->
            item.check = item.type == type
        }
        notifyDataSetChanged()
    }

    /**
     * Also used by row taps. An out-of-range position unchecks every tab. For example, with four
     * tabs, position 2 gives false, false, true, false.
     */
    fun setCheckItemByIndex(position: Int) {
        data.forEachIndexed { index, item ->
            item.check = index == position
        }
        notifyDataSetChanged()
    }

    /**
     * Holds at most one callback. A later registration replaces it.
     */
    private var onTabItemClickCallback: OnTabItemClickCallback? = null
    fun registerOnTabItemChangeCallback(callback: OnTabItemClickCallback) {
        onTabItemClickCallback = callback
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val indicator: View = itemView.findViewById(R.id.indicator)

        /**
         * GONE rather than INVISIBLE, so the indicator of an unchecked row takes up no layout
         * space.
         */
        fun setCheck(check: Boolean) {
            if (check) {
                title.typeface = Typeface.DEFAULT_BOLD
                indicator.visibility = View.VISIBLE
            } else {
                title.typeface = Typeface.DEFAULT
                indicator.visibility = View.GONE
            }
        }
    }
}
