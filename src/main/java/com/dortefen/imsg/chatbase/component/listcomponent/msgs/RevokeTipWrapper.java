/*
 * Handles revoke (modify_msg) messages in the chat list. convertMsg copies only the common fields
 * and fixes the content type. showMessagePlainText picks the tip text from the talk type and from
 * who sent the message.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ModifyMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.RevokeTipHolder;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.util.Collections;
import java.util.List;

class RevokeTipWrapper extends IMMsgWrapper<RevokeTipHolder, ModifyMessage, IMModifyMsg> {

    @Override
    public List<RevokeTipHolder> onAddItemViewDelegates() {
        // Only one holder, built with 2, is registered for this type.
        return Collections.singletonList(new RevokeTipHolder(2));
    }

    @Override
    public ModifyMessage convertMsg(Message message) {
        ModifyMessage modifyMessage = new ModifyMessage();
        // 通用参数赋值
        MessageConvert.convertCommonParams(message, modifyMessage);
        // The content type is fixed rather than read from the message.
        modifyMessage.contentType = "modify_msg";
        return modifyMessage;
    }

    @Override
    public IMModifyMsg parseImMessage() {
        return new IMModifyMsg();
    }

    @Override
    public String showMessagePlainText(Message message, boolean shouldSimplifyShowText) {
        // For a group message sent by someone else, the text carried in the content is shown as it
        // is.
        if (message.mTalkType == Constant.TalkType.TALKTYPE_GROUP && !message.isSentBySelf) {
            return ((IMModifyMsg) message.getMsgContent()).mText.toString();
        }
        String revokeTips;
        // Otherwise the subject is "您" when the message was sent by this user and "对方" otherwise.
        // For example, a message sent by this user gives "您撤回了一条消息".
        if (message.isSentBySelf) {
            revokeTips = "您";
        } else {
            revokeTips = "对方";
        }
        return String.format("%s撤回了一条消息", revokeTips);
    }

    @Override
    public String getShowType() {
        // Type key that links this wrapper to its messages.
        return "modify_msg";
    }
}
