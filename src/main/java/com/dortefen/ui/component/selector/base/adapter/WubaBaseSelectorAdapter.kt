/*
 * RecyclerView adapter base that owns its own copy of the item list and a single-or-multi
 * selection flag, and leaves view creation to createHolder and binding to each holder's
 * bindHolder. onCreateViewHolder attaches one click handler per holder, which looks up the clicked
 * item by its current adapter position. onBindViewHolder passes the selection flag through on
 * every bind.
 */
package com.dortefen.ui.component.selector.base.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class WubaBaseSelectorAdapter<T>(protected var mContext: Context) : RecyclerView.Adapter<WubaBaseSelectorAdapter.WubaSelectorBaseHolder<T>>() {
    private var isMultiSelector: Boolean = false

    protected var mDataList: MutableList<T> = mutableListOf()
    private var onItemClickListener: OnItemClickListener<T>? = null

    internal fun setMultiSelector(isMultiSelector: Boolean?) {
        this.setMultiSelector(isMultiSelector, true)
    }

    internal fun setMultiSelector(isMultiSelector: Boolean?, isNotifyDateSetChanged: Boolean) {
        // Null counts as single selection. Passing false for the notify flag lets a caller combine
        // this with setDataList and refresh only once.
        this.isMultiSelector = isMultiSelector ?: false
        if (isNotifyDateSetChanged) {
            notifyDataSetChanged()
        }
    }

    fun setDataList(dataList: List<T>?) {
        this.setDataList(dataList, true)
    }

    open fun setDataList(dataList: List<T>?, isNotifyDateSetChanged: Boolean) {
        // The adapter keeps its own list, so later changes to the caller's list are not seen, and
        // a null argument leaves the adapter empty.
        mDataList.clear()
        dataList?.let {
            mDataList.addAll(it)
        }
        if (isNotifyDateSetChanged) {
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WubaSelectorBaseHolder<T> {
        val holder = createHolder(parent, viewType)
        holder.itemView.setOnClickListener {
            // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder is being removed
            // or is not yet laid out, so clicks in that state are dropped.
            if (holder.adapterPosition >= 0) {
                onItemClickListener?.onItemClick(holder.itemView, mDataList[holder.adapterPosition], holder.adapterPosition)
            }
        }
        return holder
    }

    abstract fun createHolder(parent: ViewGroup, viewType: Int): WubaSelectorBaseHolder<T>

    override fun onBindViewHolder(holder: WubaSelectorBaseHolder<T>, position: Int) {
        holder.bindHolder(mDataList[position], position, isMultiSelector)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        this.onItemClickListener = listener
    }

    abstract class WubaSelectorBaseHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal abstract fun bindHolder(bean: T, position: Int, isMultiSelector: Boolean)
    }

    interface OnItemClickListener<in T> {
        fun onItemClick(view: View, data: T, position: Int)
    }
}
