/*
 * Turns a plain view into a colored spacer whose height, start and end margins and background come
 * from the bound item.
 */
package com.dortefen.imsg.group.setting.segment

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.dortefen.imsg.group.setting.data.GroupSettingSpaceBean

class GroupSettingSpaceSegment(itemView: View) : AbsGroupSettingSegment<GroupSettingSpaceBean>(itemView) {

    override fun onBindViewHolder(bean: GroupSettingSpaceBean) {
        if (itemView.layoutParams == null) itemView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)

        // Throws ClassCastException if the view already holds layout params that are not
        // MarginLayoutParams; RecyclerView.LayoutParams is a subclass of MarginLayoutParams.
        val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.height = bean.height
        layoutParams.marginStart = bean.marginLeft
        layoutParams.marginEnd = bean.marginRight

        itemView.background = ColorDrawable(bean.bgColor)
    }
}
