/*
 * Bottom action button row; its label is recomputed from isOwner on every read.
 */
package com.dortefen.imsg.group.setting.data

/**
 * 群设置 - 底部操作按钮的数据对象
 */
class GroupSettingActionBean(

) : BaseGroupSettingItem() {
    // 是否是群主
    var isOwner: Boolean = false

    // 文字内容
    val text: String
        get() {
            return if (isOwner) "解散群组" else "删除并退出"
        }

    override fun getType(): String {
        return TYPE_ACTION
    }
}
