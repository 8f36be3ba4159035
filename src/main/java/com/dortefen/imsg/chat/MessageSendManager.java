/*
 * Gate checks run before a chat message is sent or retried, plus dispatch of server send-failure
 * codes. The send check blocks on a missing sender or receiver, a kicked-off session, or sending
 * to oneself, showing a toast or starting kick-off handling; handleMessageSendError maps each
 * known reason code to a toast, a tip on the error view, a callback event or a token conversion.
 */
package com.dortefen.imsg.chat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.common.gmacs.parse.message.Message;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.chatbase.IMessageSendError;
import com.dortefen.imsg.chatbase.msg.IIMMsgInterceptorListener;
import com.dortefen.imsg.event.BindPhoneEvent;
import com.dortefen.imsg.event.SpamEvent;
import com.dortefen.imsg.exception.IMException;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.kickoff.KickOffManager;
import com.dortefen.imsg.logic.weakable.WeakableCallback;
import com.dortefen.imsg.utils.ToastUtils;

/**
 * 用于拦截消息发送，消息重发，输入框输入时的拦截
 *
 */
public class MessageSendManager {

    public static final String MSG_SEND_TO_SELF_WARN = "不能给自己发消息";
    /**
     * Static, so one listener is shared by all callers until setInterceptorListener replaces it.
     */
    private static IIMMsgInterceptorListener interceptorListener;

    /**
     * 是否需要拦截消息发送，拦截时将提示
     *
     * @param fromId 发送方id
     * @param toId   接收方id，为空或与fromId相同时拦截
     * @return true表示拦截
     */
    public static boolean shouldInsterceptMessageSend(Context context, String fromId, String toId) {
        // Checks run in this order: a missing sender toasts, a missing receiver blocks silently,
        // and the kick-off check only runs once both ids are present.
        if (TextUtils.isEmpty(fromId)) {
            ToastUtils.toastShort(context, "登录失败,请重新登录");
            return true;
        }

        if (TextUtils.isEmpty(toId)) {
            return true;
        }

        if (IMClient.getIMUserHandle().isCurKickOff()) {
            KickOffManager.dealKickOff();
            return true;
        }

        String fromUserId = fromId;
        String toUserId = toId;
        if (TextUtils.equals(fromUserId, toUserId)) {
            Toast.makeText(context, MSG_SEND_TO_SELF_WARN, Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    public static IIMMsgInterceptorListener getInterceptorListener() {
        return interceptorListener;
    }

    public static void setInterceptorListener(IIMMsgInterceptorListener listener) {
        interceptorListener = listener;
    }

    /**
     * Retries skip the id checks and only block a kicked-off session.
     */
    public static boolean shouldInsterceptMessageSendWhenRetry() {
        if (IMClient.getIMUserHandle().isCurKickOff()) {
            KickOffManager.dealKickOff();
            return true;
        } else {
            return false;
        }
    }

    public static boolean shouldInsterceptTextMessageSend(String text) {
        // Only carriage returns, line feeds and edge whitespace are dropped, e.g. '\r\n  ' is
        // blocked while 'a\nb' becomes 'ab' and passes.
        String result = text.replace("\r", "").replace("\n", "").trim();
        if (TextUtils.isEmpty(result)) {
            return true;
        }
        return false;
    }

    public static void handleMessageSendError(IMessageSendError sendError, int reason, String message,
                                              Message msg, ICallback callback) {
        // Only codes from 1 to 39999 are logged as exceptions; codes of 40000 and above are
        // handled below without logging.
        if (reason > 0 && reason < 40000) {
            LOGGER.e(new IMException("im_msg_sendfailed", reason));
        }

        WeakableCallback wCallback = new WeakableCallback<>(callback);
        // Reasons not listed get no handling beyond the logging above.
        switch (reason) {
            case 30001:
            case 30002:
            case 30004:
            case 30005:
            case 31002:
            case 31003:
            case 31004:
            case 31009:
            case 32002:
            case 33001:
                ToastUtils.toastShort(message);
                break;
            case 42001:
                // 42001 shows the spam tip and records a tips-shown action log, while 40021 only
                // sends a SpamEvent to the callback.
                sendError.showSpamTip(message);
                ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", "tipsshow", "tips");
                break;
            case 40021:
                wCallback.callback(new SpamEvent());
                break;
            case 41103:
                sendError.showSheildFriendTip();
                break;
            case 41102:
                sendError.showSheildByFriendTip();
                break;
            case 40013:
                IMClient.getIMUserHandle().covertInvalidToken();
                break;
            case 42009:
                BindPhoneEvent bindPhoneEvent = new BindPhoneEvent();
                // msg must be non-null for 42009, because its local id goes into the event.
                bindPhoneEvent.msgId = msg.mLocalId;
                LOGGER.d("im_debug", "bindPhoneEvent.msgId = " + msg.mLocalId);
                wCallback.callback(bindPhoneEvent);
                break;
        }
    }
}
