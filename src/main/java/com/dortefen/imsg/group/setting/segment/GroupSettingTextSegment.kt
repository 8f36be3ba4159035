/*
 * Binds a title/value row that can navigate to its item's action. Navigation can be limited to the
 * group owner, with an optional toast for everyone else.
 */
package com.dortefen.imsg.group.setting.segment

import android.view.View
import android.widget.TextView
import com.dortefen.im.R
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.group.setting.data.GroupSettingTextBean
import com.dortefen.imsg.utils.ToastUtils

class GroupSettingTextSegment(itemView: View) :
    AbsGroupSettingSegment<GroupSettingTextBean>(itemView) {

    var titleView: TextView = itemView.findViewById(R.id.tv_title)
    var valueView: TextView = itemView.findViewById(R.id.tv_value)
    var arrowView: View = itemView.findViewById(R.id.v_arrow)

    override fun onBindViewHolder(bean: GroupSettingTextBean) {
        titleView.text = bean.title
        valueView.text = bean.value

        if (bean.canGoto) {
            itemView.setOnClickListener {
                if (!IMGroupManger.checkCurrentStatus()) return@setOnClickListener
                // Only a known non-owner is stopped; if groupInfo is null, the click still
                // navigates.
                if (bean.checkUserType) {
                    val groupInfo = IMGroupManger.groupInfo
                    if (groupInfo != null && !groupInfo.isOwner) {
                        // An empty tip skips the toast but still blocks navigation.
                        if(bean.checkMessageTip.isNotEmpty()) ToastUtils.toastShort(bean.checkMessageTip)
                        return@setOnClickListener
                    }
                }
                gotoPage(bean.action)
            }
            arrowView.visibility = View.VISIBLE
        } else {
            // Clears any navigating listener left by an earlier bind of this recycled holder.
            itemView.setOnClickListener { }
            arrowView.visibility = View.GONE
        }
    }
}
