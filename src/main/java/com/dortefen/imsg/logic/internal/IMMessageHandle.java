/*
 * Wraps one chat client's messaging, talk, contact and blacklist calls for a single page source,
 * and receives that client's incoming messages. Construction resolves the client and registers
 * this object as its receive listener. `getSource()` maps the page source to a client index, so
 * every call targets the same client. Send methods build an IMMessage, delegate to
 * SendIMMessageHelper, and wrap caller listeners in Weakable* wrappers. Async queries turn SDK
 * results into event objects and hand them to a WeakableCallback; failed results mostly produce no
 * callback at all.
 */
package com.dortefen.imsg.logic.internal;

import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.UploadListener;
import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.chat.ErrorSendMessageMananger;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.component.listcomponent.msgs.IMMsgWrappersManager;
import com.dortefen.imsg.chatbase.msg.IMCommunicateTalkManager;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.event.CancelShieldEvent;
import com.dortefen.imsg.event.DetailTalkEvent;
import com.dortefen.imsg.event.JudgeShieldEvent;
import com.dortefen.imsg.event.MessageEvent;
import com.dortefen.imsg.event.MessageUnReadEvent;
import com.dortefen.imsg.event.ShieldEvent;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMConfig;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.logic.helper.MessageReceiveInterecptManager;
import com.dortefen.imsg.logic.helper.SendIMMessageHelper;
import com.dortefen.imsg.logic.weakable.WeakableCallback;
import com.dortefen.imsg.logic.weakable.WeakableMessageInsertListener;
import com.dortefen.imsg.logic.weakable.WeakableMessageSendListener;
import com.dortefen.imsg.logic.weakable.WeakableUploadListener;
import com.dortefen.imsg.notification.IMNotificationManager;
import com.dortefen.imsg.utils.IMLogger;
import com.dortefen.spring.SpringInjectInstance;

import java.util.ArrayList;
import java.util.List;

public class IMMessageHandle implements MessageManager.ReceiveMsgListener {
    private static final String TAG = "im_wuba";

    private volatile ErrorSendMessageMananger mErrorSendMessageManager;

    /**
     * Page source that selects the client config; the no-argument constructor keeps the default
     * "2".
     */
    private String mCurrentPageSource = "2";

    /**
     * Stays false if the Spring lookup in `init()` throws, so a failed lookup still applies the
     * 3000 ms retry limit.
     */
    private boolean mIsTongzhengPackage;

    public IMMessageHandle() {
        init();
    }

    public IMMessageHandle(String pageSource) {
        this.mCurrentPageSource = pageSource;
        init();
    }

    /**
     * Registration runs before the flag lookup, so incoming messages reach `msgReceived` even when
     * the lookup fails.
     */
    private void init() {
        WChatClient.at(getSource()).getMessageManager().regReceiveMsgListener(this);
        try {
            mIsTongzhengPackage = SpringInjectInstance.Companion.getIMSpring().isTongzhengPackage();
        } catch (Exception e) {
            LOGGER.e(e.fillInStackTrace());
        }
        if (!mIsTongzhengPackage) {
            WChatClient.at(getSource()).getMessageManager().setTotalRetryTime(3000L);
        }
    }

    /**
     * 发送普通文字消息
     *  @param toId     对方id
     * @param text     内容
     * @param pageInfo
     */
    public void sendTextMsg(int sendMode, String text, String toId, String extra, String fromSource, int fromSourceFlag, String pageSourceTag, String pageInfo, final MessageManager.SendIMMsgListener listener) {
        IMTextMsg msg = new IMTextMsg();
        msg.mMsg = text;
        // Extra is copied only when non-empty, so null or "" leaves the message's own default in
        // place.
        if (!TextUtils.isEmpty(extra)) {
            msg.extra = extra;
        }
        SendIMMessageHelper.sendIMTextMsg(this.mCurrentPageSource, sendMode, msg, toId, fromSource,
                fromSourceFlag, pageInfo, new WeakableMessageSendListener(listener));
    }


