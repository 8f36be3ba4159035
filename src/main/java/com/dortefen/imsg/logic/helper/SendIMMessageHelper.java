/*
 * Sends IM messages of several content types through the chat SDK. The typed entry points all
 * forward to sendIMMsg, and none of them passes on its duration. sendIMMsg first builds the
 * receiver info from the target's id, source and device id. It then lets a globally set
 * interceptor from MessageSendManager swallow the message. Finally it maps the platform source
 * string to a client index by its position in IMInitializer's config list and hands the message
 * and listener to that client's MessageManager.
 */
package com.dortefen.imsg.logic.helper;

import android.text.TextUtils;

import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.MessageSendManager;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.im.IMConfig;

import java.util.List;

/**
 * 发送消息的帮助类
 */
public class SendIMMessageHelper {

    /**
     * 发送IM文本消息
     * @param platformSource 平台来源
     * @param imTextMsg 文本消息
     * @param userId 自己的ID
     * @param listener 发送回调
     */
    public static void sendIMTextMsg(String platformSource,
                                     int talkType,
                                     IMTextMsg imTextMsg,
                                     String userId,
                                     String aimUserId,
                                     int aimUserSource,
                                     String aimDeviceId,
                                     MessageManager.SendIMMsgListener listener) {
        // Text messages are forwarded unchanged, with the same talk type, sender, receiver fields
        // and listener.
        sendIMMsg(platformSource, talkType, imTextMsg, userId, aimUserId, aimUserSource, aimDeviceId, listener);
    }

    /**
     * 发送IM音频消息
     * @param platformSource 平台来源
     * @param duration 未使用
     * @param imAudioMsg 音频消息
     * @param userId 自己的ID
     * @param listener 发送回调
     */
    public static void sendIMAudioMsg(String platformSource,
                                      int duration,
                                      int talkType,
                                      IMAudioMsg imAudioMsg,
                                      String userId,
                                      String aimUserId,
                                      int aimUserSource,
                                      String aimDeviceId,
                                      MessageManager.SendIMMsgListener listener) {
        // The IMAudioMsg parameter type only narrows what callers may pass, because sendIMMsg
        // accepts any IMMessage.
        sendIMMsg(platformSource, talkType, imAudioMsg, userId, aimUserId, aimUserSource, aimDeviceId, listener);
    }

    /**
     * 发送IM视频消息
     * @param platformSource 平台来源
     * @param duration 未使用
     * @param imVideoMsg 视频消息
     * @param userId 自己的ID
     * @param listener 发送回调
     */
    public static void sendIMVideoMsg(String platformSource,
                                      int duration,
                                      int talkType,
                                      IMVideoMsg imVideoMsg,
                                      String userId,
                                      String aimUserId,
                                      int aimUserSource,
                                      String aimDeviceId,
                                      MessageManager.SendIMMsgListener listener) {
        // Video messages follow the same path as every other type, with no size or length handling
        // at this level.
        sendIMMsg(platformSource, talkType, imVideoMsg, userId, aimUserId, aimUserSource, aimDeviceId, listener);
    }

    /**
     * 发送IM位置消息
     * @param platformSource 平台来源
     * @param duration 未使用
     * @param imLocationMsg 位置消息
     * @param userId 自己的ID
     * @param listener 发送回调
     */
    public static void sendIMLocationMsg(String platformSource,
                                         int duration,
                                         int talkType,
                                         IMLocationMsg imLocationMsg,
                                         String userId,
                                         String aimUserId,
                                         int aimUserSource,
                                         String aimDeviceId,
                                         MessageManager.SendIMMsgListener listener) {
        // Location messages are forwarded unchanged in the same way.
        sendIMMsg(platformSource, talkType, imLocationMsg, userId, aimUserId, aimUserSource, aimDeviceId, listener);
    }

    /**
     * 发送IM图片消息
     * @param platformSource 平台来源
     * @param duration 未使用
     * @param imImageMsg 图片消息
     * @param userId 自己的ID
     * @param listener 发送回调
     */
    public static void sendIMImageMsg(String platformSource,
                                      int duration,
                                      int talkType,
                                      IMImageMsg imImageMsg,
                                      String userId,
                                      String aimUserId,
                                      int aimUserSource,
                                      String aimDeviceId,
                                      MessageManager.SendIMMsgListener listener) {
        // Image messages are forwarded unchanged as well, so upload or compression work is not
        // done here.
        sendIMMsg(platformSource, talkType, imImageMsg, userId, aimUserId, aimUserSource, aimDeviceId, listener);
    }

    /**
     * 发送IM消息通用方法
     */
    public static void sendIMMsg(String platformSource,
                                 int talkType,
                                 IMMessage imMessage,
                                 String userId,
                                 String aimUserId,
                                 int aimUserSource,
                                 String aimDeviceId,
                                 MessageManager.SendIMMsgListener listener) {

        // The receiver info is built before the interception check, so it is created even for
        // messages that end up swallowed.
        Message.MessageUserInfo receiverInfo = convertReceiverInfo(aimUserId, aimUserSource, aimDeviceId);
        // When the interceptor returns true the method just returns, so the caller's listener is
        // never called for that message.
        if (MessageSendManager.getInterceptorListener() != null && MessageSendManager.getInterceptorListener().onInterceptMessage(imMessage)) {
            return;
        }
        // Any source string without a matching config resolves to index 0, so such sends go to the
        // first configured client.
        int source = getSource(platformSource);
        // The client is chosen by its index in the config list, so this mapping depends on that
        // list keeping a stable order.
        WChatClient.at(source).getMessageManager()
                .sendIMMsg(talkType, imMessage, userId, receiverInfo, null, listener);
    }

    private static Message.MessageUserInfo convertReceiverInfo(String aimUserId, int aimUserSource, String aimDeviceId) {
        // A new receiver object is created on each send, so no receiver state is shared between
        // messages.
        Message.MessageUserInfo receiverInfo = new Message.MessageUserInfo();
        receiverInfo.mUserId = aimUserId;
        receiverInfo.mUserSource = aimUserSource;
        receiverInfo.mDeviceId = aimDeviceId;
        return receiverInfo;
    }

    private static int getSource(String platformSource) {
        int source = 0;
        List<IMConfig> configs = IMInitializer.getInstance().getConfigList();
        // The search is linear and stops at the first match, so among duplicate sources the
        // earlier config wins. With sources ["a","b"], "b" gives 1 and an unknown "c" gives 0.
        for(int i = 0; i < configs.size(); i++){
            IMConfig config = configs.get(i);
            String sourceTemp = config.getSource();
            // TextUtils.equals makes a null platformSource match only a config whose source is
            // also null.
            if(TextUtils.equals(sourceTemp, platformSource)){
                // The result is the config's position in the list, not any value stored on the
                // config itself.
                source = i;
                break;
            }
        }
        return source;
    }
}
