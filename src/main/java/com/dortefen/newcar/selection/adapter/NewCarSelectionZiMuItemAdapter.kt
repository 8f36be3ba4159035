/*
 * Lists brand beans from the datas list, which starts as null, so no rows show until a caller
 * assigns a list. Every row gets a NewCarSelectionZiMuItemItemVH built with the context and
 * parent.
 */
package com.dortefen.newcar.selection.adapter

import android.content.Context
import android.view.ViewGroup

import com.dortefen.newcar.base.rv.NewCarBaseRVAdapter
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrandItemBean
import com.dortefen.newcar.selection.viewholder.NewCarSelectionZiMuItemItemVH

class NewCarSelectionZiMuItemAdapter(var context: Context) :
    NewCarBaseRVAdapter<NewCarHomeBrandItemBean, Unit, Unit, Unit>(context) {

    var datas: ArrayList<NewCarHomeBrandItemBean>? = null
    override fun getFeedItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun getItemCount(): Int {
        // Reads getFeedItemCount through Kotlin property syntax, so a null datas gives 0 rows.
        return feedItemCount
    }

    override fun getFeedItem(position: Int): NewCarHomeBrandItemBean? {
        return datas?.get(position)
    }
    override fun getViewHolder(parent: ViewGroup?, viewType: Int): NewCarBaseVH<*> {
        return NewCarSelectionZiMuItemItemVH(context, parent)
    }

    override fun getFeedItemViewType(position: Int): Int {
        return 7
    }

}
