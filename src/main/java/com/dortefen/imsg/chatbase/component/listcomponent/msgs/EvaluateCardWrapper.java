/*
 * Handles the evaluate_card show type. It supplies two EvaluateCardHolder delegates, creates an
 * empty EvaluateCardMsg for incoming content, and converts the SDK Message into an
 * EvaluateCardMessage that carries the title, the evaluation id and one list entry per protocol
 * item.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.EvaluateCardMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.EvaluateCardHolder;
import com.dortefen.imsg.msgprotocol.EvaluateCardMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价卡片消息
 */
public class EvaluateCardWrapper extends IMMsgWrapper<EvaluateCardHolder, EvaluateCardMessage, EvaluateCardMsg> {

    @Override
    public List<EvaluateCardHolder> onAddItemViewDelegates() {
        List<EvaluateCardHolder> list = new ArrayList<>(2);
        list.add(new EvaluateCardHolder(1));
        list.add(new EvaluateCardHolder(2));
        return list;
    }

    @Override
    public EvaluateCardMsg parseImMessage() {
        return new EvaluateCardMsg();
    }

    @Override
    public String getShowType() {
        return "evaluate_card";
    }

    @Override
    public EvaluateCardMessage convertMsg(Message message) {
        EvaluateCardMsg msg = (EvaluateCardMsg) message.getMsgContent();
        EvaluateCardMessage cardMessage = new EvaluateCardMessage();
        MessageConvert.convertCommonParams(message, cardMessage);
        cardMessage.title = msg.title;
        cardMessage.evaluateId = msg.evaluateID;
        // A fresh list is made on every conversion, so a card with no items yields an empty
        // evaluateList rather than null.
        cardMessage.evaluateList = new ArrayList<>();
        // Each protocol item becomes one EvaluateCardItem, in the same order, keeping its starId
        // and text. The protocol's evaluateID field is stored as evaluateId.
        for (EvaluateCardMsg.Item item : msg.items) {
            EvaluateCardMessage.EvaluateCardItem cardItem = new EvaluateCardMessage.EvaluateCardItem();
            cardItem.starId = item.starId;
            cardItem.text = item.text;
            cardMessage.evaluateList.add(cardItem);
        }
        return cardMessage;
    }
}
