package com.dortefen.imsg.chatbase.setting

import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuItem
import com.dortefen.imsg.chatbase.component.titlecomponent.menus.IMMoreMenuRemark
import com.dortefen.imsg.chatbase.setting.event.SingleLiveEvent

object IMTalkSettingManager {

    //是否有自定义设置项
    @JvmStatic
    var hasCustomMenu: Boolean = false

    @JvmStatic
    var menuItemList: MutableList<IMMoreMenuItem> = mutableListOf()

    //用户标记信息事件
    @JvmStatic
    var userMarkInfo = SingleLiveEvent<Boolean>()

    fun modifyRemark(remarkName: String) {
        // Only the first TYPE_REMARKS item is updated, and only if it is an IMMoreMenuRemark;
        // otherwise nothing changes.
        val itemRemark = menuItemList.find { it.type == "TYPE_REMARKS" }
        if (itemRemark is IMMoreMenuRemark) {
            itemRemark.modifyRemark(remarkName)
        }
    }

}
