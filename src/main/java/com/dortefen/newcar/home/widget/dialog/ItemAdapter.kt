/*
 * Shows price filter options as a single-choice list. Binding marks each row selected or not and
 * colours its text to match. clearSelected moves the selection to one position and redraws the
 * list. The chosen item stays selected even if it was already selected.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R

class ItemAdapter(context: Context, datas: List<PriceItem>?) : BaseRecycleAdapter<PriceItem>(context, datas) {

    override fun getLayoutId(): Int {
        return R.layout.newcar_filter_price_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        return VH(view)
    }

    override fun bindData(holder: BaseViewHolder?, t: PriceItem?, position: Int) {
        holder?.let { vh ->
            t?.let {
                vh as VH
                vh.nameView?.text = t.name
                vh.nameView?.isSelected = t.selected
                // Selected rows use the newcar_ff552e colour and all other rows use newcar_43474D,
                // so a rebound row never keeps an old colour.
                if (t.selected){
                    vh.nameView?.setTextColor(context.resources.getColor(R.color.newcar_ff552e))
                }else{
                    vh.nameView?.setTextColor(context.resources.getColor(R.color.newcar_43474D))
                }
            }
        }
    }

    fun clearSelected(position: Int) {
        for (i in datas.withIndex()){
            val item = i.value
            // For example, position 2 among four items leaves only index 2 selected; a position
            // outside the list clears them all.
            item.selected = i.index == position
        }
        notifyDataSetChanged()
    }

    class VH(itemView: View) : BaseViewHolder(itemView) {
        var nameView: TextView? = null

        init {
            nameView = itemView.findViewById(R.id.name_tv)
        }
    }
}
