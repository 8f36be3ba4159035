/*
 * Adapts the text_card message type for the chat list by supplying the protocol object the raw
 * message parses into, one view holder, and a converter that copies the common fields plus text
 * and title into a TextCardMessage.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs

import com.common.gmacs.parse.message.Message
import com.dortefen.imsg.chat.bean.TextCardMessage
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TextCardHolder
import com.dortefen.imsg.logic.convert.MessageConvert
import com.dortefen.imsg.msgprotocol.WubaTextCardMsg

/**
 * 消息类型-文本卡片
 *
 * 类型标识-text_card
 */
class TextCardWrapper : IMMsgWrapper<TextCardHolder, TextCardMessage, WubaTextCardMsg>() {

    override fun onAddItemViewDelegates(): List<TextCardHolder> {
        return listOf(TextCardHolder(2))
    }

    override fun parseImMessage(): WubaTextCardMsg {
        return WubaTextCardMsg()
    }

    override fun convertMsg(msg: Message?) = TextCardMessage().apply {
        MessageConvert.convertCommonParams(msg, this)
        // The cast and the two !! assertions mean msgContent must be a WubaTextCardMsg whose text
        // and title are non-null, or conversion throws.
        val content = msg?.msgContent as WubaTextCardMsg
        text = content.text!!
        title = content.title!!
    }

    override fun getShowType(): String {
        return "text_card"
    }

    override fun showMessagePlainText(msg: Message?, ifShowTalk: Boolean): String {
        return (msg?.msgContent as WubaTextCardMsg).plainText
    }
}
