/*
 * Shows the brands already chosen as removable chips. Each row's delete button reports its item
 * and bound position to the OnDeleteListener set through setOnDeleteListener. The adapter itself
 * never removes anything from its data.
 */
package com.dortefen.newcar.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.data.bean.NewCarFilterItem

/**
 *
 * 品牌已选择的adapter
 */

class NewCarFilterBrandSelectedAdp(context: Context, datas: List<NewCarFilterItem>?) :
    BaseRecycleAdapter<NewCarFilterItem>(context, datas) {
    private var deleteListener: OnDeleteListener? = null

    override fun getLayoutId(): Int {
        return R.layout.newcar_filter_brand_selected_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Inflated with no parent, so the row's root layout parameters from XML are not applied by
        // this call.
        val view = View.inflate(context, layoutId, null)
        return VH(view)
    }

    override fun bindData(holder: BaseViewHolder?, t: NewCarFilterItem, position: Int) {
        val vh: VH = holder as VH
        vh.name_tv?.text = t.name
        // The position is captured at bind time, so it is only current until the list changes and
        // the row is rebound.
        vh.del_btn?.setOnClickListener {
            deleteListener?.onDelete(t, position)
        }
    }

    class VH(itemView: View) :
        BaseViewHolder(itemView) {
        var name_tv: TextView? = itemView.findViewById(R.id.name_tv)
        var del_btn: View? = itemView.findViewById(R.id.del_btn)

    }

    interface OnDeleteListener {
        fun onDelete(item: NewCarFilterItem, position: Int)
    }

    /**
     * Passing null removes the listener, after which delete taps do nothing.
     */
    fun setOnDeleteListener(deleteListener: OnDeleteListener?) {
        this.deleteListener = deleteListener
    }
}
