/*
 * Lists the items already chosen in multi-select mode, each row showing the item's text and a
 * delete icon. Clicking delete passes the row's bound position and item to the listener set
 * through setOnSelectorDeleteListener. The adapter changes no data itself, so whoever owns the
 * listener must update the model and refresh this list.
 */
package com.dortefen.ui.component.selector.dropdown.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dortefen.ui.R
import com.dortefen.ui.component.selector.base.adapter.WubaBaseSelectorAdapter
import com.dortefen.ui.component.selector.dropdown.model.WubaBaseDropdownSelectorModel

/**
 * 多选时，显示已选中item的adapter
 */
internal class WubaDropdownSelectedItemAdapter<T : WubaBaseDropdownSelectorModel<T>>(context: Context) :
    WubaBaseSelectorAdapter<T>(context) {
    /**
     * Null until set. While it is null, delete clicks do nothing.
     */
    private var mOnSelectorDeleteListener: WubaDropdownSelectedItemAdapter.OnSelectorDeleteListener<T>? = null

    override fun createHolder(parent: ViewGroup, viewType: Int): WubaSelectorBaseHolder<T> {
        val view = LayoutInflater.from(mContext).inflate(R.layout.sys_victrl_selector_selection_item, parent, false)
        return WubaSelectorSelectionHolder(view)
    }

    internal fun setOnSelectorDeleteListener(listener: OnSelectorDeleteListener<T>?) {
        mOnSelectorDeleteListener = listener
    }

    inner class WubaSelectorSelectionHolder(itemView: View) : WubaSelectorBaseHolder<T>(itemView) {
        private var textView: TextView
        private var deleteView: ImageView

        init {
            textView = itemView.findViewById(R.id.sys_victrl_selector_selection_title)
            deleteView = itemView.findViewById(R.id.sys_victrl_selector_selection_delete)
        }

        override fun bindHolder(bean: T, position: Int, isMultiSelector: Boolean) {
            textView.text = bean.text
            // A new click listener replaces the old one on every bind, so a recycled row reports
            // the position and bean of its current item, not its previous one.
            deleteView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (mOnSelectorDeleteListener != null) {
                        mOnSelectorDeleteListener!!.onDeleteClick(position, bean)
                    }
                }
            })
        }
    }

    /**
     * 删除已选中的item后，通知底层selector视图去更新
     */
    interface OnSelectorDeleteListener<T> {
        fun onDeleteClick(position: Int, item: T)
    }
}
