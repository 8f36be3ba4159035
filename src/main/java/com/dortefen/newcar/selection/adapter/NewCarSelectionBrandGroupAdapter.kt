/*
 * Feeds price-area beans from the mutable datas list to the base adapter as a list with one view
 * type. Every row gets a NewCarSelectionBrandGroupItemVH created from the stored context.
 */
package com.dortefen.newcar.selection.adapter

import android.content.Context
import android.view.ViewGroup

import com.dortefen.newcar.base.rv.NewCarBaseRVAdapter
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.selection.bean.NewCarSelectionPriceAreaBean
import com.dortefen.newcar.selection.viewholder.NewCarSelectionBrandGroupItemVH

class NewCarSelectionBrandGroupAdapter(var context: Context) :
    NewCarBaseRVAdapter<NewCarSelectionPriceAreaBean, Unit, Unit, Unit>(context) {

    var datas = arrayListOf<NewCarSelectionPriceAreaBean>()
    override fun getFeedItemCount(): Int {
        return datas.size
    }

    override fun getItemCount(): Int {
        // Counts datas directly, giving the same result as getFeedItemCount.
        return datas.size
    }
    override fun getFeedItem(position: Int): NewCarSelectionPriceAreaBean? {
        // Positions at or beyond the end return null instead of throwing.
        if (position >= getFeedItemCount()) return null
        return datas[position]
    }

    override fun getViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): NewCarBaseVH<*> {
        return NewCarSelectionBrandGroupItemVH(context)
    }


    override fun getFeedItemViewType(position: Int): Int {
       return 7
    }

}
