/*
 * Abstract base for rows in the group settings list. Each subclass returns one of the TYPE_
 * constants from getType, and every row shares the click and check fields below.
 */
package com.dortefen.imsg.group.setting.data

/**
 * 群设置 - item数据基类
 */
abstract class BaseGroupSettingItem {

    companion object {
        // type
        const val TYPE_SPACE = "type_item_space"
        const val TYPE_SWITCH = "type_item_switch"
        const val TYPE_TEXT = "type_item_text"
        const val TYPE_LARGE_TEXT = "type_item_large_text"
        const val TYPE_MEMBER = "type_item_member"
        const val TYPE_ACTION = "type_item_action"
    }

    // 是否允许点击跳转
    var canGoto: Boolean = false

    // 跳转时，是否验证用户类型
    var checkUserType: Boolean = false

    abstract fun getType(): String

    // 点击 item 的事件
    var action: String = ""

    var checkMessageTip: String = ""
}
