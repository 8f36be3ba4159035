/*
 * Backs a horizontal tab strip with a RecyclerView adapter over a private list of TabItem objects,
 * where each item's check flag marks the selected tab. Callers load tabs with setData, then change
 * selection by id or by index. Each change rewrites every flag and calls notifyDataSetChanged, so
 * all rows rebind and restyle. A tap on an unselected row selects it, then reports its position
 * and id to the registered callback.
 */
package com.dortefen.newcar.list.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class SeriesPhotoTabLayoutViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds references to the caller's TabItem objects, not copies, so selection changes flip
     * check on those same objects.
     */
    private val data = mutableListOf<CarListTabLayoutView.TabItem>()
    private var onTabLayoutEventCallback: OnTabLayoutEventCallback? = null

    fun setData(data: List<CarListTabLayoutView.TabItem>?) {
        this.data.clear()
        if (data != null) {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.newcar_carlist_tablayout_item,
                parent,
                false)
        try {
            val dm = DisplayMetrics()
            val activity = parent.context as Activity
            activity.windowManager.defaultDisplay.getMetrics(dm)
            val width = dm.widthPixels
            // Each tab gets one fifth of the display width, e.g. 1080 px gives 216 px tabs. If the
            // context is not an Activity, the cast throws, the error is caught and the layout's
            // own width stays.
            itemView.layoutParams.width = width / 5
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ItemViewHolder(itemView)
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = data[position]
            holder.title.text = item.des ?: ""
            holder.indicator.background = GradientDrawable().apply {
                setColor(Color.parseColor("#FFFF552E"))
                cornerRadius = ScreenUtil.dp2px(2f)
            }
            holder.setCheck(item.check)
            holder.itemView.setOnClickListener {
                if (!item.check) {
                    setCheckItemByIndex(position)
                    // Selection is updated before the callback runs, so getCheckTab inside the
                    // callback already returns the new tab.
                    onTabLayoutEventCallback?.onSelected(position, item.id)
                }
            }
        }

    }


    fun getCheckTabPosition(): Int? {
        var index: Int? = null
        for ((i, v) in data.withIndex()) {
            // Matches by id rather than by the flag, so the loop keeps the last index whose id
            // equals the checked tab's id, and returns null when nothing matches.
            if (v.id == getCheckTab()?.id) {
                index = i
            }
        }
        return index
    }



    fun getCheckTab(): CarListTabLayoutView.TabItem? {
        data.forEach {
            if (it.check) return it
        }
        return null
    }

    /**
     * 通过id设置选中
     */
    fun setCheckItem(id: String) {
        // Every item whose id equals the argument becomes checked and all others are cleared; an
        // unknown id leaves no tab selected.
        data.forEach { it.check = it.id == id }
        notifyDataSetChanged()
    }

    /**
     * 通过index设置选中
     */
    fun setCheckItemByIndex(index: Int) {
        // An index outside 0 until size unchecks every tab.
        data.forEachIndexed { i, item ->
            item.check = i == index
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val indicator: View = itemView.findViewById(R.id.indicator)
        fun setCheck(check: Boolean) {
            if (check) {
                title.typeface = Typeface.DEFAULT_BOLD
                title.textSize = 18f
            } else {
                title.typeface = Typeface.DEFAULT
                title.textSize = 14f
            }
            indicator.visibility = if (check) View.VISIBLE else View.GONE
        }
    }

    fun registerOnTabLayoutEventCallback(callback: OnTabLayoutEventCallback) {
        this.onTabLayoutEventCallback = callback
    }
}
