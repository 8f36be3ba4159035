/*
 * Lists chosen MoreItem entries, each row showing the item's name and a delete button. A tap on
 * the button hands the item and its bound position to the listener set with setOnDeleteListener.
 * The adapter itself removes nothing from its list.
 */
package com.dortefen.newcar.home.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.commonlib.R

internal class MoreSelectedAdpter(context: Context?, datas: List<MoreItem>?) : BaseRecycleAdapter<MoreItem>(context, datas) {
    private var deleteListener: OnDeleteListener? = null

    fun setOnDeleteListener(deleteListener: OnDeleteListener?) {
        this.deleteListener = deleteListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleAdapter.BaseViewHolder {
        // Inflated without a parent, so the row root's layout params from the XML are not applied.
        return VH(View.inflate(context, layoutId, null))
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_filter_brand_selected_item
    }

    override fun bindData(holder: BaseRecycleAdapter.BaseViewHolder?, t: MoreItem?, position: Int) {
        // Unlike a safe cast, this throws if holder is null or is not a VH.
        val v = holder as VH
        v.name_tv?.text = t?.name
        // The listener is looked up at tap time, so setting it after binding still works; the
        // position passed is the one at bind time.
        v.del_btn?.setOnClickListener { deleteListener?.onDelete(t, position) }
    }

    internal class VH(itemView: View) : BaseRecycleAdapter.BaseViewHolder(itemView) {
        var name_tv: TextView? = itemView.findViewById(R.id.name_tv)
        var del_btn: View? = itemView.findViewById(R.id.del_btn)
    }

    interface OnDeleteListener {
        fun onDelete(item: MoreItem?, position: Int)
    }
}
