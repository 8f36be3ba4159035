/*
 * Binds ColorItem entries to swatch rows and keeps the selection by rewriting every item's check
 * flag. The adapter copies the list into its own, but the items are the caller's objects, so check
 * changes show through them. A tap on an unchecked row checks it by position, redraws every row,
 * then passes the position and type to the registered callback. A tap on the checked row does
 * nothing.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.R

class SeriesPhotoSelectColorViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val data = mutableListOf<SeriesPhotoSelectColorView.ColorItem>()

    /**
     * A null list empties the adapter. In either case every row is redrawn.
     */
    fun setData(data: List<SeriesPhotoSelectColorView.ColorItem>?) {
        this.data.clear()
        data?.let {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.newcar_series_photo_view_color_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = data[position]
            holder.desText.text = item.des ?: ""
            holder.colorView.innerCircleSectionColors = item.section
            holder.colorView.setCheck(item.check)

            // The else branch clears the image so that a recycled row does not keep the previous
            // item's cover.
            if (item.coverBitmap != null) {
                holder.colorCoverView.setImageBitmap(item.coverBitmap)
            } else {
                holder.colorCoverView.setImageBitmap(null)
            }

            holder.itemView.setOnClickListener {
                if (!item.check) {
                    setCheckColor(position)
                    onColorItemClickCallback?.onSelected(position, item.type)
                }
            }
        }
    }

    /**
     * Returns the first checked item. Returns null when none is checked or the list is empty.
     */
    fun getCheckColor(): SeriesPhotoSelectColorView.ColorItem? {
        return data.firstOrNull { it.check }
    }

    /**
     * Checks each item whose type equals colorType and unchecks the rest. With no match every item
     * ends up unchecked. The click callback is not called.
     */
    fun setCheckColor(colorType: String) {
        data.forEachIndexed { index, item ->
            item.check = item.type == colorType
        }
        notifyDataSetChanged()
    }

    /**
     * Used by row taps. For example, with three items and position 1 the flags become false, true,
     * false.
     */
    private fun setCheckColor(position: Int) {
        data.forEachIndexed { index, item ->
            item.check = index == position
        }
        notifyDataSetChanged()
    }

    /**
     * Only one callback is kept. Registering again replaces it.
     */
    private var onColorItemClickCallback: OnColorItemClickCallback? = null
    fun registerOnColorItemClickCallback(callback: OnColorItemClickCallback) {
        onColorItemClickCallback = callback
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val desText: TextView = itemView.findViewById(R.id.desText)
        val colorView: SeriesPhotoSelectColorDot = itemView.findViewById(R.id.colorView)
        val colorCoverView: ImageView = itemView.findViewById(R.id.colorCoverView)
    }
}
