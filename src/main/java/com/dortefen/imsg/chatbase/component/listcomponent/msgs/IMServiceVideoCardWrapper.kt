/*
 * Maps service video card content to ServiceVideoCardMessage beans under the show type
 * "service_video_card", with one ServiceVideoCardHolder. convertMsg copies the title, action URL,
 * picture URL, size and extend fields, then applies shared fields through MessageConvert. The
 * plain-text form is the card title, and parseImMessage supplies an empty IMServiceVideoCardMsg.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs

import com.dortefen.imsg.chat.bean.ServiceVideoCardMessage
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ServiceVideoCardHolder
import com.dortefen.imsg.logic.convert.MessageConvert
import com.dortefen.imsg.msgprotocol.IMServiceVideoCardMsg

open class IMServiceVideoCardWrapper :
    IMMsgWrapper<ServiceVideoCardHolder, ServiceVideoCardMessage, IMServiceVideoCardMsg>() {
    override fun onAddItemViewDelegates(): List<ServiceVideoCardHolder> {
        return arrayListOf(ServiceVideoCardHolder(2))
    }

    override fun convertMsg(message: com.common.gmacs.parse.message.Message?): ServiceVideoCardMessage? {
        val baseMessage = ServiceVideoCardMessage()

        // Throws for a null message or content of another type.
        val msgContent = message?.msgContent as IMServiceVideoCardMsg

        baseMessage.apply {
            cardTitle = msgContent.cardTitle
            cardActionUrl = msgContent.cardActionUrl
            cardPictureUrl = msgContent.cardPictureUrl
            // Picture width and height are passed through unchanged; nothing here checks for zero
            // or negative sizes.
            cardPictureW = msgContent.cardPictureW
            cardPictureH = msgContent.cardPictureH
            cardExtend = msgContent.cardExtend
        }

        MessageConvert.convertCommonParams(message, baseMessage)
        return baseMessage
    }

    override fun parseImMessage(): IMServiceVideoCardMsg {
        return IMServiceVideoCardMsg()
    }

    override fun showMessagePlainText(message: com.common.gmacs.parse.message.Message?, onShowTalk: Boolean): String {
        val msgContent = message?.msgContent as IMServiceVideoCardMsg

        return msgContent.cardTitle
    }

    override fun getShowType(): String {
        return "service_video_card"
    }
}
