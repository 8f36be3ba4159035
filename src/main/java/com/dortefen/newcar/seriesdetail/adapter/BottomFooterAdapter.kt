/*
 * Shows an optional one-line tip at the very bottom of the series list, reusing the loading footer
 * layout with its spinner icon hidden. The row exists only while the tip text is not blank.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R

/**
 * 最底部提示语的 adapter
 */
class BottomFooterAdapter(context: Context) :
    SeriesBaseAdapter<String, BottomFooterAdapter.TextHolder>(context) {

    private var tipText = ""

    /**
     * Notifies the list immediately, so setting a blank string removes the row and setting a
     * non-blank one adds it.
     */
    override fun setAdapetrData(data: String) {
        tipText = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_wb_base_ui_loading_footer, parent, false)
        return TextHolder(view)
    }


    override fun getItemCount(): Int {
        // An empty or whitespace-only tip yields no row at all.
        return if (tipText.isNotBlank()) 1 else 0
    }

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        // The layout params are replaced on every bind so that the footer spans the full width and
        // wraps its height.
        holder.itemView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        holder.loadingIcon.visibility = View.GONE
        holder.textView.text = tipText
    }

    override fun setAdapterType(): String {
        return "bottom_footer"
    }

    inner class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val loadingIcon: View = itemView.findViewById(R.id.wb_base_ui_iv_rotate_img)
        val textView: TextView = itemView.findViewById(R.id.wb_base_ui_iv_rotate_tips)
    }
}
