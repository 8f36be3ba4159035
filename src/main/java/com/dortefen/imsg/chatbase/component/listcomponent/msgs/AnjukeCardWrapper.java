package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.AnjukeCardMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.AnjukeCardHolder;
import com.dortefen.imsg.msgprotocol.AnjukeIMCardMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源卡片消息
 */
public class AnjukeCardWrapper extends IMMsgWrapper<AnjukeCardHolder, AnjukeCardMessage, AnjukeIMCardMsg> {

    @Override
    public List<AnjukeCardHolder> onAddItemViewDelegates() {
        List<AnjukeCardHolder> list = new ArrayList<>(2);
        list.add(new AnjukeCardHolder(1));
        list.add(new AnjukeCardHolder(2));
        return list;
    }

    @Override
    public AnjukeIMCardMsg parseImMessage() {
        return new AnjukeIMCardMsg();
    }

    @Override
    public String getShowType() {
        return "anjuke_fangyuan";
    }

    @Override
    public AnjukeCardMessage convertMsg(Message message) {
        AnjukeIMCardMsg msg = (AnjukeIMCardMsg) message.getMsgContent();
        AnjukeCardMessage cardMessage = new AnjukeCardMessage();
        MessageConvert.convertCommonParams(message, cardMessage);
        cardMessage.des = msg.des;
        cardMessage.img = msg.img;
        cardMessage.name = msg.name;
        cardMessage.price = msg.price;
        cardMessage.url = msg.url;
        cardMessage.tradeType = msg.tradeType;
        cardMessage.type = msg.type;
        cardMessage.wubaInitiate = msg.wubaInitiate;
        return cardMessage;
    }
}
