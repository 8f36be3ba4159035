/*
 * Row with a title and a string value, tagged TYPE_LARGE_TEXT; both start empty.
 */
package com.dortefen.imsg.group.setting.data

/**
 * 群设置 - 左右展示左右文字的数据对象
 */
class GroupSettingLargeTextBean : BaseGroupSettingItem() {
    // 标题
    var title: String = ""

    // 值内容
    var value: String = ""

    override fun getType(): String {
        return TYPE_LARGE_TEXT
    }
}
