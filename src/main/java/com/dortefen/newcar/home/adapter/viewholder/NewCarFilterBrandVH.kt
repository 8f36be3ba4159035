/*
 * Holds a brand row's select button, brand picture, brand text and name views, each looked up once
 * by id when the holder is built.
 */
package com.dortefen.newcar.home.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R

class NewCarFilterBrandVH(itemView: View) : BaseRecycleAdapter.BaseViewHolder(itemView) {

    var brand_iv: WubaDraweeView? = null
    var brand_tv: TextView? = null
    var name_tv: TextView? = null
    var select_btn: View? = null

    /**
     * findViewById returns null when the layout lacks an id, so each field stays nullable and
     * callers use safe calls.
     */
    init {
        select_btn = itemView.findViewById(R.id.select_btn)
        brand_iv = itemView.findViewById(R.id.brand_iv)
        brand_tv = itemView.findViewById(R.id.brand_tv)
        name_tv = itemView.findViewById(R.id.name_tv)
    }
}
