/*
 * Turns IM SDK Message objects into the app's ChatBaseMessage objects for the chat list.
 * convertMsg(Message) is the entry point: it routes each message by its content show type, either
 * to IMMsgWrappersManager or to a TipMessage fallback. convertCommonParams fills in the fields
 * every result shares. The list helpers wrap convertMsg for batches, single messages or reversed
 * order, and always return a non-null list.
 */
package com.dortefen.imsg.logic.convert;

import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.TipMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.msgprotocol.IMReferInfo;
import com.dortefen.imsg.msgprotocol.IMReferParser;
import com.dortefen.imsg.msgprotocol.IMUnSupportMsg;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageConvert {
    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private MessageConvert() {
    }

    private static final String TAG = "MessageConvert";

    // code 40021 puts the converted message into state 2
    public static ChatBaseMessage convertMsg(Message message, int code) {
        // The message is converted first, and only a non-null result is then moved to the spam
        // state, so a null message still yields null.
        ChatBaseMessage chatBaseMessage = convertMsg(message);
        if (chatBaseMessage != null && code == Constant.SendResultCode.ERROR_SPAM) {
            chatBaseMessage.state = 2;
        }
        return chatBaseMessage;
    }

    /**
     * Copies ids, text, send and play state, participants, refer info and the link target from the
     * SDK message onto an existing ChatBaseMessage. The message itself is kept on
     * chatBaseMessage.message.
     */
    public static void convertCommonParams(Message message, ChatBaseMessage chatBaseMessage) {
        chatBaseMessage.msg_id = message.mLocalId;
        chatBaseMessage.lastedMsgId = message.mMsgId;
        chatBaseMessage.planText = message.getMsgContent().getPlainText();
        // Send status maps to state as 2→0, 1→2, 3 and 4→1, and 0→6. Any other status leaves state
        // as it was.
        int status = message.getSendStatus();
        if (status == 2) {
            chatBaseMessage.state = 0;
        } else if (status == 1) {
            chatBaseMessage.state = 2;
        } else if (status == 3) {
            chatBaseMessage.state = 1;
        } else if (status == 0) {
            chatBaseMessage.state = 6;
        } else if (status == 4) {
            chatBaseMessage.state = 1;
        }


        // Only play status 0 keeps playState 0. Every other value collapses to 1.
        if (message.getMsgPlayStatus() == 0) {
            chatBaseMessage.playState = 0;
        } else {
            chatBaseMessage.playState = 1;
        }
        chatBaseMessage.was_me = message.isSentBySelf;
        chatBaseMessage.sendtime = message.mMsgUpdateTime;
        // Only the partner copy carries deviceId; the receiver and sender copies below set just
        // the id and source.
        Message.MessageUserInfo MessageUserInfo = message.getTalkOtherUserInfo();
        if (MessageUserInfo != null) {
            IMUserInfo IMUserInfo = new IMUserInfo();
            IMUserInfo.userid = MessageUserInfo.mUserId;
            IMUserInfo.userSource = MessageUserInfo.mUserSource;
            IMUserInfo.deviceId = MessageUserInfo.mDeviceId;
            chatBaseMessage.parterInfo = IMUserInfo;
        }
        Message.MessageUserInfo receiverInfo = message.mReceiverInfo;
        if (receiverInfo != null) {
            IMUserInfo IMUserInfo = new IMUserInfo();
            IMUserInfo.userid = receiverInfo.mUserId;
            IMUserInfo.userSource = receiverInfo.mUserSource;
            chatBaseMessage.receiverInfo = IMUserInfo;
        }
        Message.MessageUserInfo senderInfo = message.mSenderInfo;
        if (senderInfo != null) {
            IMUserInfo IMUserInfo = new IMUserInfo();
            IMUserInfo.userid = senderInfo.mUserId;
            IMUserInfo.userSource = senderInfo.mUserSource;
            chatBaseMessage.senderInfo = IMUserInfo;
            // In group chats the sender is looked up in the cache by receiver (group) id and
            // source plus sender id and source. A cache hit replaces senderInfo with the converted
            // GroupMember.
            if (message.mTalkType == Constant.TalkType.TALKTYPE_GROUP) {
                GroupMember groupMember = UserInfoCacheLogic.getInstance().getGroupMember(receiverInfo.mUserId, receiverInfo.mUserSource, IMUserInfo.userid, IMUserInfo.userSource);
                if (groupMember != null) {
                    chatBaseMessage.senderInfo = GroupConvert.INSTANCE.convert(groupMember);
                } else {
                    // On a cache miss senderInfo keeps the bare id and source. A GroupMember is
                    // built with 3 as its third argument and passed to fillUpGroupMember with a
                    // null callback, and user info is requested. If and when that callback runs,
                    // it overwrites senderInfo on this same object.
                    groupMember = new GroupMember(IMUserInfo.userid, IMUserInfo.userSource, 3);
                    UserInfoCacheLogic.getInstance().fillUpGroupMember(Collections.singletonList(groupMember), null);
                    IMClient.getIMUserHandle().getUserInfo(IMUserInfo.userid, IMUserInfo.userSource, new ICallback<IMUserInfo>() {
                        @Override
                        public void callback(IMUserInfo senderInfo) {
                            chatBaseMessage.senderInfo = senderInfo;
                        }
                    });
                }

            }
        }
        // An IMReferInfo is always attached, filled by the parser from the message, even when the
        // log shows no refer.
        IMReferInfo imReferInfo = new IMReferInfo();
        LOGGER.d("im_wuba", "refer->convert:" + message.getRefer());
        IMReferParser.parser(imReferInfo, message);
        chatBaseMessage.setImReferInfo(imReferInfo);
        //链接目标
        chatBaseMessage.linkedMsgId = message.mLinkMsgId;
        //挂载ChatBaseMessage的对象引用
        chatBaseMessage.message = message;
    }

    public static ChatBaseMessage convertMsg(Message message) {
        if (message == null) {
            LOGGER.e("im_wuba", "convertMsg message  is null");
            return null;
        }


        // The content's show type decides whether the registered wrappers or the tip fallback
        // handle the message.
        String msgType = message.getMsgContent().getShowType();
        LOGGER.d("im_new_wuba", "msgType=" + msgType);

        // Unsupported types become a TipMessage marked unsupported that keeps the original JSON.
        // The notice text is set after convertCommonParams, because that call assigns planText and
        // would overwrite an earlier value.
        if (!IMMsgWrappersManager.getInstance().isMessageTypeSupport(msgType)) {
            TipMessage tipMessage = new TipMessage();
            tipMessage.isSupport = false;
            tipMessage.originalMsg = ((IMUnSupportMsg) message.getMsgContent()).getOriginalMsgJson();
            convertCommonParams(message, tipMessage);
            tipMessage.planText = "当前版本暂不支持查看此消息";

            return tipMessage;
        }

        // When the wrapper manager returns null for a supported type, a tip is built below without
        // isSupport or originalMsg being set.
        ChatBaseMessage chatBaseMessage = IMMsgWrappersManager.getInstance().convertMsg(message, msgType);

        if (chatBaseMessage != null) {
            return chatBaseMessage;
        }
        TipMessage tipMessage = new TipMessage();
        convertCommonParams(message, tipMessage);
        tipMessage.planText = "当前版本暂不支持查看此消息";
        return tipMessage;

    }

    /**
     * A null list gives an empty list. Since convertMsg returns null only for a null message, only
     * null elements are dropped.
     */
    public static ArrayList<ChatBaseMessage> convertMsgs(List<Message> messages) {
        ArrayList<ChatBaseMessage> chatBaseMessages = new ArrayList<>();
        if (messages == null) return chatBaseMessages;
        for (Message message : messages) {
            ChatBaseMessage chatBaseMessage = convertMsg(message);
            if (chatBaseMessage != null)
                chatBaseMessages.add(chatBaseMessage);
        }
        return chatBaseMessages;
    }

    /**
     * Wraps one converted message in a list; a null message yields an empty list.
     */
    public static ArrayList<ChatBaseMessage> convertToMsgs(Message message) {
        ArrayList<ChatBaseMessage> chatBaseMessages = new ArrayList<>();
        if (message == null) return chatBaseMessages;
        ChatBaseMessage chatBaseMessage = convertMsg(message);
        if (chatBaseMessage != null)
            chatBaseMessages.add(chatBaseMessage);
        return chatBaseMessages;
    }

    /**
     * Same as the single-message version, but applies the error code through convertMsg(message,
     * code).
     */
    public static ArrayList<ChatBaseMessage> convertToMsgs(Message message, int errcode) {
        ArrayList<ChatBaseMessage> chatBaseMessages = new ArrayList<>();
        if (message == null) return chatBaseMessages;
        ChatBaseMessage chatBaseMessage = convertMsg(message, errcode);
        if (chatBaseMessage != null)
            chatBaseMessages.add(chatBaseMessage);
        return chatBaseMessages;
    }

    /**
     * Walks from the end of the list: for [a, b, c], size is 3, so i=0 reads index 2 (c), then b,
     * then a.
     */
    public static ArrayList<ChatBaseMessage> convertReverseMsgs(List<Message> messages) {
        ArrayList<ChatBaseMessage> chatBaseMessages = new ArrayList<>();
        if (messages == null) return chatBaseMessages;
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            Message message = messages.get(size - 1 - i);
            ChatBaseMessage chatBaseMessage = convertMsg(message);
            if (chatBaseMessage != null)
                chatBaseMessages.add(chatBaseMessage);
        }
        return chatBaseMessages;
    }


}
