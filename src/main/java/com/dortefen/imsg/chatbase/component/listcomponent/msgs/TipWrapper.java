/*
 * Handles the tip show type. It supplies two TipsHolder delegates, one per direction value,
 * creates an empty IMTipMsg for incoming content, and converts the SDK Message into a TipMessage
 * whose text is parsed into rich-text form.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMTipMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.IMRichText;
import com.dortefen.imsg.chat.bean.TipMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TipsHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示消息
 */
public class TipWrapper extends IMMsgWrapper<TipsHolder, TipMessage, IMTipMsg> {

    @Override
    public List<TipsHolder> onAddItemViewDelegates() {
        List<TipsHolder> list = new ArrayList<>(2);
        list.add(new TipsHolder(1));
        list.add(new TipsHolder(2));
        return list;
    }

    @Override
    public IMTipMsg parseImMessage() {
        return new IMTipMsg();
    }

    @Override
    public String getShowType() {
        return "tip";
    }

    @Override
    public TipMessage convertMsg(Message message) {
        IMTipMsg tipMsg = (IMTipMsg) message.getMsgContent();
        TipMessage tipMessage = new TipMessage();
        MessageConvert.convertCommonParams(message, tipMessage);
        // The raw tip text goes through IMRichText.pares, and the result is stored in
        // richtext_format. No other field is copied from the IMTipMsg.
        tipMessage.richtext_format = IMRichText.pares(tipMsg.mText);
        return tipMessage;
    }
}
