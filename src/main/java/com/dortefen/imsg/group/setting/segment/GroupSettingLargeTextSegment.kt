/*
 * Binds a title/value row. When the item allows navigation, the row shows an arrow and a click
 * routes to the item's action, but only after the group status check passes.
 */
package com.dortefen.imsg.group.setting.segment

import android.view.View
import android.widget.TextView
import com.dortefen.im.R
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.group.setting.data.GroupSettingLargeTextBean

class GroupSettingLargeTextSegment(itemView: View) :
    AbsGroupSettingSegment<GroupSettingLargeTextBean>(itemView) {

    var titleView: TextView = itemView.findViewById(R.id.tv_title)
    var valueView: TextView = itemView.findViewById(R.id.tv_value)
    var arrowView: View = itemView.findViewById(R.id.v_arrow)

    override fun onBindViewHolder(bean: GroupSettingLargeTextBean) {

        titleView.text = bean.title
        valueView.text = bean.value

        if (bean.canGoto) {
            itemView.setOnClickListener {
                // If the status check fails, the click is swallowed and nothing opens.
                if (!IMGroupManger.checkCurrentStatus()) return@setOnClickListener

                gotoPage(bean.action)
            }
            arrowView.visibility = View.VISIBLE
        } else {
            // An empty listener replaces any navigating listener left from an earlier bind,
            // because recycled holders keep their listeners.
            itemView.setOnClickListener { }
            arrowView.visibility = View.GONE
        }
    }
}
