/*
 * Maps shop option-card content to ShopSelectCardMessage beans under the show type
 * "shop_select_options_card", with one ShopSelectCardHolder. Unlike the other wrappers, convertMsg
 * applies shared fields first and tolerates null content. It returns null when the card has no
 * options. Plain text falls back to the base implementation when the message or its content is
 * null.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs

import com.common.gmacs.parse.message.Message
import com.dortefen.imsg.chat.bean.ShopSelectCardMessage
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ShopSelectCardHolder
import com.dortefen.imsg.logic.convert.MessageConvert
import com.dortefen.imsg.msgprotocol.ShopSelectCardMsg

class ShopSelectCardWrapper :
    IMMsgWrapper<ShopSelectCardHolder, ShopSelectCardMessage, ShopSelectCardMsg>() {

    override fun onAddItemViewDelegates(): MutableList<ShopSelectCardHolder> {
        return mutableListOf(ShopSelectCardHolder(1))
    }

    override fun convertMsg(message: Message?): ShopSelectCardMessage? {
        val baseMessage = ShopSelectCardMessage()

        MessageConvert.convertCommonParams(message, baseMessage)

        // The nullable cast turns a null message or null content into null without throwing, but
        // content of another type still throws.
        val msgContent = message?.msgContent as ShopSelectCardMsg?
        msgContent?.let { msg ->
            baseMessage.run {
                title = msg.title
                // Only the value 1 counts as true; 0, 2 or any other value gives false.
                // reseletable follows the same rule.
                multipleable = msg.multiple == 1
                reseletable = msg.reseletable == 1
                optionList = msg.optionList
                buttonName = msg.buttonName
                checkedColor = msg.checkedColor
                selected = msg.selected
                actionType = msg.actionType
                pageType = msg.pageType
                isSubmit = msg.isSubmit
            }
        }
        // A card with a null or empty option list is dropped, so null content also ends up
        // returning null here.
        return if (baseMessage.optionList.isNullOrEmpty()) null else baseMessage
    }

    override fun parseImMessage(): ShopSelectCardMsg {
        return ShopSelectCardMsg()
    }

    override fun getShowType(): String {
        return "shop_select_options_card"
    }

    override fun showMessagePlainText(
        message: Message?,
        onShowTalk: Boolean
    ): String {
        // The elvis operator reaches super only when the message or its content is null.
        return message?.msgContent?.plainText ?: super.showMessagePlainText(
            message,
            onShowTalk
        )
    }
}
