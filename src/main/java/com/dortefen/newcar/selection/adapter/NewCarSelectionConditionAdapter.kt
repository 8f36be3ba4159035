/*
 * Feeds the condition list to the base adapter: both counts are the list size, items are read by
 * position, and every row shares one view type and holder.
 */
package com.dortefen.newcar.selection.adapter

import android.content.Context
import android.view.ViewGroup

import com.dortefen.newcar.base.rv.NewCarBaseRVAdapter
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.commonlib.bean.NewCarPriceRangeItemBean
import com.dortefen.newcar.selection.viewholder.NewCarSelectionConditionItemVH

/**
 * The condition grid: one NewCarSelectionConditionItemVH per price range or level.
 */
class NewCarSelectionConditionAdapter(var context: Context, var datas: List<NewCarPriceRangeItemBean>) :
    NewCarBaseRVAdapter<NewCarPriceRangeItemBean, Unit, Unit, Unit>(context) {

    override fun getFeedItemCount(): Int {
        return datas.size
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun getFeedItem(position: Int): NewCarPriceRangeItemBean? {
        // getOrNull returns null for a position past the list instead of throwing.
        return datas.getOrNull(position)
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): NewCarBaseVH<*> {
        return NewCarSelectionConditionItemVH(context, parent)
    }

    override fun getFeedItemViewType(position: Int): Int {
        // One fixed type for all rows; 7 lies outside the selection enum's values 1 to 5.
        return 7
    }
}
