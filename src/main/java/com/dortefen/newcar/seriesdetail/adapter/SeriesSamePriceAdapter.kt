/*
 * A plain RecyclerView adapter for same-price items that uses one layout per row. Each bind hands
 * the item and its position to SamePriceVH.onBindView. A null list gives a count of zero, so no
 * row is created or bound.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.SeriesSamePriceItemBean

class SeriesSamePriceAdapter(private val context: Context, private val list: List<SeriesSamePriceItemBean>?) : RecyclerView.Adapter<SamePriceVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SamePriceVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.newcar_same_price_item_layout, parent, false)
        return SamePriceVH(view)
    }

    override fun getItemCount(): Int = list?.size ?: 0

    override fun onBindViewHolder(holder: SamePriceVH, position: Int) {
        holder.onBindView(list?.get(position), position)
    }
}
