/*
 * Supplies ad items from the mutable datas list to the base adapter, which asks for counts, items,
 * view types and holders through these overrides. Every position reports the same view type and
 * gets a new NewCarSelectionAdItemVH built from the stored context.
 */
package com.dortefen.newcar.selection.adapter

import android.content.Context
import android.view.ViewGroup

import com.dortefen.newcar.base.rv.NewCarBaseRVAdapter
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.selection.bean.NewCarSelectionAd
import com.dortefen.newcar.selection.viewholder.NewCarSelectionAdItemVH

class NewCarSelectionAdAdapter(var context: Context) :
    NewCarBaseRVAdapter<NewCarSelectionAd, Unit, Unit, Unit>(context) {

    var datas = arrayListOf<NewCarSelectionAd>()

    override fun getFeedItemCount(): Int {
        return datas.size
    }

    override fun getFeedItem(position: Int): NewCarSelectionAd? {
        // Positions at or past datas.size yield null instead of an index exception.
        if (position >= getFeedItemCount()) return null
        return datas[position]
    }

    override fun getViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): NewCarBaseVH<*> {
        return NewCarSelectionAdItemVH(context)
    }

    override fun getFeedItemViewType(position: Int): Int {
        return 7
    }

}
