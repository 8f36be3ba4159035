/*
 * Builds short preview text for a chat message and decides whether a received message should raise
 * a notification. showMessage asks the shared IMMsgWrappersManager whether the message's show type
 * is supported and, if it is, uses that manager's plain-text rendering. When the rendering is
 * empty, it falls back to the content's own plain text. Unsupported types get a fixed sent or
 * received phrase. isNeedToPush applies a chain of checks in which any match returns false.
 */
package com.dortefen.imsg.logic.helper;

import android.text.TextUtils;

import com.common.gmacs.msg.data.IMGroupNotificationMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;
import com.dortefen.imsg.core.Constant;

/**
 * 主要处理消息的展示
 */
public class MessageHelper {
    
    /**
     * 获取消息的简短文本
     */
    public static String showMessage(Message message) {
        // Passes false for the contrast flag, which is handed on unchanged to the wrapper
        // manager's rendering.
        return showMessage(message, false);
    }

    public static String showMessage(Message message, boolean isContrastShow) {
        String des = "";

        if (message == null) {
            return des;
        }
        // 消息类型
        String type = message.getMsgContent().getShowType();

        if (IMMsgWrappersManager.getInstance().isMessageTypeSupport(type)) {
            des = IMMsgWrappersManager.getInstance().showMessagePlainText(message, isContrastShow);
            if (TextUtils.isEmpty(des)) {
                des = message.getMsgContent().getPlainText();
            }
            return des;
        } 
        return defaultMsgContent(message);
    }

    public static String defaultMsgContent(Message message) {
        // A null message falls through to the received phrase.
        if (message != null && message.isSentBySelf) {
            return "您发送了一条消息";
        }
        return "您收到了一条消息";
    }

    /**
     * Currently returns exactly the same phrases as defaultMsgContent.
     */
    public static String defaultTipMsgContent(Message message) {
        if (message != null && message.isSentBySelf) {
            return "您发送了一条消息";
        }
        return "您收到了一条消息";
    }

    /**
     * 判断是否要提醒(notification上弹,声音...)
     */
    public static boolean isNeedToPush(Message message, String tempUserId) {
        if (message == null) {
            return false;
        }
        // 如果是自己的消息，直接返回了，不需要接收推送了
        if (message.isSentBySelf) {
            return false;
        }

        // 对方信息不存在，不弹出notification
        if (message.getTalkOtherUserInfo() == null) {
            // This check has to come before the user-id comparison below, which dereferences the
            // other user's info.
            return false;
        }

        // 会话类型是群聊，如果是群通知消息，不弹出notification
        if (message.mTalkType == Constant.TalkType.TALKTYPE_GROUP
                && message.getMsgContent() instanceof IMGroupNotificationMsg) {
            return false;
        }

        // 是否是当前正在和自己聊天的用户
        if (TextUtils.equals(message.getTalkOtherUserInfo().mUserId, tempUserId)) {
            return false;
        }

        return true;
    }
}
