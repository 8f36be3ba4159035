/*
 * Holds the button of the trailing "more" row, found once when the holder is created.
 */
package com.dortefen.newcar.store.adapter

import android.view.View
import android.widget.Button
import com.dortefen.newcar.commonlib.R

internal class StoreMoreVH(view: View) : NewCarExpandableAdapter.ViewHolder(view) {

    var btMoreChild: Button? = null

    init {
        btMoreChild = itemView.findViewById(R.id.bt_store_child_more)
    }
}
