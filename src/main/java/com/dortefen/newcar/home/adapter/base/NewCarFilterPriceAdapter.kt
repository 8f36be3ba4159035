/*
 * Binds filter items as name-only rows whose selected flag sets both the name view's selected
 * state and its text colour. It reuses the level view holder and touches only its name view.
 * unSelectAll lets a caller keep one position's flag while every other item is deselected.
 */
package com.dortefen.newcar.home.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.viewholder.NewCarFilterLevelVH
import com.dortefen.newcar.home.data.bean.NewCarFilterItem

class NewCarFilterPriceAdapter(context: Context, datas: List<NewCarFilterItem>?) : BaseRecycleAdapter<NewCarFilterItem>(context, datas) {

    override fun getLayoutId(): Int  = R.layout.newcar_filter_price_item


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return NewCarFilterLevelVH(view)
    }

    override fun bindData(holder: BaseViewHolder, t: NewCarFilterItem?, position: Int) {
        val vh = holder as NewCarFilterLevelVH
        t?.let {
            vh.name_tv?.setText(it.name)
            vh.name_tv?.setSelected(it.selected)
            // Both branches set a colour, so a recycled row does not keep the highlight colour of
            // a previously selected item.
            if (it.selected){
                vh.name_tv?.setTextColor(context.resources.getColor(R.color.newcar_ff552e))
            }else{
                vh.name_tv?.setTextColor(context.resources.getColor(R.color.newcar_43474D))
            }
        }

    }

    /**
     * A position outside the list clears every item; the kept item's flag is left as it is, not
     * set to true.
     */
    fun unSelectAll(position : Int){
        for (i in 0 until datas.size){
            if(i != position){
                getItem(i).selected = false
            }
        }
        notifyDataSetChanged()
    }
}
