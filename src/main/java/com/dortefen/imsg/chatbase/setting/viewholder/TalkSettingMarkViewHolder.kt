/*
 * Binds a settings row that shows a title from onContent and a right-side value from rightText,
 * and calls the item's onItemClick when the row is tapped. It also sets the top margin of the mark
 * layout, which is how this row is spaced from the rows above it.
 */
package com.dortefen.imsg.chatbase.setting.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.im.R
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem
import com.dortefen.imsg.chatbase.setting.IMTalkSettingManager
import com.dortefen.imsg.utils.ScreenUtils

class TalkSettingMarkViewHolder(itemView: View) : AbstractTalkSettingViewHolder<IMMoreMenuItem>(itemView) {
    private val titleTv: TextView
    private val rightTv: TextView
    private val markLayout: LinearLayout

    init {
        titleTv = itemView.findViewById(R.id.tv_title)
        rightTv = itemView.findViewById(R.id.tv_value)
        markLayout = itemView.findViewById<LinearLayout>(R.id.ll_mark)
    }

    override fun onBindViewHolder(bean: IMMoreMenuItem, position: Int) {
        titleTv.text = bean.onContent()
        rightTv.text = bean.rightText
        val layoutParams = markLayout.layoutParams
        val lp = layoutParams as ViewGroup.MarginLayoutParams
        // A TYPE_INFORM row gets the 10dp gap only when IMTalkSettingManager.hasCustomMenu is
        // true, and 0 otherwise. Every other type always gets 10dp. Each branch assigns the margin
        // explicitly, so a recycled view never keeps the value from its previous item.
        if (bean.type == "TYPE_INFORM") {
            if (IMTalkSettingManager.hasCustomMenu) {
                lp.topMargin = ScreenUtils.dip2px(itemView.context, 10f)
            } else {
                lp.topMargin = 0
            }
        } else {
            lp.topMargin = ScreenUtils.dip2px(itemView.context, 10f)
        }
        itemView.setOnClickListener(View.OnClickListener { bean.onItemClick() })
    }
}
