/*
 * Holds one group's state as the app shows it. GroupConvert fills it, and the notice view model
 * changes it in place. Derived values come from the fields: isOwner and checkGroupStatus read
 * selfInfo's authority, the display name falls back to a member count, and the avatar falls back
 * to a PNG under im_group_avatar in the app's files, named by id and source.
 */
package com.dortefen.imsg.logic.group

import com.dortefen.commons.AppEnv
import java.io.File

/**
 * 群信息
 */
class GroupInfo {
    var id: String = ""
    var source: Int = 0
    var name: String = ""
    var avatar: String = ""

    /** 群公告的内容 */
    var notice: String? = null

    /** 群公告原始 json，含发布人与时间 */
    var noticeJson: String? = null
    var customInfo: String? = null
    var members: ArrayList<GroupUserInfo>? = null
    var selfInfo: GroupUserInfo? = null
    var owner: GroupUserInfo? = null
    var isStickPost = false
    var isSilent = false
    var isDissolved = false

    @JvmField
    var showTopNotice = false

    /**
     * Reads and writes the same flag as showTopNotice; its setter has its own JVM name, so
     * setShowTopNotice below is a separate method.
     */
    var isShowTopNotice: Boolean
        get() = showTopNotice
        @JvmName("changeShowTopNotice")
        set(value) {
            showTopNotice = value
        }

    fun setShowTopNotice(show: Boolean) {
        showTopNotice = show
    }

    val isOwner: Boolean
        get() = selfInfo?.authority == 1

    /** 本地合成的群头像文件 */
    val localAvatar: String
        get() = File(File(AppEnv.mAppContext.filesDir, "im_group_avatar").apply { mkdirs() },
                "${id}_$source.png").absolutePath

    fun checkLocalIsExist(): Boolean = File(localAvatar).exists()

    /**
     * 群可用时返回空串，否则返回原因
     */
    fun checkGroupStatus(): String {
        if (isDissolved) {
            return "此群已解散"
        }
        val self = selfInfo
        // No self entry, or authority 4, means the user is no longer in the group.
        if (self == null || self.authority == 4) {
            return "您已不在该群聊中"
        }
        return ""
    }

    /**
     * An unnamed group with 5 members shows 群聊(5); with no member list it shows 群聊(0).
     */
    fun getShowName(): String = if (name.isNotEmpty()) name else "群聊(${members?.size ?: 0})"

    fun getShowPlantText(): String = getShowName()

    companion object {
        /**
         * 群头像；未设置时用本地合成的头像
         */
        @JvmStatic
        fun getAvatar(info: GroupInfo): String {
            if (info.avatar.isNotEmpty()) {
                return info.avatar
            }
            // Empty when there is neither a remote avatar nor a local file.
            return if (info.checkLocalIsExist()) "file://" + info.localAvatar else ""
        }
    }
}
