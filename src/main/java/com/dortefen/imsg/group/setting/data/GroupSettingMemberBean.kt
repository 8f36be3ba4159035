/*
 * Row that carries a group member list, tagged TYPE_MEMBER; the list is required at construction
 * and can be replaced later.
 */
package com.dortefen.imsg.group.setting.data

import com.dortefen.imsg.logic.group.GroupUserInfo

/**
 * 群设置 - 群成员数据对象
 */
class GroupSettingMemberBean(
    // 成员列表
    var list: List<GroupUserInfo>
) : BaseGroupSettingItem() {

    override fun getType(): String {
        return TYPE_MEMBER
    }
}
