/*
 * Binds a fixed list of strings into RecyclerView rows, one tag per row, each drawn in the given
 * text colour with its background filled in the given colour.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.R

class TagAdapter(
    private val tags: List<String>,
    val textColor: Int,
    val bgColor: Int

) : RecyclerView.Adapter<TagAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_layout_dealer_item_tag, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tagTextView.text = tags[position]
        holder.tagTextView.setTextColor(textColor)
        // Requires the tag layout's background to be a GradientDrawable; the cast throws
        // otherwise.
        holder.tagTextView.background.let {
            (it as GradientDrawable).setColor(bgColor)
        }
    }

    override fun getItemCount(): Int = tags.size

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The inflated layout's root must itself be a TextView, since the view is cast directly.
         */
        val tagTextView: TextView = view as TextView
    }
}