    /**
     * Forwards straight to the message manager; only the callback is wrapped before the SDK sees
     * it.
     */
    public void insertLocalMessage(int talkType, Message.MessageUserInfo toUserInfo, Message.MessageUserInfo fromUserInfo,
                            String customTip, IMMessage message, boolean isSender, boolean isRead,
                            boolean isAutoUpdateTalkInfo, MessageManager.InsertLocalMessageCb insertLocalMessageCb) {

        WChatClient.at(getSource()).getMessageManager().insertLocalMessage(talkType, toUserInfo,
                fromUserInfo, customTip, message, isSender, isRead, isAutoUpdateTalkInfo, new WeakableMessageInsertListener(insertLocalMessageCb));
    }

    /**
     * 发送普通录音消息
     *
     * @param duration
     * @param toId          对方id
     * @param url           录音url
     * @param pageInfo      非必填，跳转的界面信息，用json的格式打成字符串
     * @param pageSourceTag
     * @param fromId
     */
    public void sendRadioMsg(int messagePriority, int fileProxyState, String toId, String extar, String url,
                      int duration, String fromId, int isBackUp, String pageSourceTag, String pageInfo, final MessageManager.SendIMMsgListener listener) {
        IMAudioMsg msg = new IMAudioMsg();
        msg.mUrl = url;
        msg.mDuration = duration;
        if (!TextUtils.isEmpty(extar)) {
            msg.extra = extar;
        }
        SendIMMessageHelper.sendIMAudioMsg(this.mCurrentPageSource, messagePriority, fileProxyState, msg, toId, fromId, isBackUp, pageInfo, new WeakableMessageSendListener(listener));
    }

    /**
     * 发送普通的地址消息
     *
     * @param toId  对方id
     * @param title 位置
     */
    public void sendLocationMsg(int sendMode, int fileProxyState, double longitude, double latitude, String title, String extra, String toId, String fromId, int isBackUp, String pageInfo, final MessageManager.SendIMMsgListener listener) {
        IMLocationMsg msg = new IMLocationMsg();
        msg.mLongitude = longitude;
        msg.mLatitude = latitude;
        msg.mAddress = title;
        // The same extra string fills both `extra` and `imExtra`; when extra is empty, neither
        // field is set.
        if (!TextUtils.isEmpty(extra)) {
            msg.extra = extra;
            msg.imExtra = extra;
        }
        SendIMMessageHelper.sendIMLocationMsg(this.mCurrentPageSource, sendMode, fileProxyState, msg, toId, fromId, isBackUp, pageInfo, new WeakableMessageSendListener(listener));
    }

    /**
     * 获取某会话的历史信息
     *
     * @param toID      对方id
     * @param talkType  会话类型 {@link Gmacs.TalkType}
     * @param localId   消息Id
     * @param msgCount  数量
     * @param direction 获取方向
     * @param callback
     */
    public void getHistory(final String toID, int talkType, long localId, final int msgCount, final int direction,
                           final ICallback callback) {
        IMLogger.logDebugWLog("getHistory", "开始获取历史消息");
        // The callback is wrapped once, outside the SDK callback, so the anonymous callback
        // captures only the wrapper.
        final WeakableCallback weakableCallback = new WeakableCallback<>(callback);
        WChatClient.at(getSource()).getMessageManager().getHistoryAsync(toID, talkType, localId,
                msgCount, new MessageManager.GetHistoryMsgCb() {
                    @Override
                    public void done(int errorCode, String errorMessage, List<Message> list) {
                        IMLogger.logDebugWLog("getHistory", "获取历史消息结束:" + errorCode + errorMessage);
                        // On a non-zero error code the list is emptied, so conversion yields no
                        // messages, but the event is still delivered with that error code and the
                        // direction.
                        if (0 != errorCode) {
                            LOGGER.e(TAG, "getHistory message error : " + errorMessage);
                            if (list != null) {
                                list.clear();
                            }
                        }
                        LOGGER.d(TAG, "get history msg size = " + (list == null ? 0 : list.size()));
                        ArrayList<ChatBaseMessage> showMessages = MessageConvert.convertReverseMsgs(list);
                        if (null != weakableCallback) {
                            weakableCallback.callback(new MessageEvent(showMessages, direction, errorCode));
                        }
                        // Looks up the handle that IMClient keeps for this page source rather than
                        // using `this`, then passes it the raw (possibly emptied) list. This runs
                        // after the caller's callback has fired.
                        IMClient.getIMMessageHandle(mCurrentPageSource).getSendErrorMsgManager().onHistroyMessagesCome(list);
                        tipMsgAction(showMessages);
                    }
                });
    }

