/*
 * Shows hot brands from an optional list of brand beans given at construction. A null list counts
 * as empty, so both counts report 0. Each row's holder wraps a freshly inflated hotbrand item
 * layout.
 */
package com.dortefen.newcar.selection.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.dortefen.newcar.base.rv.NewCarBaseRVAdapter
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrandItemBean
import com.dortefen.newcar.selection.viewholder.NewCarSelectionHotBrandItemVH

class NewCarSelectionHotBrandAdapter(var context: Context, var datas: List<NewCarHomeBrandItemBean>?) : NewCarBaseRVAdapter<NewCarHomeBrandItemBean, Unit, Unit, Unit>(context) {
    override fun getFeedItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun getFeedItem(position: Int): NewCarHomeBrandItemBean? {
        // When the list is null this returns null; when a list is present, an out-of-range
        // position throws from List.get.
        return datas?.get(position)
    }

    override fun getViewHolder(parent: ViewGroup?, viewType: Int): NewCarBaseVH<*> {
        // With no parent passed, the layout root gets no layout params from its XML attributes.
        val itemView = LayoutInflater.from(context).inflate(R.layout.newcar_item_selection_hotbrand_item, null as ViewGroup?)
        return NewCarSelectionHotBrandItemVH(itemView)
    }

    override fun getFeedItemViewType(position: Int): Int {
        return 7
    }
}
