/*
 * Handles the tips_click show type. It supplies two TipsClickHolder delegates, one per direction
 * value, creates an empty WubaIMTipsClickMsg for incoming content, and converts the SDK Message
 * into a TipsClickMessage holding the hint, the clickable text and its action.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.TipsClickMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TipsClickHolder;
import com.dortefen.imsg.msgprotocol.WubaIMTipsClickMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 可点击的提示消息
 */
public class IMTipsClickWrapper extends IMMsgWrapper<TipsClickHolder, TipsClickMessage, WubaIMTipsClickMsg> {

    @Override
    public List<TipsClickHolder> onAddItemViewDelegates() {
        List<TipsClickHolder> list = new ArrayList<>(2);
        list.add(new TipsClickHolder(1));
        list.add(new TipsClickHolder(2));
        return list;
    }

    @Override
    public WubaIMTipsClickMsg parseImMessage() {
        return new WubaIMTipsClickMsg();
    }

    @Override
    public String getShowType() {
        return "tips_click";
    }

    @Override
    public TipsClickMessage convertMsg(Message message) {
        // The cast requires WubaIMTipsClickMsg content. hintText, clickText and action are copied
        // as they are, nulls included. Unlike SpannableTipsClickWrapper, no title is prepended to
        // the hint.
        WubaIMTipsClickMsg msg = (WubaIMTipsClickMsg) message.getMsgContent();
        TipsClickMessage tipsClickMessage = new TipsClickMessage();
        MessageConvert.convertCommonParams(message, tipsClickMessage);
        tipsClickMessage.hintText = msg.hintText;
        tipsClickMessage.clickText = msg.clickText;
        tipsClickMessage.action = msg.action;
        return tipsClickMessage;
    }
}
