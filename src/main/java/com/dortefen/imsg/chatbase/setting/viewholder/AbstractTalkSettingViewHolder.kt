/*
 * Base for settings-list rows, whose subclasses fill their views from one menu item and its list
 * position in onBindViewHolder.
 */
package com.dortefen.imsg.chatbase.setting.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem

abstract class AbstractTalkSettingViewHolder<T : IMMoreMenuItem?>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun onBindViewHolder(bean: T, position: Int)
}
