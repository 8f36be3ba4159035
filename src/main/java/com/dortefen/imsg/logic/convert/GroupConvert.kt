/*
 * Builds the app's group models from the SDK's objects. Each member is copied with its contact
 * details. A group is copied with its members converted one by one, and the self entry and the
 * owner are then looked up among them. Null input gives null.
 */
package com.dortefen.imsg.logic.convert

import com.common.gmacs.parse.contact.Group
import com.common.gmacs.parse.contact.GroupMember
import com.dortefen.imsg.logic.group.GroupInfo
import com.dortefen.imsg.logic.group.GroupUserInfo
import org.json.JSONObject

/**
 * Maps the SDK's group and group members to GroupInfo and GroupUserInfo.
 */
object GroupConvert {

    fun convert(member: GroupMember?): GroupUserInfo? {
        if (member == null) {
            return null
        }
        val info = GroupUserInfo()
        info.userid = member.id
        info.userSource = member.source
        info.authority = member.authority
        val contact = member.contact
        info.avatar = contact.avatar
        info.gender = contact.gender
        info.remark = contact.remark?.remark_name
        // The group nickname wins; a null or empty nickname falls back to the contact name.
        info.nickname = if (!member.nickname.isNullOrEmpty()) member.nickname else contact.name
        info.originContact = contact
        return info
    }

    fun convert(group: Group?): GroupInfo? {
        if (group == null) {
            return null
        }
        val info = GroupInfo()
        info.id = group.id
        info.source = group.source
        info.name = group.name ?: ""
        info.avatar = group.avatar ?: ""
        info.customInfo = group.customInfo
        info.isSilent = group.isSilent
        info.isDissolved = group.dissolved
        info.noticeJson = group.notice
        // The notice is read as JSON and its content field is shown; text that is not JSON is used
        // as it is, JSON without content gives an empty string, and no notice gives an empty
        // string.
        info.notice = group.notice?.let {
            try {
                JSONObject(it).optString("content")
            } catch (e: Exception) {
                it
            }
        } ?: ""
        val members = ArrayList<GroupUserInfo>()
        group.members?.forEach { m -> convert(m)?.let { members.add(it) } }
        info.members = members
        // Self is matched on both id and source among the converted members; the result is null if
        // the SDK gave no self or it is not among them.
        info.selfInfo = group.selfInfo?.let { self -> members.firstOrNull { it.userid == self.id && it.userSource == self.source } }
        // The first member with authority 1 is the owner; if there is none, the owner is null.
        info.owner = members.firstOrNull { it.authority == 1 }
        return info
    }
}
