/*
 * Maps a flat list of BaseGroupSettingItem rows onto typed segment view holders. getItemViewType
 * turns each item's type string into a view type, onCreateViewHolder builds the matching segment
 * for it, and onBindViewHolder hands the item to that segment to render. The list is replaced from
 * outside, and the caller must notify the adapter afterwards.
 */
package com.dortefen.imsg.group.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.im.R
import com.dortefen.imsg.group.setting.data.BaseGroupSettingItem
import com.dortefen.imsg.group.setting.segment.AbsGroupSettingSegment
import com.dortefen.imsg.group.setting.segment.GroupSettingActionSegment
import com.dortefen.imsg.group.setting.segment.GroupSettingLargeTextSegment
import com.dortefen.imsg.group.setting.segment.GroupSettingMemberSegment
import com.dortefen.imsg.group.setting.segment.GroupSettingSpaceSegment
import com.dortefen.imsg.group.setting.segment.GroupSettingSwitchSegment
import com.dortefen.imsg.group.setting.segment.GroupSettingTextSegment

class GroupChatSettingAdapter : RecyclerView.Adapter<AbsGroupSettingSegment<BaseGroupSettingItem>>() {
    /**
     * Null means there is nothing to show, and getItemCount then reports 0.
     */
    var list: List<BaseGroupSettingItem>? = null
    /**
     * Action rows have no layout file, so 100 only has to differ from the layout resource ids used
     * as the other view types.
     */
    private val TYPE_ACTION = 100
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AbsGroupSettingSegment<BaseGroupSettingItem> {
        // View types are layout resource ids, so the matching layout is inflated directly from
        // viewType.
        val holder = if (viewType == R.layout.im_group_chat_setting_switch_item) {
            val inflate = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            GroupSettingSwitchSegment(inflate)
        } else if (viewType == R.layout.im_group_chat_setting_text_item) {
            val inflate = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            GroupSettingTextSegment(inflate)
        } else if (viewType == R.layout.im_group_chat_setting_large_text_item) {
            val inflate = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            GroupSettingLargeTextSegment(inflate)
        } else if (viewType == R.layout.im_group_chat_setting_member_item) {
            val inflate = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            // The member layout's root must be a LinearLayout, or this cast throws.
            GroupSettingMemberSegment(inflate as LinearLayout)
        } else if (viewType == TYPE_ACTION) {
            // Action rows and fallback space rows are plain views created in code, not inflated.
            GroupSettingActionSegment(TextView(parent.context))
        } else {
            GroupSettingSpaceSegment(View(parent.context))
        }
        // Every segment is exposed under the common item type; binding relies on the item at each
        // position matching the segment its type string selected.
        return holder as AbsGroupSettingSegment<BaseGroupSettingItem>
    }

    override fun getItemViewType(position: Int): Int {
        val type = list?.get(position)?.getType()
        // An unknown type or a null list gives 0, which onCreateViewHolder turns into an empty
        // space row; for example, "type_item_action" gives 100, which becomes a
        // GroupSettingActionSegment wrapping a TextView.
        return when (type) {
            "type_item_switch" -> R.layout.im_group_chat_setting_switch_item
            "type_item_text" -> R.layout.im_group_chat_setting_text_item
            "type_item_large_text" -> R.layout.im_group_chat_setting_large_text_item
            "type_item_member" -> R.layout.im_group_chat_setting_member_item
            "type_item_action" -> TYPE_ACTION
            else -> 0
        }
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(
        holder: AbsGroupSettingSegment<BaseGroupSettingItem>,
        position: Int
    ) {
        // A row is bound only when its item exists, and the segment does its own rendering.
        list?.get(position)?.also {
            holder.onBindViewHolder(it)
        }
    }
}
