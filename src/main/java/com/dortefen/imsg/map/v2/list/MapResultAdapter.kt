/*
 * Adapter that lists MapResultData entries as title, address and check-mark rows, or shows a
 * single placeholder row when the list is null or empty. Row clicks go to the function registered
 * through bindViewClick, with the bound position and entry. A partial update whose payload is one
 * of the two companion strings only redraws the check mark.
 */
package com.dortefen.imsg.map.v2.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.im.R
import com.dortefen.imsg.map.v2.viewmodel.MapResultData

class MapResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        /**
         * The view type is chosen for the whole list at once: TYPE_EMPTY whenever the list is null
         * or empty.
         */
        private const val TYPE_EMPTY = 0
        private const val TYPE_NORMAL = 1

        /**
         * Payload values that the three-argument onBindViewHolder compares against its first
         * payload to toggle only the check mark.
         */
        @JvmStatic
        val NOTIFY_ITEM_CHECKED = "notify_item_checked"

        @JvmStatic
        val NOTIFY_ITEM_UNCHECKED = "notify_item_unchecked"
    }

    /**
     * Read on every count and bind; assigning a new list does not refresh the view by itself, so a
     * notify call has to follow.
     */
    var list: List<MapResultData>? = null

    private var clickFun: ((Int, MapResultData) -> Unit)? = null

    fun bindViewClick(itemClickFun: (Int, MapResultData) -> Unit) {
        this.clickFun = itemClickFun
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == TYPE_EMPTY) {
            val emptyView = LayoutInflater.from(parent.context)
                .inflate(R.layout.im_item_map_location_empty, parent, false)
            // The placeholder needs no binding, so a bare anonymous holder is enough;
            // onBindViewHolder returns early for it because it is not a ViewHolder.
            object : RecyclerView.ViewHolder(emptyView) {}
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.im_item_map_location_address, parent, false)
            ViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ViewHolder) return
        val data = this.list?.get(position)
        data?.let {
            holder.bindData(data, position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        if (holder !is ViewHolder) return
        // Only the first payload is checked; a payload matching neither constant changes nothing
        // here.
        if (payloads.size >= 1) {
            if (payloads[0] == NOTIFY_ITEM_CHECKED) {
                holder.refreshCheckStatus(true)
            } else if (payloads[0] == NOTIFY_ITEM_UNCHECKED) {
                holder.refreshCheckStatus(false)
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    // An empty list still shows one placeholder item
    override fun getItemCount() = if (this.list.isNullOrEmpty()) 1 else list!!.size

    /**
     * Either every position is the placeholder or none is, matching getItemCount's single row for
     * an empty list.
     */
    override fun getItemViewType(position: Int) =
        if (this.list.isNullOrEmpty()) TYPE_EMPTY else TYPE_NORMAL


    inner class ViewHolder(var itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
        private val checkView: View = itemView.findViewById(R.id.checked)

        fun bindData(data: MapResultData, position: Int) {
            titleView.text = data.name
            subtitleView.text = data.address
            refreshCheckStatus(data.checked)
            // The listener is set again on every bind, so it holds the position and entry of the
            // latest bind.
            itemView.setOnClickListener {
                clickFun?.invoke(position, data)
            }
        }

        /**
         * A checked row gets the check drawable as background, and an unchecked row has its
         * background cleared to null.
         */
        fun refreshCheckStatus(checked: Boolean) {
            checkView.background =
                if (checked) {
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.im_location_result_checked
                    )
                } else {
                    null
                }
        }
    }

}
