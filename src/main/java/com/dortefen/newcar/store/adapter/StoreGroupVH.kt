/*
 * Holds the views of one group header row in the expandable store list: its name, its count, an
 * expand icon and label, and a decor view. They are found once when the holder is created.
 */
package com.dortefen.newcar.store.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dortefen.newcar.commonlib.R

internal class StoreGroupVH(view: View) : NewCarExpandableAdapter.ViewHolder(view) {
    var vDecorator: View? = null
    var nameGroup: TextView? = null
    var numGroup: TextView? = null
    var ivSwitchGroup: ImageView? = null
    var tvSwitchGroup: TextView? = null

    init {
        nameGroup = itemView.findViewById(R.id.tv_store_parent_name)
        numGroup = itemView.findViewById(R.id.tv_store_parent_num)
        ivSwitchGroup = itemView.findViewById(R.id.iv_store_parent_expand)
        tvSwitchGroup = itemView.findViewById(R.id.tv_store_parent_expand)
        // Like the other lookups, vDecorator is null if the layout has no such id.
        vDecorator = itemView.findViewById(R.id.v_store_group_decor)
    }
}