    /**
     * 获取未读数量
     *
     * @param toID
     * @param callback
     */
    public void getUnreadCount(final String toID, int talkType, final ICallback callback) {
        final WeakableCallback weakableCallback = new WeakableCallback<>(callback);
        // The callback fires only when the code is 0 and a talk is returned; otherwise the caller
        // gets nothing. The unread count is narrowed with an int cast.
        WChatClient.at(getSource()).getRecentTalkManager().getTalkByIdAsync(toID, talkType, new RecentTalkManager.GetTalkByIdCb() {
            @Override
            public void done(int errorCode, String errorMessage, Talk talk) {
                if (0 == errorCode && null != talk) {
                    try {
                        weakableCallback.callback(new MessageUnReadEvent((int) talk.mNoReadMsgCount));
                    } catch (Exception e) {
                        LOGGER.d(TAG, "getUnreadCount mNoReadMsgCount parseInt error");
                    }
                }
            }
        });
    }

    /**
     * 获取当前会话
     *
     * @param toId
     * @param callback
     */
    public void getCurrentTalk(final String toId, int talkType, final ICallback callback) {
        final WeakableCallback weakableCallback = new WeakableCallback<>(callback);
        // Same lookup as `getUnreadCount`, but the whole Talk is wrapped in a DetailTalkEvent;
        // errors or a null talk produce no callback.
        WChatClient.at(getSource()).getRecentTalkManager().getTalkByIdAsync(toId, talkType, new RecentTalkManager.GetTalkByIdCb() {
            @Override
            public void done(int errorCode, String errorMessage, Talk talk) {
                if (0 == errorCode && null != talk) {
                    try {
                        DetailTalkEvent event = new DetailTalkEvent();
                        event.mDetailTalk = talk;

                        weakableCallback.callback(event);
                    } catch (Exception e) {
                        LOGGER.d(TAG, "getUnreadCount mNoReadMsgCount parseInt error");
                    }
                }
            }
        });
    }

    /**
     * 更新新消息为已读
     */
    public void updateReadStatusByTalkId(String targetId, int talkType) {
        WChatClient.at(getSource()).getRecentTalkManager().ackTalkShow(targetId, talkType);
    }

    /**
     * 重新发消息
     */
    public void retrySendMessage(Message previousMsg, final MessageManager.SendIMMsgListener listener) {
        LOGGER.d(TAG, "retrySendMessage");
        // A null message is only logged; the listener is never called in that case.
        if (previousMsg == null) {
            LOGGER.e(TAG, "retrySendMessage can't get previous object");
            return;
        }

        WChatClient.at(getSource()).getMessageManager().resendIMMsg(previousMsg, new WeakableMessageSendListener(listener));
    }

    public void resumeSendingMessage(Message previousMsg, final MessageManager.SendIMMsgListener listener) {
        LOGGER.d(TAG, "resumeSendingMessage");
        if (previousMsg == null) {
            LOGGER.e(TAG, "resumeSendingMessage can't get previous object");
            return;
        }

        WChatClient.at(getSource()).getMessageManager().resumeSendingMessage(previousMsg, new WeakableMessageSendListener(listener));
    }

    public void stopSendingMessage(Message previousMsg) {
        LOGGER.d(TAG, "stopSendingMessage");
        if (previousMsg == null) {
            LOGGER.e(TAG, "stopSendingMessage can't get previous object");
            return;
        }
        WChatClient.at(getSource()).getMessageManager().stopSendingMessage(previousMsg);
    }

    /**
     * 消息录音播放状态更新
     *
     * @param id
     * @param talkType
     * @param localId
     * @param mRadioState
     */
    public void updateRadioPlayedState(String id, int talkType, long localId, int mRadioState) {
        // The single localId is wrapped in a one-element array for the batch API, and the result
        // callback is ignored.
        WChatClient.at(getSource()).getMessageManager().updatePlayStatusBatchByLocalIdAsync(id, talkType, new long[]{localId},
                mRadioState, true, new ClientManager.CallBack() {
                    @Override
                    public void done(int i, String s) {

                    }
                });
    }

    /**
     * 统计可以生效的tips
     *
     * @param msgs
     */
    private void tipMsgAction(ArrayList<ChatBaseMessage> msgs) {
        if (msgs == null) {
            return;
        }
        for (ChatBaseMessage msg : msgs) {
            if (TextUtils.equals(msg.showType, "tip") || !IMMsgWrappersManager.getInstance().isMessageTypeSupport(msg.showType)) {
                ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", "tipsshow", "tips");

            }
        }
    }

