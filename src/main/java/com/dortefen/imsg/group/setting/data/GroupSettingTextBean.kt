/*
 * Text row tagged TYPE_TEXT; it holds a title and a value, both empty by default.
 */
package com.dortefen.imsg.group.setting.data

/**
 * 群设置 - 文字对象
 */
class GroupSettingTextBean : BaseGroupSettingItem() {
    // 标题
    var title: String = ""

    // 值内容
    var value: String = ""

    override fun getType(): String {
        return TYPE_TEXT
    }
}
