/*
 * Binds the simplest settings row, which has only a title from onContent. A tap anywhere on the
 * row calls the item's onItemClick.
 */
package com.dortefen.imsg.chatbase.setting.viewholder

import android.view.View
import android.widget.TextView
import com.dortefen.im.R
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem

class TalkSettingTextViewHolder(itemView: View) : AbstractTalkSettingViewHolder<IMMoreMenuItem>(itemView) {
    private val titleTv: TextView

    init {
        titleTv = itemView.findViewById(R.id.tv_title)
    }

    override fun onBindViewHolder(bean: IMMoreMenuItem, position: Int) {
        titleTv.text = bean.onContent()
        // Set again on every bind, so a recycled row acts for its current item.
        itemView.setOnClickListener(View.OnClickListener { bean.onItemClick() })
    }
}
