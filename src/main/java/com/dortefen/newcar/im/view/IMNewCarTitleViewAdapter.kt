/*
 * Adapter that turns a list of TitleItem into cells, each showing a text label and an image loaded
 * from the item's url. setData replaces the whole list and redraws everything. A click on a cell
 * reports its position and item to the one registered OnItemClickCallback.
 */
package com.dortefen.newcar.im.view

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.commonlib.R

class IMNewCarTitleViewAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val data: MutableList<IMNewCarTitleView.TitleItem> = mutableListOf()
    private var onItemClickCallback: OnItemClickCallback? = null

    fun setData(data: List<IMNewCarTitleView.TitleItem>?){
        this.data.clear()
        // A null list is treated as empty, so passing null clears the strip.
        this.data.addAll(data ?: listOf())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.newcar_im_titleview_item, parent, false)
        try {
            val metrics = DisplayMetrics()
            ((parent.context) as Activity).windowManager
                .defaultDisplay
                .getMetrics(metrics)
            val screenWidth = metrics.widthPixels
            // Each cell gets a quarter of the display width: 1080 px gives 270 px, so four cells
            // fit across. If the parent context is not an Activity, the cast throws, the error is
            // caught, and the inflated width is kept.
            view.layoutParams.width = screenWidth / 4
        }catch (e: Exception){
            e.printStackTrace()
        }
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ItemViewHolder){
            val item = data[position]
            holder.title.text = item.des ?: ""
            holder.img.setImageURI(item.url)
            holder.itemView.setOnClickListener {
                onItemClickCallback?.onClick(position, item)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun registerOnTabItemChangeCallback(callback: OnItemClickCallback){
        // Only one callback is held, so registering again replaces the previous one.
        this.onItemClickCallback = callback
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val img: SimpleDraweeView = itemView.findViewById(R.id.img)
    }
}
