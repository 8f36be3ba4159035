/*
 * Row holder for the first row kind. It finds the tip text view once, when the holder is built.
 */
package com.dortefen.newcar.commonlib.adapter

import android.view.View
import android.widget.TextView

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R

class NewCarDatasTypeOneVH : BaseRecycleAdapter.BaseViewHolder {
    var tv_cartips : TextView? = null

    constructor(itemView: View) : super(itemView) {
        tv_cartips = itemView.findViewById(R.id.tv_cartips)
    }

}
