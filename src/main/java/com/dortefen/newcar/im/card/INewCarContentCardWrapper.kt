/*
 * Adapts chat messages with the NEWCAR_INFO_MULTIPLE_CARD show type into NewCarContentCardMessage
 * for the message list. parseImMessage supplies an empty NewCarContentCardMsg,
 * onAddItemViewDelegates registers two holders, and convertMsg copies the common message fields
 * plus title, list and moreBtn into the display message. showMessagePlainText gives a fixed
 * preview text.
 */
package com.dortefen.newcar.im.card

import com.common.gmacs.parse.message.Message
import com.dortefen.commons.log.LOGGER
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrapper
import com.dortefen.imsg.logic.convert.MessageConvert
import com.dortefen.newcar.im.IMConstants

class INewCarContentCardWrapper : IMMsgWrapper<NewCarContentCardHolder, NewCarContentCardMessage, NewCarContentCardMsg>(){
    override fun onAddItemViewDelegates(): MutableList<NewCarContentCardHolder> {
        val holders = mutableListOf<NewCarContentCardHolder>().apply {
            // Two holders are registered, built with the arguments 1 and 2.
            add(NewCarContentCardHolder(1))
            add(NewCarContentCardHolder(2))
        }
        LOGGER.d("im_new_wuba","INewCarContentCardWrapper onAddItemViewDelegates")
        return holders
    }

    override fun convertMsg(message: Message): NewCarContentCardMessage {
        LOGGER.d("im_new_wuba","INewCarContentCardWrapper convertMsg")
        (message.msgContent as NewCarContentCardMsg?)?.let {
            return NewCarContentCardMessage().apply {
                MessageConvert.convertCommonParams(message, this)
                title = it.title
                list = it.list
                moreBtn = it.moreBtn
            }
        }
        // Without content this returns a blank message rather than null, unlike the list and
        // simple-card wrappers.
        return NewCarContentCardMessage()
    }

    override fun showMessagePlainText(message: Message, onShowTalk: Boolean): String {
        // The same text comes back whatever the message or onShowTalk.
        return "这辆车很不错呦~"
    }

    override fun getShowType(): String {
        return IMConstants.NEWCAR_INFO_MULTIPLE_CARD
    }

    override fun parseImMessage(): NewCarContentCardMsg {
        return NewCarContentCardMsg()
    }
}
