/*
 * Binds a list of browsing-history items to pill-shaped text chips and reports clicks to a
 * registered callback. setItems fills the adapter's own list, and onBindViewHolder reads from that
 * list both for the text and when a click happens.
 */
package com.dortefen.newcar.home.widget

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R

class NewCarBrowsingHistoryViewAdapter :
    RecyclerView.Adapter<NewCarBrowsingHistoryViewAdapter.TagViewHolder>() {

    private var listener: OnBrowsingHistoryViewCallback? = null

    private val items = mutableListOf<NewCarBrowsingHistoryView.Item>()

    /**
     * Clears the list before copying the new items, so passing null empties the list;
     * notifyDataSetChanged then rebinds every row.
     */
    fun setItems(items: List<NewCarBrowsingHistoryView.Item>?) {
        this.items.clear()
        items?.let { this.items.addAll(items) }
        notifyDataSetChanged()
    }

    fun registerBrowsingHistoryViewCallback(listener: OnBrowsingHistoryViewCallback?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_home_browsing_history_item, parent, false)

        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        holder.textView.text = items[position].text
        // 做一个圆角，并设置背景色
        holder.textView.post {
            // This runs after the post, once layout has given the view a height; a radius of half
            // that height rounds the ends fully, e.g. a height of 60px gives 30px corners.
            holder.textView.background =
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(ColorStateList.valueOf(Color.parseColor("#FFF5F6F7")))
                    cornerRadius = holder.textView.height / 2F
                }
        }

        // The listener captures the position from bind time, so the bounds check skips clicks made
        // after the list shrank. With no callback registered, a click does nothing.
        holder.itemView.setOnClickListener {
            if (position < 0 || position >= items.size) {
                return@setOnClickListener
            }
            listener?.onClickItem(position, items[position])
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }


    class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tvItem)
    }
}
