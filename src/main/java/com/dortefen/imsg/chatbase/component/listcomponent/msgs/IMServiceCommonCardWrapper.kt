/*
 * Maps service card content to ServiceCommonCardMessage beans under the show type
 * "ServiceTemplate_card1", drawn by one ServiceCommonCardHolder. convertMsg copies every card
 * field one-to-one, then applies shared fields through MessageConvert. showMessagePlainText uses
 * only the card title, and parseImMessage supplies an empty IMServiceCommonCardMsg.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs

import com.dortefen.imsg.chat.bean.ServiceCommonCardMessage
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ServiceCommonCardHolder
import com.dortefen.imsg.logic.convert.MessageConvert
import com.dortefen.imsg.msgprotocol.IMServiceCommonCardMsg

open class IMServiceCommonCardWrapper :
    IMMsgWrapper<ServiceCommonCardHolder, ServiceCommonCardMessage, IMServiceCommonCardMsg>() {
    override fun onAddItemViewDelegates(): List<ServiceCommonCardHolder> {
        return arrayListOf(ServiceCommonCardHolder(2))
    }

    override fun convertMsg(message: com.common.gmacs.parse.message.Message?): ServiceCommonCardMessage? {
        val baseMessage = ServiceCommonCardMessage()

        // A null message or content of another type makes this cast throw instead of yielding
        // null.
        val msgContent = message?.msgContent as IMServiceCommonCardMsg

        // Values are copied without checks or defaults, so empty or missing fields reach the bean
        // unchanged.
        baseMessage.apply {
            cardTitle = msgContent.cardTitle
            cardSubtitle = msgContent.cardSubtitle
            cardActionText = msgContent.cardActionText
            cardActionType = msgContent.cardActionType
            cardActionUrl = msgContent.cardActionUrl
            cardLabelsJ = msgContent.cardLabelsJ
            cardPrice = msgContent.cardPrice
            cardPlace = msgContent.cardPlace
            cardExtend = msgContent.cardExtend
            cardCode = msgContent.cardCode
        }

        MessageConvert.convertCommonParams(message, baseMessage)
        return baseMessage
    }

    override fun parseImMessage(): IMServiceCommonCardMsg {
        return IMServiceCommonCardMsg()
    }

    override fun showMessagePlainText(message: com.common.gmacs.parse.message.Message?, onShowTalk: Boolean): String {
        val msgContent = message?.msgContent as IMServiceCommonCardMsg

        // The title alone stands in for the whole card wherever plain text is shown.
        return msgContent.cardTitle
    }

    override fun getShowType(): String {
        return "ServiceTemplate_card1"
    }
}
