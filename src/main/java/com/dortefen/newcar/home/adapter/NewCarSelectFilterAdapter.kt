/*
 * Shows the chosen filter conditions as a horizontal list of names, one TextView per
 * NewCarFilterItem.
 */
package com.dortefen.newcar.home.adapter

import android.content.Context
import android.widget.TextView

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.data.bean.NewCarFilterItem

/**
 *
 * 已选筛选条件的adapter
 */

class NewCarSelectFilterAdapter(context: Context?, datas: List<NewCarFilterItem>?) :
    BaseRecycleAdapter<NewCarFilterItem>(context, datas){
    override fun getLayoutId(): Int {
        return R.layout.newcar_select_filter_item_layout
    }

    override fun bindData(holder: BaseViewHolder?, item: NewCarFilterItem?, position: Int) {
        // A holder or view that is missing leaves the row untouched; a null item sets an empty
        // text.
        val nameTv = holder?.getView(R.id.tv_item_name) as TextView?
        nameTv?.text = item?.name
    }

    /**
     * Returning false lays the list out horizontally.
     */
    override fun isVertical(): Boolean {
        return false
    }


}
