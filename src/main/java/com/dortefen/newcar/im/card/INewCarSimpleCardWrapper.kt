/*
 * Adapts chat messages with the NEWCAR_CONTENT_ONE_CARD show type into NewCarSimpleCardMessage.
 * parseImMessage supplies an empty NewCarSimpleCardMsg, two NewCarSimpleCardHolder delegates are
 * registered, and convertMsg copies the common fields and the single card's title, picture URL,
 * description, action and size through setters. The preview text is fixed.
 */
package com.dortefen.newcar.im.card

import com.common.gmacs.parse.message.Message
import com.dortefen.commons.log.LOGGER
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrapper
import com.dortefen.imsg.logic.convert.MessageConvert
import com.dortefen.newcar.im.IMConstants

class INewCarSimpleCardWrapper : IMMsgWrapper<NewCarSimpleCardHolder, NewCarSimpleCardMessage, NewCarSimpleCardMsg>(){
    override fun onAddItemViewDelegates(): MutableList<NewCarSimpleCardHolder> {
        val holders = mutableListOf<NewCarSimpleCardHolder>().apply {
            add(NewCarSimpleCardHolder(1))
            add(NewCarSimpleCardHolder(2))
        }
        LOGGER.d("im_new_wuba","INewCarSimpleCardWrapper onAddItemViewDelegates")
        return holders
    }

    override fun convertMsg(message: Message): NewCarSimpleCardMessage? {
        LOGGER.d("im_new_wuba","INewCarSimpleCardWrapper convertMsg")
        (message.msgContent as NewCarSimpleCardMsg?)?.let {
            return NewCarSimpleCardMessage().apply {
                MessageConvert.convertCommonParams(message, this)
                setTitle(it.title)
                setPicUrl(it.picUrl)
                setDesc(it.desc)
                setAction(it.action)
                // Width and height are passed through unchanged from the content.
                setWidth(it.width)
                setHeight(it.height)
            }
        }
        // A message without content converts to null here, whereas the content-card wrapper
        // returns a blank message.
        return null
    }

    override fun showMessagePlainText(message: Message, onShowTalk: Boolean): String {
        return "为您带来汽车的故事"
    }

    override fun getShowType(): String {
        return IMConstants.NEWCAR_CONTENT_ONE_CARD
    }

    override fun parseImMessage(): NewCarSimpleCardMsg {
        return NewCarSimpleCardMsg()
    }
}
