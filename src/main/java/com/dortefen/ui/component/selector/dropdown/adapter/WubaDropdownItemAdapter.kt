/*
 * Renders each option row of the dropdown list, showing the model's display text with a title
 * color that reflects its selected flag. In multi-select mode the row also shows a checkbox icon.
 * The base adapter calls createHolder for new rows and bindHolder with each item, its position and
 * the multi-select flag.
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
import com.dortefen.ui.utils.color

/**
 * Selector item显示的adapter
 */
internal class WubaDropdownItemAdapter<T : WubaBaseDropdownSelectorModel<T>>(context: Context) :
    WubaBaseSelectorAdapter<T>(context) {

    override fun createHolder(parent: ViewGroup, viewType: Int): WubaSelectorBaseHolder<T> {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.sys_victrl_selector_item, parent, false)
        return WubaSelectorItemHolder(view)
    }

    /**
     * The title and icon views are looked up once, when the holder is built, and reused on every
     * rebind.
     */
    inner class WubaSelectorItemHolder<T : WubaBaseDropdownSelectorModel<T>>(itemView: View) :
        WubaSelectorBaseHolder<T>(itemView) {

        private val mTitleView: TextView = itemView.findViewById(R.id.sys_victrl_selector_item_title)
        private val mIconView: ImageView = itemView.findViewById(R.id.sys_victrl_selector_item_icon)

        override fun bindHolder(bean: T, position: Int, isMultiSelector: Boolean) {
            mTitleView.text = bean.getDisplayText()

            // Only the exact value 1 counts as selected; any other value, 0 included, renders the
            // row as unselected.
            val selected = bean.listSelected == 1

            if (selected) {
                mTitleView.setTextColor(itemView.context.color(R.color.Primary_1))
            } else {
                mTitleView.setTextColor(itemView.context.color(R.color.FontColor_1))
            }

            // Both branches set the icon's visibility, so a recycled row never keeps a checkbox
            // from its last bind. GONE in single-select mode removes the icon's space, leaving the
            // title color as the only mark of selection.
            if (isMultiSelector) {
                mIconView.visibility = View.VISIBLE
                if (selected) {
                    mIconView.setImageResource(R.drawable.sys_btn_checkbox_selected)
                } else {
                    mIconView.setImageResource(R.drawable.sys_btn_checkbox_unselected)
                }
            } else {
                mIconView.visibility = View.GONE
            }
        }
    }
}
