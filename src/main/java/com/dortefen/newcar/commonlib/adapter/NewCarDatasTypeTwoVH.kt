/*
 * Row holder for the second row kind. It caches three text views found once at construction. Each
 * stays null if the layout lacks its id, so the binding code uses safe calls.
 */
package com.dortefen.newcar.commonlib.adapter

import android.view.View
import android.widget.TextView

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R

class NewCarDatasTypeTwoVH : BaseRecycleAdapter.BaseViewHolder {
    var tvCarxing : TextView? = null
    var tvCarprice : TextView? = null
    var tvSuggestprice : TextView? = null

    constructor(itemView: View) : super(itemView) {
        tvCarxing = itemView.findViewById(R.id.tv_carxing)
        tvCarprice = itemView.findViewById(R.id.tv_carprice)
        tvSuggestprice = itemView.findViewById(R.id.tv_suggestprice)
    }

}
