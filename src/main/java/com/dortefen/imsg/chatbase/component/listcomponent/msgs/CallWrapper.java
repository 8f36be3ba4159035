/*
 * Handles audio and video call records. It supplies two CallHolder delegates, one per direction
 * value, and creates an empty IMCallMsg for incoming content. It also converts an SDK Message into
 * a CallMessage holding the common fields plus the call type, duration and final state.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.CallMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.CallHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 音视频通话记录
 */
public class CallWrapper extends IMMsgWrapper<CallHolder, CallMessage, IMCallMsg> {

    @Override
    public List<CallHolder> onAddItemViewDelegates() {
        List<CallHolder> list = new ArrayList<>(2);
        list.add(new CallHolder(1));
        list.add(new CallHolder(2));
        return list;
    }

    @Override
    public IMCallMsg parseImMessage() {
        return new IMCallMsg();
    }

    @Override
    public String getShowType() {
        return "call";
    }

    @Override
    public CallMessage convertMsg(Message message) {
        // The cast requires IMCallMsg content. callType, durationInSeconds and finalState are
        // copied as they are, with no conversion, so the duration stays in seconds.
        IMCallMsg callMsg = (IMCallMsg) message.getMsgContent();
        CallMessage callMessage = new CallMessage();
        MessageConvert.convertCommonParams(message, callMessage);
        callMessage.callType = callMsg.callType;
        callMessage.durationInSeconds = callMsg.durationInSeconds;
        callMessage.finalState = callMsg.finalState;
        return callMessage;
    }
}
