/*
 * Adapts chat messages with the NEWCAR_CONTENT_MULTIPLE_CARD show type into NewCarListCardMessage.
 * parseImMessage supplies an empty NewCarListCardMsg, two NewCarListCardHolder delegates are
 * registered, and convertMsg copies the common fields and the list into the display message. The
 * preview text is fixed.
 */
package com.dortefen.newcar.im.card

import com.common.gmacs.parse.message.Message
import com.dortefen.commons.log.LOGGER
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrapper
import com.dortefen.imsg.logic.convert.MessageConvert
import com.dortefen.newcar.im.IMConstants

class INewCarListCardWrapper : IMMsgWrapper<NewCarListCardHolder, NewCarListCardMessage, NewCarListCardMsg>() {
    override fun onAddItemViewDelegates(): MutableList<NewCarListCardHolder> {
        val holders = mutableListOf<NewCarListCardHolder>().apply {
            add(NewCarListCardHolder(1))
            add(NewCarListCardHolder(2))
        }
        LOGGER.d("im_new_wuba","INewCarListCardWrapper onAddItemViewDelegates")
        return holders
    }

    override fun convertMsg(message: Message): NewCarListCardMessage? {
        LOGGER.d("im_new_wuba","INewCarListCardWrapper convertMsg")
        // let returns the built message, so a null msgContent makes convertMsg return null;
        // content of another type makes the cast throw.
        return (message.msgContent as NewCarListCardMsg?)?.let {
            NewCarListCardMessage().apply {
                MessageConvert.convertCommonParams(message, this)
                // Only the list is copied from the content besides the common parameters.
                list = it.list
            }
        }
    }

    override fun showMessagePlainText(message: Message, onShowTalk: Boolean): String {
        // Fixed preview text, the same one the simple-card wrapper returns.
        return "为您带来汽车的故事"
    }

    override fun getShowType(): String {
        return IMConstants.NEWCAR_CONTENT_MULTIPLE_CARD
    }

    override fun parseImMessage(): NewCarListCardMsg {
        return NewCarListCardMsg()
    }
}
