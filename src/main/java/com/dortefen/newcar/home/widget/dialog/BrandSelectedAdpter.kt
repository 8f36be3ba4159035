/*
 * Lists the selected brands by name, each with a delete button. A tap on the button reports the
 * item and its position to an optional listener. The listener can be set at any time, because the
 * click handler reads it only when the tap happens.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R

internal class BrandSelectedAdpter(context: Context, datas: List<BrandItem>?) : BaseRecycleAdapter<BrandItem>(context, datas) {
    private var deleteListener: OnDeleteListener? = null

    fun setOnDeleteListener(deleteListener: OnDeleteListener?) {
        this.deleteListener = deleteListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The row is inflated with no parent, and the holder looks up both views once when it is
        // created.
        val view = View.inflate(context, layoutId, null)
        return VH(view)
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_filter_brand_selected_item
    }

    override fun bindData(holder: BaseViewHolder?, t: BrandItem?, position: Int) {
        holder as VH
        holder.name_tv?.text = t?.name
        // The handler captures the position given at bind time; with no listener set, a tap does
        // nothing.
        holder.del_btn?.setOnClickListener {
            deleteListener?.onDelete(t, position)
        }
    }

    internal class VH(itemView: View) : BaseViewHolder(itemView) {
        var name_tv: TextView? = itemView.findViewById(R.id.name_tv)
        var del_btn: View? = itemView.findViewById(R.id.del_btn)
    }

    interface OnDeleteListener {
        fun onDelete(item: BrandItem?, position: Int)
    }
}
