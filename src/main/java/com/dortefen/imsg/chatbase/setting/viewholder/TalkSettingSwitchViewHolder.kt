/*
 * Binds a settings row with a title and a slide switch that shows the item's switchState and calls
 * onItemClick on toggle. Its code matches TalkSettingSwitchBlackViewHolder line for line, and the
 * two differ only in class name.
 */
package com.dortefen.imsg.chatbase.setting.viewholder

import android.view.View
import android.widget.TextView
import com.dortefen.im.R
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem
import com.dortefen.imsg.keyboard.SlipSwitchButton

class TalkSettingSwitchViewHolder(itemView: View) : AbstractTalkSettingViewHolder<IMMoreMenuItem>(itemView) {
    private val titleTv: TextView
    private val switchBtn: SlipSwitchButton

    init {
        titleTv = itemView.findViewById(R.id.tv_title)
        switchBtn = itemView.findViewById(R.id.tv_value)
    }

    override fun onBindViewHolder(bean: IMMoreMenuItem, position: Int) {
        titleTv.text = bean.onContent()
        switchBtn.setSwitchState(bean.switchState())
        switchBtn.setOnSwitchListener { bean.onItemClick() }
    }
}