    public ErrorSendMessageMananger getSendErrorMsgManager() {
        // Double-checked locking over a volatile field builds the manager once. The lock is the
        // class object, so all instances share one lock while each keeps its own manager.
        if (mErrorSendMessageManager == null) {
            synchronized (IMMessageHandle.class) {
                if (mErrorSendMessageManager == null) {
                    mErrorSendMessageManager = new ErrorSendMessageMananger();
                }
            }
        }
        return mErrorSendMessageManager;
    }

    /**
     * 发送图片消息
     *  @param sendMode
     * @param fileProxyState
     * @param toId
     * @param thumbPath      非原图模式发送的缩略图的本地地址
     * @param path
     * @param fromId
     * @param isBackUp
     * @param pageInfo
     * @param isOriginal
     */
    public void sendImageMsg(int sendMode, int fileProxyState, String toId, String thumbPath, String path, String fromId, int isBackUp, String pageSourceTag, String pageInfo, boolean isOriginal, final MessageManager.SendIMMsgListener listener, UploadListener uploadListener) {
        // The upload listener is attached to the message before sending, so upload events for this
        // image reach it through the wrapper.
        IMImageMsg msg = new IMImageMsg(path, thumbPath, isOriginal);
        msg.setUploadListener(new WeakableUploadListener(uploadListener));
        SendIMMessageHelper.sendIMImageMsg(this.mCurrentPageSource, sendMode, fileProxyState, msg, toId, fromId, isBackUp, pageInfo, new WeakableMessageSendListener(listener));
    }

    /**
     * @param sendMode
     * @param fileProxyState
     * @param toId
     * @param fromId
     * @param isBackup
     * @param extra
     * @param path
     * @param width
     * @param height
     * @param duration
     * @param listener
     * @param uploadListener
     */
    public void sendVideoMsg(int sendMode, int fileProxyState, String toId, String fromId, int isBackup, String extra, String path, int width, int height, long duration, final MessageManager.SendIMMsgListener listener, UploadListener uploadListener) {
        IMVideoMsg msg = new IMVideoMsg(path, "");
        msg.setThumbnailWidth(width);
        msg.setThumbnailHeight(height);
        // Duration is cast to int before integer division by 1000, truncating. For example, 2500
        // becomes 2 and 999 becomes 0.
        msg.setDuration(((int) duration) / 1000);
        msg.setUploadListener(new WeakableUploadListener(uploadListener));
        SendIMMessageHelper.sendIMVideoMsg(this.mCurrentPageSource, sendMode, fileProxyState, msg, toId, fromId, isBackup, extra, new WeakableMessageSendListener(listener));
    }

    /**
     * Unlike the send paths, the callback is passed to the SDK without a Weakable wrapper;
     * `revokeMsg` does the same.
     */
    public void deleteMsg(String id, int talkTYpe, long localId, ClientManager.CallBack back) {
        WChatClient.at(getSource()).getMessageManager().deleteMsgByLocalIdAsync(id, talkTYpe, localId, back);
    }

    /**
     * 屏蔽/add
     *
     * @param userId
     * @param src
     */
    public void sheildSomeone(String userId, int src, final ICallback callback) {
        final WeakableCallback weakableCallback = new WeakableCallback<>(callback);
        // Only result code 0 yields a ShieldEvent with success set; any other code gives the
        // caller no callback.
        WChatClient.at(getSource()).getContactsManager().addBlackListAsync(userId, src, new ClientManager.CallBack() {
            @Override
            public void done(int i, String s) {
                if (i == 0) {
                    final ShieldEvent event = new ShieldEvent();
                    event.isShieldSucess = true;
                    weakableCallback.callback(event);
                }
            }
        });
    }

