/*
 * Caches a row's picture and name views, looked up once by id at construction. Both filter
 * adapters reuse this holder, and either field stays null when the inflated layout lacks that id.
 */
package com.dortefen.newcar.home.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R

class NewCarFilterLevelVH(itemView: View) : BaseRecycleAdapter.BaseViewHolder(itemView) {

    var pic_iv: WubaDraweeView? = null
    var name_tv: TextView? = null

    init {
        pic_iv = itemView.findViewById(R.id.pic_iv)
        name_tv = itemView.findViewById(R.id.name_tv)
    }
}
