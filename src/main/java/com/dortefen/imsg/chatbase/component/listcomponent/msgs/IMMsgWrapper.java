/*
 * Abstract base for the per-show-type wrappers. Its type parameters bind a view holder, a
 * list-side message bean and an SDK content class, so that a subclass's onAddItemViewDelegates,
 * convertMsg and parseImMessage agree on types. getShowType returns the show type string that the
 * subclass handles.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.msgs;

import android.text.TextUtils;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IMItemViewDelegate;
import com.dortefen.imsg.logic.helper.MessageHelper;

import java.util.List;

/**
 * 一种消息类型(show type)的全部处理：展示用的 ViewHolder、把 SDK 消息转成列表消息、
 * 为收到的消息新建内容对象，以及会话列表里的文字摘要
 */
public abstract class IMMsgWrapper<VH extends IMItemViewDelegate, MSG extends ChatBaseMessage, IMMSG extends IMMessage> {

    public abstract List<VH> onAddItemViewDelegates();

    public abstract MSG convertMsg(Message message);

    public abstract IMMSG parseImMessage();

    public abstract String getShowType();

    /**
     * 默认取消息内容的文字，没有时用通用的收发文字
     */
    public String showMessagePlainText(Message message, boolean needPrefix) {
        // Any of three cases falls back to MessageHelper.defaultMsgContent: a null message, null
        // content, or empty plain text. In the null-message case, the null message itself is
        // passed on.
        if (message != null && message.getMsgContent() != null) {
            String text = message.getMsgContent().getPlainText();
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return MessageHelper.defaultMsgContent(message);
    }
}
