/*
 * Handles the zufanglivecard show type, whose content arrives as an IMUnSupportMsg. The card
 * fields are read by name from the message's original JSON into a LiveBroadcastCardMessage, which
 * is shown by LiveBroadcastCardHolder for both direction values.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.LiveBroadcastCardMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.LiveBroadcastCardHolder;
import com.dortefen.imsg.msgprotocol.IMUnSupportMsg;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 租房直播卡片消息；内容按原始 json 读取
 */
public class LiveBroadcastCardWrapper extends IMMsgWrapper<LiveBroadcastCardHolder, LiveBroadcastCardMessage, IMUnSupportMsg> {

    @Override
    public List<LiveBroadcastCardHolder> onAddItemViewDelegates() {
        List<LiveBroadcastCardHolder> list = new ArrayList<>(2);
        list.add(new LiveBroadcastCardHolder(1));
        list.add(new LiveBroadcastCardHolder(2));
        return list;
    }

    @Override
    public IMUnSupportMsg parseImMessage() {
        return new IMUnSupportMsg();
    }

    @Override
    public String getShowType() {
        return "zufanglivecard";
    }

    @Override
    public LiveBroadcastCardMessage convertMsg(Message message) {
        JSONObject json = ((IMUnSupportMsg) message.getMsgContent()).getOriginalMsgJson();
        // Without the original JSON there is nothing to read, so null is returned. Callers of
        // convertMsg must expect a null result.
        if (json == null) {
            return null;
        }
        LiveBroadcastCardMessage cardMessage = new LiveBroadcastCardMessage();
        MessageConvert.convertCommonParams(message, cardMessage);
        // optString turns a missing key into an empty string, so no field is left null. isLd is
        // also kept as a string and is not parsed.
        cardMessage.title = json.optString("title");
        cardMessage.subtitle = json.optString("subtitle");
        cardMessage.price = json.optString("price");
        cardMessage.showMsg = json.optString("showMsg");
        cardMessage.img = json.optString("img");
        cardMessage.jumpaction = json.optString("jumpaction");
        cardMessage.detailaction = json.optString("detailaction");
        cardMessage.isLd = json.optString("isLd");
        return cardMessage;
    }
}
