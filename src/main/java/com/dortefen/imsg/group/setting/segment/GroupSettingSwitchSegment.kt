/*
 * Binds a titled toggle row. Each accepted toggle is written into the bound item, and the item is
 * published on the group switch LiveData.
 */
package com.dortefen.imsg.group.setting.segment

import android.view.View
import android.widget.TextView
import com.dortefen.im.R
import com.dortefen.imsg.group.IMGroupManger
import com.dortefen.imsg.group.setting.data.GroupSettingSwitchBean
import com.dortefen.imsg.keyboard.SlipSwitchButton

class GroupSettingSwitchSegment(itemView: View) :
    AbsGroupSettingSegment<GroupSettingSwitchBean>(itemView) {

    var titleView: TextView = itemView.findViewById(R.id.tv_title)
    var switch: SlipSwitchButton = itemView.findViewById(R.id.tv_value)

    override fun onBindViewHolder(bean: GroupSettingSwitchBean) {

        titleView.text = bean.title
        switch.setSwitchState(bean.value)

        switch.setOnSwitchListener { isOpen ->
            if (!IMGroupManger.checkCurrentStatus()) {
                // When the status check fails, the toggle is put back to its previous state so the
                // UI does not show a change that was never applied.
                switch.setSwitchState(!isOpen)
                return@setOnSwitchListener
            }
            bean.value = isOpen
            // Setting value directly delivers the item synchronously and must happen on the main
            // thread.
            IMGroupManger.groupSwitchLiveData.value = bean
        }
    }
}
