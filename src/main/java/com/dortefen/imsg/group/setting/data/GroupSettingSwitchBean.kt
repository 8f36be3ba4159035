/*
 * Toggle row tagged TYPE_SWITCH; it pairs a title with an on/off value that starts off.
 */
package com.dortefen.imsg.group.setting.data

/**
 * 群设置 - 开关对象
 */
class GroupSettingSwitchBean : BaseGroupSettingItem() {
    // 标题
    var title: String = ""

    // 开关状态
    var value: Boolean = false

    override fun getType(): String {
        return TYPE_SWITCH
    }
}
