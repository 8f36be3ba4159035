/*
 * Shows a list of tab items as rounded cards, with at most one card drawn in the checked style
 * when the selection is set by index. The selection is not stored in the adapter: it is the check
 * flag on each item. The set-check methods rewrite every flag and then rebind all rows. Tapping an
 * unchecked row first moves the selection to that row and then reports its position and id to the
 * registered callback.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class SeriesNavigationViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only by setData. binding, getCheckTab and the set-check methods all read or write the
     * check flags of these items.
     */
    private val data = mutableListOf<SeriesNavigationView.TabItem>()
    /**
     * Only one callback is held, so registering again replaces the previous one.
     */
    private var onNavigationViewEventCallback: OnNavigationViewEventCallback? = null

    /**
     * Null empties the list. The list is redrawn either way.
     */
    fun setData(data: List<SeriesNavigationView.TabItem>?) {
        this.data.clear()
        data?.let {
            this.data.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.newcar_series_navigation_view_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = data[position]
            holder.title.text = item.des ?: ""
            // This base background is always replaced by setCheck on the next step, so the final
            // look of a row comes from setCheck.
            holder.itemLayout.background = GradientDrawable().apply {
                setColor(Color.parseColor("#FFFFFFFF"))
                cornerRadius = ScreenUtil.dp2px(6f)
            }
            holder.setCheck(item.check)
            // Tapping the already-checked row does nothing. Flags are rewritten before the
            // callback runs, so the callback sees the new tab through getCheckTab. The position is
            // the one captured when the row was bound.
            holder.itemView.setOnClickListener {
                if (!item.check) {
                    setCheckItemByIndex(position)
                    onNavigationViewEventCallback?.onSelected(position, item.id)
                }
            }
        }
    }

    // Returns the last index whose id matches the checked tab's id
    fun getCheckTabPosition(): Int? {
        // Returns null when no item matches. For example, ids [a, b, a] with the middle item
        // checked give 1, and with the last item checked give 2.
        var position: Int? = null
        data.forEachIndexed { index, item ->
            if (item.id == getCheckTab()?.id) {
                position = index
            }
        }
        return position
    }

    /**
     * The first checked item in list order, or null.
     */
    fun getCheckTab(): SeriesNavigationView.TabItem? {
        return data.find { it.check }
    }

    /**
     * Every item whose id equals id becomes checked, so duplicate ids leave several checked. An id
     * that is not in the list unchecks all items.
     */
    fun setCheckItem(id: String) {
        data.forEach { it.check = it.id == id }
        notifyDataSetChanged()
    }

    /**
     * A position outside 0 until size unchecks all items.
     */
    fun setCheckItemByIndex(position: Int) {
        data.forEachIndexed { index, item -> item.check = (index == position) }
        notifyDataSetChanged()
    }

    fun setAllUnChecked() {
        data.forEach { it.check = false }
        notifyDataSetChanged()
    }

    fun registerOnNavigationViewEventCallback(callback: OnNavigationViewEventCallback) {
        this.onNavigationViewEventCallback = callback
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.item_layout)

        /**
         * Checked rows get bold text on a filled rounded card. Unchecked rows get plain grey text
         * on the base card. A new drawable is built on each call.
         */
        fun setCheck(check: Boolean) {
            if (check) {
                title.typeface = Typeface.DEFAULT_BOLD
                title.setTextColor(Color.parseColor("#FFFFFFFF"))
                itemLayout.background = GradientDrawable().apply {
                    setColor(Color.parseColor("#FFFF552E"))
                    cornerRadius = ScreenUtil.dp2px(6f)
                }
            } else {
                title.typeface = Typeface.DEFAULT
                title.setTextColor(Color.parseColor("#FF666666"))
                itemLayout.background = GradientDrawable().apply {
                    setColor(Color.parseColor("#FFFFFFFF"))
                    cornerRadius = ScreenUtil.dp2px(6f)
                }
            }
        }
    }
}
