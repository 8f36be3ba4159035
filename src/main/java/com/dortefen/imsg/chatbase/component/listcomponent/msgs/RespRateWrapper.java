/*
 * Handles the resp_rate show type, which is carried as an IMUnSupportMsg. The original JSON is
 * parsed by IMIndexInfoParser.parseRespRate and turned into a RespRateMessage by RespRateConvert.
 * That message then receives the common message parameters for display by RespRateHolder.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.RespRateMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.RespRateHolder;
import com.dortefen.imsg.logic.convert.RespRateConvert;
import com.dortefen.imsg.msgprotocol.IMIndexInfoParser;
import com.dortefen.imsg.msgprotocol.IMUnSupportMsg;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复率卡片消息；内容按原始 json 读取
 */
public class RespRateWrapper extends IMMsgWrapper<RespRateHolder, RespRateMessage, IMUnSupportMsg> {

    @Override
    public List<RespRateHolder> onAddItemViewDelegates() {
        List<RespRateHolder> list = new ArrayList<>(2);
        list.add(new RespRateHolder(1));
        list.add(new RespRateHolder(2));
        return list;
    }

    @Override
    public IMUnSupportMsg parseImMessage() {
        return new IMUnSupportMsg();
    }

    @Override
    public String getShowType() {
        return "resp_rate";
    }

    @Override
    public RespRateMessage convertMsg(Message message) {
        JSONObject json = ((IMUnSupportMsg) message.getMsgContent()).getOriginalMsgJson();
        // With no original JSON there is no card, so null is returned.
        if (json == null) {
            return null;
        }
        RespRateMessage respRateMessage = RespRateConvert.convert(IMIndexInfoParser.parseRespRate(json));
        // The common parameters are set after conversion, on the object that RespRateConvert
        // returned. The converter itself sees only the parsed data, never the Message.
        MessageConvert.convertCommonParams(message, respRateMessage);
        return respRateMessage;
    }
}
