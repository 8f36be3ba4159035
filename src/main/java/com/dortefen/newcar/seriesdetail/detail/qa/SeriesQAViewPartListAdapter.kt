/*
 * The adapter behind SeriesQAViewPartList. It holds its own copy of the items and inflates one
 * list-item layout per holder. It fills each holder's que and ans texts and leading image from the
 * item at that position, and setData replaces the whole list and rebinds.
 */
package com.dortefen.newcar.seriesdetail.detail.qa

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.dortefen.newcar.commonlib.R

class SeriesQAViewPartListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var data: MutableList<SeriesQAViewPartList.Item> = mutableListOf()

    /**
     * A null list clears the adapter to zero items instead of failing. Any other list is copied
     * element by element, so later changes to the caller's list are not seen.
     */
    fun setData(data: List<SeriesQAViewPartList.Item>?) {
        this.data.clear()
        if (data != null) {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.newcar_series_qa_view_list_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder returns only ItemViewHolder, so this check always passes; it exists
        // for the cast.
        if (holder is ItemViewHolder) {
            val item = data[position]
            holder.que.text = item.que
            holder.ans.text = item.ans
            holder.ivLeadingImg.setImageURI(item.leadingImgUrl)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivLeadingImg: SimpleDraweeView = itemView.findViewById(R.id.iv_leading)
        val que: TextView = itemView.findViewById(R.id.que)
        val ans: TextView = itemView.findViewById(R.id.ans)
    }
}
