/*
 * Adapter for SeriesKVTableView in which index 0 is always a fixed header item and the caller's
 * items follow. The header row gets a tinted background with rounded top corners. The divider is
 * hidden on rows 0 and 1 and shown from row 2 on. setData rebuilds the whole list and sends a full
 * change notification.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil

class SeriesKVTableViewAdapter(private val context: Context) : RecyclerView.Adapter<SeriesKVTableViewAdapter.ViewHolder>() {

    /**
     * The header item is added at construction, so before any setData call the table shows the
     * header row alone.
     */
    private val data = mutableListOf<SeriesKVTableView.Item>(SeriesKVTableView.Item("项目", "描述"))

    @SuppressLint("NotifyDataSetChanged")
    fun setData(dataList: List<SeriesKVTableView.Item>?) {
        // Clearing and then adding the header again keeps the header at index 0; a null or empty
        // list leaves one row, so getItemCount returns 1.
        data.clear()
        data.add(SeriesKVTableView.Item("项目", "描述"))
        dataList?.takeIf { it.isNotEmpty() }?.let {
            data.addAll(it)
        }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val key: TextView = itemView.findViewById(R.id.key)
        val value: TextView = itemView.findViewById(R.id.value)
        val line: View = itemView.findViewById(R.id.line)
        /**
         * The layout's own background is captured once per holder so it can be restored when a
         * recycled holder is bound to another position.
         */
        val defaultBackground: Drawable? = itemView.background
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.newcar_series_kv_table_view_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.key.text = item.key
        holder.value.text = item.value

        // The default background is restored first, because a holder that once showed the header
        // may be rebound to a data row and would otherwise keep the header drawable.
        holder.itemView.background = holder.defaultBackground
        when (position) {
            0 -> {
                holder.line.visibility = View.GONE
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // Only the first four radii, the top-left and top-right pairs, are 6dp, so the
                    // header matches the table's rounded border and stays square at the bottom.
                    cornerRadii = floatArrayOf(
                        ScreenUtil.dp2px(6f).toFloat(),
                        ScreenUtil.dp2px(6f).toFloat(),
                        ScreenUtil.dp2px(6f).toFloat(),
                        ScreenUtil.dp2px(6f).toFloat(),
                        0f, 0f, 0f, 0f
                    )
                    setStroke(ScreenUtil.dp2px(0.5f).toInt(), Color.parseColor("#EAEAEA"))
                    setColor(Color.parseColor("#F8F9FC"))
                }
                holder.itemView.background = drawable
            }

            // The first data row sits right under the header and has no divider. With three items,
            // rows 0 and 1 hide the line and rows 2 and 3 show it.
            1 -> holder.line.visibility = View.GONE
            else -> holder.line.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
