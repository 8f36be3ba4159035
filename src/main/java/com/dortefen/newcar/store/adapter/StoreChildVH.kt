/*
 * Holds the views of one child row in the expandable store list. It looks them up once, when the
 * holder is created, so binding code can reuse them each time the row is recycled.
 */
package com.dortefen.newcar.store.adapter

import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.widget.NewCarSlideImgView

internal class StoreChildVH(view: View) : NewCarExpandableAdapter.ViewHolder(view) {
    var titleChild: TextView? = null
    var swStatusChild: Switch? = null
    var desChild: TextView? = null
    var vpLayout: NewCarSlideImgView? = null
    var tvStatusChild: TextView? = null
    var priceChild: TextView? = null
    var priceRangeChild: TextView? = null
    var infoLayout: ConstraintLayout? = null

    /**
     * Each field stays null if the inflated layout has no view with that id, because findViewById
     * returns null in that case.
     */
    init {
        titleChild = itemView.findViewById<TextView?>(R.id.tv_store_child_title)
        swStatusChild = itemView.findViewById<Switch?>(R.id.sw_store_child_status)
        desChild = itemView.findViewById(R.id.tv_store_child_des)
        tvStatusChild = itemView.findViewById(R.id.tv_store_child_status)
        priceChild = itemView.findViewById(R.id.tv_store_child_price)
        priceRangeChild = itemView.findViewById(R.id.tv_store_child_price_range)
        // setBgGradient(false) is applied once here, so every child row starts with it before any
        // binding.
        vpLayout = itemView.findViewById<NewCarSlideImgView>(R.id.vp_store_child).apply { setBgGradient(false) }
        infoLayout = itemView.findViewById(R.id.cl_store_info)
    }
}
