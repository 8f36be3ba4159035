/*
 * Separator row tagged TYPE_SPACE; height, background colour and side margins all stay zero until
 * they are set.
 */
package com.dortefen.imsg.group.setting.data

/**
 * 群设置 - 分隔线数据对象
 */
class GroupSettingSpaceBean: BaseGroupSettingItem() {
    // 高度
    var height: Int = 0

    // 背景颜色
    var bgColor: Int = 0

    // 左间距
    var marginLeft: Int = 0

    // 右间距
    var marginRight: Int = 0

    override fun getType(): String {
        return TYPE_SPACE
    }

}
