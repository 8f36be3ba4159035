/*
 * Handles the spannable_tips_click show type. It reuses the TipsClickHolder delegates and the
 * TipsClickMessage bean of the plain clickable tip, creates an empty WubaIMSpannableTipsClickMsg
 * for incoming content, and merges the title into the hint text during conversion.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.chat.bean.TipsClickMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TipsClickHolder;
import com.dortefen.imsg.msgprotocol.WubaIMSpannableTipsClickMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题的可点击提示消息，标题在提示文字之前
 */
public class SpannableTipsClickWrapper extends IMMsgWrapper<TipsClickHolder, TipsClickMessage, WubaIMSpannableTipsClickMsg> {

    @Override
    public List<TipsClickHolder> onAddItemViewDelegates() {
        List<TipsClickHolder> list = new ArrayList<>(2);
        list.add(new TipsClickHolder(1));
        list.add(new TipsClickHolder(2));
        return list;
    }

    @Override
    public WubaIMSpannableTipsClickMsg parseImMessage() {
        return new WubaIMSpannableTipsClickMsg();
    }

    @Override
    public String getShowType() {
        return "spannable_tips_click";
    }

    @Override
    public TipsClickMessage convertMsg(Message message) {
        WubaIMSpannableTipsClickMsg msg = (WubaIMSpannableTipsClickMsg) message.getMsgContent();
        TipsClickMessage tipsClickMessage = new TipsClickMessage();
        MessageConvert.convertCommonParams(message, tipsClickMessage);
        // Title and hint are joined with null treated as empty, so hintText is never null. For
        // example, title "New" with a null hint gives "New", and two nulls give an empty string.
        // clickText and action are copied as they are.
        tipsClickMessage.hintText = (msg.title == null ? "" : msg.title) + (msg.hintText == null ? "" : msg.hintText);
        tipsClickMessage.clickText = msg.clickText;
        tipsClickMessage.action = msg.action;
        return tipsClickMessage;
    }
}
