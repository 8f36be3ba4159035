/*
 * Binds SeriesProblemView.Item entries to rows that each show a text, an image and a grey
 * right-pointing arrow, and reports row taps to an optional listener. setData replaces the whole
 * list. The listener is stored on its own, so it survives data changes.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.commonlib.R

class SeriesProblemViewAdapter : RecyclerView.Adapter<SeriesProblemViewAdapter.ViewHolder>() {
    private var clickListener: SeriesProblemView.OnItemClickListener? = null
    private val data = mutableListOf<SeriesProblemView.Item>()

    // 设置数据
    fun setData(data: List<SeriesProblemView.Item>?) {
        // The adapter copies the items into its own list, so a null list just empties it, and
        // notifyDataSetChanged rebinds every row.
        this.data.clear()
        if (data != null) {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_series_problem_view_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        holder.value.text = item.des
        // Arrow color and direction are set again on every bind, whatever row a recycled holder
        // showed before.
        holder.seriesArrowView.setLineColor(Color.parseColor("#999999"))
        holder.seriesArrowView.setArrowDirection(SeriesArrowView.ArrowDirection.RIGHT)
        holder.itemLeadingImage.setImageURI(item.leadingImgUrl)

        // The position is captured at bind time, but clickListener is read at tap time, so a
        // listener set after binding still receives the clicks.
        holder.itemView.setOnClickListener {
            clickListener?.onItemClick(position)
        }
    }

    override fun getItemCount() = data.size

    // 设置item点击监听
    fun setOnItemClickListener(listener: SeriesProblemView.OnItemClickListener) {
        this.clickListener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val value: TextView = itemView.findViewById(R.id.value)
        val seriesArrowView: SeriesArrowView = itemView.findViewById(R.id.seriesArrowView);
        val itemLeadingImage: SimpleDraweeView = itemView.findViewById(R.id.iv_leading);
    }
}
