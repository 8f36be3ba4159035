/*
 * Maps group notification messages to GroupTipsMessage beans for the chat list under the show type
 * "operation_tip", with one GroupTipsHolder. convertMsg copies the notification text and then
 * fills shared fields through MessageConvert. showMessagePlainText returns that same text, and
 * parseImMessage supplies an empty IMGroupNotificationMsg.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs

import com.common.gmacs.msg.data.IMGroupNotificationMsg
import com.dortefen.imsg.chat.bean.GroupTipsMessage
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.GroupTipsHolder
import com.dortefen.imsg.logic.convert.MessageConvert

open class GroupTipsWrapper :
    IMMsgWrapper<GroupTipsHolder, GroupTipsMessage, IMGroupNotificationMsg>() {
    override fun onAddItemViewDelegates(): List<GroupTipsHolder> {
        return arrayListOf(GroupTipsHolder(2))
    }

    override fun convertMsg(message: com.common.gmacs.parse.message.Message?): GroupTipsMessage? {
        val baseMessage = GroupTipsMessage()

        // The non-null cast throws for a null message, null content or content of another type, so
        // a null message never returns null.
        val msgContent = message?.msgContent as IMGroupNotificationMsg
        baseMessage.text = msgContent.text

        MessageConvert.convertCommonParams(message, baseMessage)
        return baseMessage
    }

    override fun parseImMessage(): IMGroupNotificationMsg {
        return IMGroupNotificationMsg()
    }

    override fun showMessagePlainText(message: com.common.gmacs.parse.message.Message?, onShowTalk: Boolean): String {
        val msgContent = message?.msgContent as IMGroupNotificationMsg

        return msgContent.text
    }

    override fun getShowType(): String {
        return "operation_tip"
    }
}
