/*
 * Binds chat settings menu items to a RecyclerView, choosing a row layout from each item's type
 * string. getItemViewType returns the hash code of that string, and onCreateViewHolder maps known
 * hash values to switch, mark or switch-black holders, falling back to a text row.
 * onBindViewHolder then hands the item at that position to its holder.
 */
package com.dortefen.imsg.chatbase.setting

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.im.R
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem
import com.dortefen.imsg.chatbase.setting.viewholder.AbstractTalkSettingViewHolder
import com.dortefen.imsg.chatbase.setting.viewholder.TalkSettingMarkViewHolder
import com.dortefen.imsg.chatbase.setting.viewholder.TalkSettingSwitchBlackViewHolder
import com.dortefen.imsg.chatbase.setting.viewholder.TalkSettingSwitchViewHolder
import com.dortefen.imsg.chatbase.setting.viewholder.TalkSettingTextViewHolder

/**
 * 设置页面 adapter
 */
class TalkSettingAdapter
/**
 * @param mMoreMenuItems      适配器数据
 */
    (private val mMoreMenuItems: List<IMMoreMenuItem>) :
        RecyclerView.Adapter<AbstractTalkSettingViewHolder<IMMoreMenuItem>>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractTalkSettingViewHolder<IMMoreMenuItem> {
        val abstractHolder: AbstractTalkSettingViewHolder<*>
        // viewType 为菜单类型字符串的 hashCode
        when (viewType) {
            // These constants must equal the hashCode of the item type strings exactly; renaming a
            // type, or two types sharing a hash, changes which holder is built.
            107597488, 1356941562 -> {
                abstractHolder = TalkSettingSwitchViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.im_talk_setting_switch_item, parent, false))
            }
            -1885696818,
            1075098638 -> {
                abstractHolder = TalkSettingMarkViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.im_talk_setting_mark_item, parent, false))
            }
            1355928590 -> {
                abstractHolder = TalkSettingSwitchBlackViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.im_talk_setting_switch_black_item, parent, false))
            }
            else -> abstractHolder = TalkSettingTextViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.im_talk_setting_text_item, parent, false))
        }
        // Every holder is exposed as taking IMMoreMenuItem, so the holder picked by hash must
        // handle the item subtype whose type produced that hash.
        return abstractHolder as AbstractTalkSettingViewHolder<IMMoreMenuItem>
    }

    override fun getItemCount(): Int {
        // The list is read in place, so changes to it appear only after the adapter is notified.
        return mMoreMenuItems.size
    }

    override fun onBindViewHolder(holder: AbstractTalkSettingViewHolder<IMMoreMenuItem>, position: Int) {
        holder.onBindViewHolder(mMoreMenuItems[position], position)
    }

    override fun getItemViewType(position: Int): Int {
        return mMoreMenuItems[position].type.hashCode()
    }
}
