/*
 * Handles the wuba_card1 show type, which is carried as an IMUnSupportMsg. The card fields are
 * read by name from the message's original JSON into a WubaCard1Message, which is shown by
 * WubaCard1Holder for both direction values.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.WubaCard1Message;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.WubaCard1Holder;
import com.dortefen.imsg.msgprotocol.IMUnSupportMsg;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营卡片消息；内容按原始 json 读取
 */
public class WubaCard1Wrapper extends IMMsgWrapper<WubaCard1Holder, WubaCard1Message, IMUnSupportMsg> {

    @Override
    public List<WubaCard1Holder> onAddItemViewDelegates() {
        List<WubaCard1Holder> list = new ArrayList<>(2);
        list.add(new WubaCard1Holder(1));
        list.add(new WubaCard1Holder(2));
        return list;
    }

    @Override
    public IMUnSupportMsg parseImMessage() {
        return new IMUnSupportMsg();
    }

    @Override
    public String getShowType() {
        return "wuba_card1";
    }

    @Override
    public WubaCard1Message convertMsg(Message message) {
        JSONObject json = ((IMUnSupportMsg) message.getMsgContent()).getOriginalMsgJson();
        // With no original JSON there is no card, so null is returned and callers must handle it.
        if (json == null) {
            return null;
        }
        WubaCard1Message cardMessage = new WubaCard1Message();
        MessageConvert.convertCommonParams(message, cardMessage);
        // Keys are snake_case in the JSON but camelCase on the bean; for example, action_content
        // goes to actionContent. optString turns a missing key into an empty string, so no field
        // stays null.
        cardMessage.title = json.optString("title");
        cardMessage.content = json.optString("content");
        cardMessage.action = json.optString("action");
        cardMessage.actionContent = json.optString("action_content");
        cardMessage.tagContent = json.optString("tag_content");
        cardMessage.tagColor = json.optString("tag_color");
        cardMessage.tagIcon = json.optString("tag_icon");
        cardMessage.logAction = json.optString("log_action");
        return cardMessage;
    }
}