    public void isBlacked(String userId, int source, final ICallback callback) {
        final WeakableCallback weakableCallback = new WeakableCallback<>(callback);
        WChatClient.at(getSource()).getContactsManager().isBlackedAsync(userId, source, new ContactsManager.IsBlackedCb() {
            @Override
            public void done(int errorCode, String errorMessage, int blacked) {
                LOGGER.d("IMMessageHandle","isBlacked  errorCode = "+errorCode + "errorMessage = "+errorMessage+" i1 = "+blacked);
                // A blacked value of 1 maps to true and 0 to false. Any other value leaves the
                // event's default, and the event is still delivered.
                if (errorCode == 0) {
                    final JudgeShieldEvent event = new JudgeShieldEvent();

                    if (1 == blacked) {
                        // 已屏蔽
                        event.isInBlackList = true;

                    } else if (blacked == 0) {
                        // 未屏蔽
                        event.isInBlackList = false;
                    }
                    weakableCallback.callback(event);
                }
            }
        });
    }

    /**
     * 取消屏蔽/zhi
     *
     * @param userId
     * @param src
     */
    public void cancelSheildSomeone(String userId, int src, final ICallback callback) {
        final WeakableCallback weakableCallback = new WeakableCallback<>(callback);
        WChatClient.at(getSource()).getContactsManager().deleteBlackListAsync(userId, src, new ClientManager.CallBack() {
            @Override
            public void done(int i, String s) {
                if (i == 0) {
                    final CancelShieldEvent event = new CancelShieldEvent();
                    event.isCancelShieldSuccess = true;
                    weakableCallback.callback(event);
                }
            }
        });
    }

    public void sendIMMsg(int mCurrentSendMode, IMMessage message, String toId, String fromId, int isBackUp, String pageSourceTag, String pageInfo, MessageManager.SendIMMsgListener listener) {
        SendIMMessageHelper.sendIMMsg(this.mCurrentPageSource, mCurrentSendMode, message, toId, fromId, isBackUp, pageInfo, new WeakableMessageSendListener(listener));
    }

    public void getMessage(String toId, int talkType, long msgId, final ICallback callback) {
        final WeakableCallback weakableCallback = new WeakableCallback<>(callback);
        // The raw message list is handed to the callback whatever the error code, with no
        // conversion to ChatBaseMessage.
        WChatClient.at(getSource()).getMessageManager().getMessagesAsync(toId, talkType, new long[]{msgId}, new MessageManager.GetHistoryMsgCb() {
            @Override
            public void done(int i, String s, List<Message> list) {
                weakableCallback.callback(list);
            }
        });
    }

    public void destory() {

    }

    public void revokeMsg(String toId, int talkType, long msgId, ClientManager.CallBack callBack) {
        WChatClient.at(getSource()).getMessageManager().undoByMsgIdAsync(toId, talkType, msgId, callBack);
    }

    @Override
    public void msgReceived(List<Message> list) {
        // An empty batch is dropped before the interceptors, notification or state updates run.
        if (list == null || list.isEmpty()) {
            return;
        }

        int size = list.size();

        // A single message goes to the one-message interceptor overload; larger batches go to the
        // list overload.
        if (size == 1) {
            MessageReceiveInterecptManager.interecpt(list.get(0));
        } else {
            MessageReceiveInterecptManager.interecpt(list);
        }

        // Only the last message of the batch drives the communicate-state update, the refer log
        // and the notification.
        Message lastMessage = list.get(size - 1);

        String uid = lastMessage.mSenderInfo.mUserId;

        if (!TextUtils.isEmpty(uid)) {
            IMCommunicateTalkManager.getInstance().updateCommunicateState(uid, true);
        }

        if (lastMessage != null) {
            LOGGER.d(TAG, "refer->receive:" + lastMessage.getRefer());
        }

        LOGGER.d("im_new_wuba", "接受到的IM消息：size = " + size + ",lastMessage = " + (lastMessage != null ? lastMessage.toString() : ""));

        // A notification is shown only when this handle's page source equals the initializer's
        // source. Handles for other sources receive messages silently.
        if (IMInitializer.getInstance().getWubSource().equals(this.mCurrentPageSource)) {
            IMNotificationManager.showMsgNotification(this.mCurrentPageSource, lastMessage);
        }
    }

    /**
     * Index of the IM config whose source matches the current page source; 0 if none matches.
     */
    private int getSource() {
        // For example, with config sources ["1", "2"] and page source "2" the result is 1; an
        // empty list also returns 0.
        int source = 0;

        List<IMConfig> list = IMInitializer.getInstance().getConfigList();

        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getSource(), mCurrentPageSource)) {
                source = i;
                break;
            }
        }

        return source;
    }
}
