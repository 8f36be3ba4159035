/*
 * Shows filter items as rows with a picture and a name, where the name view's selected state
 * follows each item's selected flag. unSelectAll clears the flag on every item after the first and
 * redraws the list.
 */
package com.dortefen.newcar.home.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.viewholder.NewCarFilterLevelVH
import com.dortefen.newcar.home.data.bean.NewCarFilterItem

class NewCarFilterLevelAdapter(context: Context, datas: List<NewCarFilterItem>?) : BaseRecycleAdapter<NewCarFilterItem>(context, datas) {

    override fun getLayoutId(): Int = R.layout.newcar_filter_level_item


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return NewCarFilterLevelVH(view)
    }

    override fun bindData(holder: BaseViewHolder, t: NewCarFilterItem?, position: Int) {
        val vh = holder as NewCarFilterLevelVH
        t?.let {
            vh.pic_iv?.setImageURL(it.pic)
            vh.name_tv?.setText(it.name)
            // setSelected lets the layout style the name by selected state, so a row follows its
            // item's flag on each rebind.
            vh.name_tv?.setSelected(it.selected)
        }

    }

    // The first item is left untouched
    fun unSelectAll(){
        // An empty or one-item list gives an empty range, yet notifyDataSetChanged still runs and
        // rebinds all rows.
        for (i in 1 until datas.size){
            getItem(i).selected = false
        }
        notifyDataSetChanged()
    }


}
