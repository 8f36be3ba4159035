/*
 * Converts text messages into TextMessage beans and gives their plain-text preview. Before
 * conversion, a group notice message has a fixed messageTag JSON written into its content's extra.
 * The rich-text format is then parsed from that extra, so the notice tag reaches the bean. The
 * preview is the content's plain text with surrounding whitespace trimmed.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.IMRichText;
import com.dortefen.imsg.chat.bean.TextMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TextHolder;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.utils.IMUtils;

import java.util.ArrayList;
import java.util.List;

public class TextWrapper extends IMMsgWrapper<TextHolder, TextMessage, IMTextMsg> {

    @Override
    public List<TextHolder> onAddItemViewDelegates() {
        // Registers two holder instances, built with 1 and with 2.
        List<TextHolder> list = new ArrayList<>(2);
        list.add(new TextHolder(1));
        list.add(new TextHolder(2));
        return list;
    }

    @Override
    public TextMessage convertMsg(Message message) {
        IMTextMsg imTextMsg = (IMTextMsg) message.getMsgContent();

        // This writes into the content object itself and replaces any existing extra. It must
        // happen before the parse below so that the rich text carries the notice tag.
        if (IMUtils.checkGroupNoticeMessage(message)) {
            imTextMsg.extra = "{\"messageTag\": \"群公告\"}";
        }

        TextMessage textMessage = new TextMessage();
        // 通用参数赋值
        MessageConvert.convertCommonParams(message, textMessage);
        // The rich-text format is built from extra, which holds the injected tag for group notices
        // or the original extra otherwise.
        textMessage.richtext_format = IMRichText.pares(imTextMsg.extra);

        return textMessage;
    }

    @Override
    public IMTextMsg parseImMessage() {
        return new IMTextMsg();
    }

    /**
     * 获取聊天消息的文本内容
     */
    @Override
    public String showMessagePlainText(Message message, boolean shouldSimplifyShowText) {
        if (message != null) {
            // Trimming drops leading and trailing whitespace, so "  hi \n" previews as "hi". A
            // null message falls back to the base wrapper.
            return message.getMsgContent().getPlainText().trim();
        } else {
            return super.showMessagePlainText(message, shouldSimplifyShowText);
        }
    }

    @Override
    public String getShowType() {
        // Type key that links this wrapper to its messages.
        return "text";
    }

}
