/*
 * Process-wide holder for delegates a business line can install to customize user avatars,
 * nicknames and long-press handling in the chat list. The fields are plain static vars, exposed to
 * Java through @JvmStatic, with no synchronization. release() nulls all three together and logs
 * it, so callers must install them again afterwards.
 */
package com.dortefen.imsg.chatbase.helper

import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListLongClickDelegate
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListUserAvatarDelegate
import com.dortefen.imsg.chatbase.component.listcomponent.IMChatListUserNicknameDelegate
import com.dortefen.imsg.utils.IMLogger

object IMCustomPropertiesDelegates {

    /**
     * 业务线自定义IM用户头像
     */
    @JvmStatic
    var userAvatarDelegate: IMChatListUserAvatarDelegate? = null

    /**
     * 业务线自定义IM用户昵称
     */
    @JvmStatic
    var userNicknameDelegate: IMChatListUserNicknameDelegate? = null

    /**
     * 业务线自定义聊天消息list item长按
     */
    @JvmStatic
    var longClickDelegate: IMChatListLongClickDelegate? = null

    @JvmStatic
    fun release() {
        userAvatarDelegate = null
        userNicknameDelegate = null
        longClickDelegate = null
        IMLogger.logDebugWLog("release", "移除业务线自定义项Delegate集合类")
    }
}
