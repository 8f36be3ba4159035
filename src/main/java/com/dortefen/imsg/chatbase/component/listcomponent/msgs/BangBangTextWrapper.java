/*
 * Shows the bangbang_text show type as plain text. It uses two TextHolder delegates, creates an
 * empty BangBangTextMessage for incoming content, and converts the SDK Message into a TextMessage.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.TextMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TextHolder;
import com.dortefen.imsg.msgprotocol.BangBangTextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮帮文本消息，按文本展示
 */
public class BangBangTextWrapper extends IMMsgWrapper<TextHolder, TextMessage, BangBangTextMessage> {

    @Override
    public List<TextHolder> onAddItemViewDelegates() {
        List<TextHolder> list = new ArrayList<>(2);
        list.add(new TextHolder(1));
        list.add(new TextHolder(2));
        return list;
    }

    @Override
    public BangBangTextMessage parseImMessage() {
        return new BangBangTextMessage();
    }

    @Override
    public String getShowType() {
        return "bangbang_text";
    }

    @Override
    public TextMessage convertMsg(Message message) {
        // Only the common parameters are copied. No field is read from the BangBangTextMessage
        // content itself.
        TextMessage textMessage = new TextMessage();
        MessageConvert.convertCommonParams(message, textMessage);
        return textMessage;
    }
}
