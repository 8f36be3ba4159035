/*
 * Sends chat messages of several kinds (text, card, voice, location, image, video) to the partner
 * of one IMSession, through the IM message handle chosen by the current page source. It also
 * revokes, deletes, retries, resumes and stops messages. Each send first runs gatekeeping checks:
 * a logged-in user, kick-off state and MessageSendManager interception. A send returns true when
 * it was stopped and false once the message is handed on. Results come back through two
 * SendIMMsgListener instances and an UploadListener. These convert the SDK Message to a
 * ChatBaseMessage and pass it, on the UI thread, to the IIMMsgSendListener set kept by the
 * IMMsgHandle base class.
 */
package com.dortefen.imsg.chatbase.msg;

import android.content.Context;
import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.TalkType;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.activity.IMKickOutActivity;
import com.dortefen.imsg.chat.MessageSendManager;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.ImageMessage;
import com.dortefen.imsg.chat.bean.VideoMessage;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.msgprotocol.AnjukeIMCardMsg;
import com.dortefen.imsg.msgprotocol.WubaIMTipsClickMsg;
import com.dortefen.imsg.utils.IMLogger;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ThreadUtils;
import com.dortefen.imsg.utils.ToastUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Send-side controller for a single conversation; registered IIMMsgSendListener objects live in
 * the inherited handle and are read back with getListeners() by this class and by its nested
 * callback classes.
 */
public class IMMsgSendImpl extends IMMsgHandle<IIMMsgSendListener> implements IIMMsgSend {

    /**
     * Supplies partner id, partner source, talk kind, refer string and the one-shot extra used by
     * every send.
     */
    IMSession mSession;
    Context mContext;
    /**
     * Key passed to IMClient to pick the user handle and message handle; every call in this class
     * goes through the handle it selects.
     */
    String mCurrentPageSource;
    /**
     * Makes getExtra() hand out the session extra once only; the first call clears it.
     */
    private boolean mIsFristSend = true;
    /**
     * Send type 1: used for fresh sends and for resumed sends; reports both save and result
     * events.
     */
    SendIMMsgListener mSendIMMsgListener;
    /**
     * Send type 2: used only by retrySendMsg; it skips onAfterSaveMessage, so a retried message is
     * not reported as newly saved.
     */
    SendIMMsgListener mReSendIMMsgListener;
    UploadListener mUploadListener;


    public IMMsgSendImpl(IMSession session, Context context, String currentPagesource) {
        this.mSession = session;
        this.mContext = context;
        this.mCurrentPageSource = currentPagesource;
        // The callbacks are static nested classes, so they get this handle and their own copy of
        // the page source instead of an implicit outer reference.
        mSendIMMsgListener = new SendIMMsgListener(1, mCurrentPageSource, this);
        mReSendIMMsgListener = new SendIMMsgListener(2, mCurrentPageSource, this);
        mUploadListener = new UploadListener(this);

    }


    @Override
    public void setCurrentPageSource(String currentPagesource) {
        this.mCurrentPageSource = currentPagesource;
        mSendIMMsgListener.currentPagesource = currentPagesource;
        mReSendIMMsgListener.currentPagesource = currentPagesource;
    }

    @Override
    public void revokeMsg(ChatBaseMessage message) {
        if (interceptorMessage()) {
            return;
        }
        if (message != null && message.parterInfo != null && message.senderInfo != null) {
            IMClient.getIMMessageHandle(mCurrentPageSource).revokeMsg(message.parterInfo.userid,
                    message.parterInfo.userSource, message.msg_id, new ClientManager.CallBack() {
                        @Override
                        public void done(int i, String s) {
                            // A non-zero code counts as failure; the server's text is toasted only
                            // if it is non-empty, and the result is always logged.
                            if (i != 0 && !TextUtils.isEmpty(s)) {
                                ToastUtils.toastShort(s);
                            }
                            IMLogs.log("IMChatController#revertMsg#" + i + "--" + s);
                        }
                    });
        }
    }


    @Override
    public void registerMsgInterceptorListener(IIMMsgInterceptorListener listener) {
        MessageSendManager.setInterceptorListener(listener);
    }

    @Override
    public void unregisterMsgInterceptorListener(IIMMsgInterceptorListener listener) {
        // Clears the single shared interceptor whichever listener is passed in.
        MessageSendManager.setInterceptorListener(null);
    }

    @Override
    public boolean sendTextMsg(String content) {
        return sendTextMsg(content, getReferStr());
    }

    @Override
    public boolean sendTextMsg(String content, String referStr) {
        ActionLogUtils.writeActionLogNC(mContext, "im", "send");
        if (MessageSendManager.shouldInsterceptTextMessageSend(content)) {
            return true;
        }
        if (interceptorMessage()) {
            return true;
        }
        IMClient.getIMMessageHandle(mCurrentPageSource).sendTextMsg(getTalkType(), content, referStr, getExtra()
                , mSession.mPatnerID, mSession.mPatnerSource, "", "", mSendIMMsgListener);
        return false;
    }


    /**
     * True when no user is logged in (empty current uid) or when MessageSendManager blocks sending
     * from the current uid to the partner. Kick-off is not checked here, so callers that need it
     * test isCurKickOff() first.
     */
    private boolean interceptorMessage() {
        return TextUtils.isEmpty(IMClient.getIMUserHandle(mCurrentPageSource).getCurUid()) ||
                MessageSendManager.shouldInsterceptMessageSend(mContext,
                        IMClient.getIMUserHandle(mCurrentPageSource).getCurUid(), mSession.mPatnerID);
    }

    @Override
    public boolean sendTipsClickMsg(WubaIMTipsClickMsg wubaIMTipsClickMsg) {
        return sendMsg(wubaIMTipsClickMsg,getReferStr()) ;
    }

    @Override
    public boolean sendMsg(IMMessage msg ,String referStr){
        if (interceptorMessage()) {
            return true;
        }
        IMClient.getIMMessageHandle(mCurrentPageSource).sendIMMsg(getTalkType(), msg, referStr, mSession.mPatnerID,
                mSession.mPatnerSource, "", "", mSendIMMsgListener);
        return false;
    }

    /**
     * Returns the group value when the session's talk is a group talk. A null session or any other
     * talk kind gives the normal value.
     */
    protected int getTalkType() {
        if (mSession != null && TalkType.isGroupTalk(mSession.mTalk)) {
            return Gmacs.TalkType.TALKTYPE_GROUP.getValue();
        }
        return Gmacs.TalkType.TALKTYPE_NORMAL.getValue();
    }

    @Override
    public boolean sendHouseCardMsg(String houseMsg) throws JSONException {
        AnjukeIMCardMsg msg = new AnjukeIMCardMsg();
        JSONObject json = new JSONObject(houseMsg);
        msg.des = json.optString("des");
        msg.img = json.optString("img");
        msg.price = json.optString("price");
        msg.tradeType = json.optInt("tradeType");
        msg.name = json.optString("name");
        msg.url = json.optString("url");
        msg.type = json.optString("type");
        msg.wubaInitiate = "share";
        if (interceptorMessage()) {
            return true;
        }
        IMClient.getIMMessageHandle(mCurrentPageSource).sendIMMsg(getTalkType(), msg, "", mSession.mPatnerID,
                mSession.mPatnerSource, "", "", mSendIMMsgListener);
        return false;
    }

    @Override
    public boolean sendVoiceMsg(final String filePath, final int seconds, final String fromid, final int fromSource, final String refer, final String extra) {
        if (interceptorMessage()) {
            return true;
        }
        IMClient.getIMMessageHandle(mCurrentPageSource).sendRadioMsg(mSession.mInfo.userSource, getTalkType(), getReferStr(), getExtra()
                , filePath, seconds, fromid, fromSource, refer, extra, mSendIMMsgListener);
        return false;
    }

    @Override
    public boolean sendLocationMsg(final double latitude, final double longitude, final String desc, final String pagetime,
                                   final int maxZoomLevels, String refer, String extra) {
        if (TextUtils.isEmpty(IMClient.getIMUserHandle(mCurrentPageSource).getCurUid())) {
            return true;
        }
        if (IMClient.getIMUserHandle(mCurrentPageSource).isCurKickOff()) {
            IMKickOutActivity.launchAlertKick("您的消息在别处连接，请重新连接！");
            return true;
        }
        if (MessageSendManager.shouldInsterceptMessageSend(mContext,
                IMClient.getIMUserHandle(mCurrentPageSource).getCurUid(), mSession.mPatnerID)) {
            return true;
        }
        String deviceId = DeviceInfoUtils.getImei(mContext);
        IMClient.getIMMessageHandle(mCurrentPageSource).sendLocationMsg(mSession.mInfo.userSource, getTalkType(), latitude, longitude, desc,
                TextUtils.isEmpty(extra) ? getExtra() : extra, getReferStr(), pagetime, maxZoomLevels, deviceId, mSendIMMsgListener);
        return false;
    }


    @Override
    public boolean sendImageMsg(String localPath, boolean isOriginal) {
        // Sends to the session's own partner; the other overload accepts any partner id and
        // source.
        return sendImageMsg(localPath, mSession.mPatnerID, mSession.mPatnerSource, isOriginal);
    }

    @Override
    public boolean sendImageMsg(String localPath, String patnerId, int dataSource, boolean isOriginal) {
        // The kick-off check comes before the general gate, so a kicked-off user sees the alert
        // instead of a silent refusal.
        if (IMClient.getIMUserHandle(mCurrentPageSource).isCurKickOff()) {
            IMKickOutActivity.launchAlertKick("您的消息在别处连接，请重新连接！");
            return true;
        }
        if (interceptorMessage()) {
            return true;
        }
        // Talk type, sender source, refer string and extra still come from this session even when
        // patnerId is a different user. The upload listener reports progress while the file is
        // uploaded.
        IMClient.getIMMessageHandle(mCurrentPageSource).sendImageMsg(mSession.mInfo.userSource, getTalkType(), getReferStr(),
                getExtra(), localPath, patnerId, dataSource, "", "", isOriginal, mSendIMMsgListener, mUploadListener);
        return false;
    }

    @Override
    public boolean sendVideoMsg(String localPath, int width, int height, long duration) {
        if (IMClient.getIMUserHandle(mCurrentPageSource).isCurKickOff()) {
            IMKickOutActivity.launchAlertKick("您的消息在别处连接，请重新连接！");
            return true;
        }
        if (interceptorMessage()) {
            return true;
        }
        IMClient.getIMMessageHandle(mCurrentPageSource).sendVideoMsg(mSession.mInfo.userSource, getTalkType(), getReferStr(),
                mSession.mPatnerID, mSession.mPatnerSource, "", localPath, width, height, duration, mSendIMMsgListener, mUploadListener);
        return false;
    }

    @Override
    public boolean retrySendMsg(long msgLocalId, boolean needTransForm) {
        Message message = IMClient.getIMMessageHandle(mCurrentPageSource).getSendErrorMsgManager().getMessage(msgLocalId);
        if (message == null) {
            LOGGER.d("im_new_wuba", "retrySendMessage can't get previous object");
            return true;
        }
        if (MessageSendManager.shouldInsterceptMessageSendWhenRetry()) {
            return true;
        }
        // The send status is changed on the stored message before listeners hear of it and before
        // the retry starts.
        message.setMsgSendStatus(1);
        // When asked, listeners first get the converted message with code 0 and an empty text, so
        // they can redraw it before the real result arrives.
        if (needTransForm) {
            for (IIMMsgSendListener listener : getListeners()) {
                listener.onSendMessageResult(MessageConvert.convertMsg(message), 0, "");
            }
        }
        IMClient.getIMMessageHandle(mCurrentPageSource).retrySendMessage(message, mReSendIMMsgListener);
        return false;
    }

    @Override
    public void resumeSendMsg(ChatBaseMessage chatBaseMessage, boolean needTransForm) {
        if (TextUtils.isEmpty(IMClient.getIMUserHandle(mCurrentPageSource).getCurUid())) {
            return;
        }
        if (IMClient.getIMUserHandle(mCurrentPageSource).isCurKickOff()) {
            IMKickOutActivity.launchAlertKick("您的消息在别处连接，请重新连接！");
            return;
        }
        if (MessageSendManager.shouldInsterceptMessageSend(mContext,
                IMClient.getIMUserHandle(mCurrentPageSource).getCurUid(), mSession.mPatnerID)) {
            return;
        }
        if (chatBaseMessage != null && chatBaseMessage.parterInfo != null) {
            // State 2 is the state stopSendMsg requires, so a resumed message can be stopped
            // again.
            chatBaseMessage.state = 2;
            if (needTransForm) {
                for (IIMMsgSendListener listener : getListeners()) {
                    listener.onSendMessageResult(chatBaseMessage, 0, "");
                }
            }
            // Uses the normal-send listener, so save events are reported again for the resumed
            // message.
            IMClient.getIMMessageHandle(mCurrentPageSource).resumeSendingMessage(chatBaseMessage.message, mSendIMMsgListener);
        }
    }

    @Override
    public void stopSendMsg(ChatBaseMessage chatBaseMessage, boolean needTransForm) {
        if (interceptorMessage()) {
            return;
        }
        if (chatBaseMessage != null && chatBaseMessage.parterInfo != null) {
            if (chatBaseMessage.state != 2) return;  //不为发送状态，不做处理
            chatBaseMessage.state = 0;
            if (needTransForm) {
                for (IIMMsgSendListener listener : getListeners()) {
                    listener.onSendMessageResult(chatBaseMessage, 0, "");
                }
            }
            IMClient.getIMMessageHandle(mCurrentPageSource).stopSendingMessage(chatBaseMessage.message);
        }
    }

    @Override
    public void deleteMsg(final ChatBaseMessage chatBaseMessage) {
        if (interceptorMessage()) {
            return;
        }
        if (chatBaseMessage != null && chatBaseMessage.parterInfo != null && chatBaseMessage.senderInfo != null) {
            IMClient.getIMMessageHandle(mCurrentPageSource).deleteMsg(chatBaseMessage.parterInfo.userid,
                    chatBaseMessage.parterInfo.userSource, chatBaseMessage.msg_id, new ClientManager.CallBack() {
                        @Override
                        public void done(int i, String s) {
                            if (i == 0) {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (IIMMsgSendListener listener : getListeners()) {
                                            listener.onDeleteMsg(chatBaseMessage);
                                        }
                                    }
                                });
                            } else {
                                IMLogs.log("IMChatController#deleteMsg#" + s);
                            }
                        }
                    });
        }
    }

    @Override
    public boolean sendKeyboardTextMsg(String text,String extra){
        ActionLogUtils.writeActionLogNC(mContext, "im", "send");
        if (MessageSendManager.shouldInsterceptTextMessageSend(text)) {
            return true;
        }
        if (interceptorMessage()) {
            return true;
        }
        IMClient.getIMMessageHandle(mCurrentPageSource).sendTextMsg(getTalkType(), text, getReferStr(), extra
                , mSession.mPatnerID, mSession.mPatnerSource, "", "", mSendIMMsgListener);
        return false;
    }

    @Override
    public void onDestroy() {
        clear();
    }

    /**
     * Example: in a new session, the first send that asks gets mSession.mExtra and every later
     * send gets "". The flag is cleared even when mSession is null, so that case gives "" from
     * then on.
     */
    private String getExtra() {
        if(mIsFristSend){
            mIsFristSend = false;
            if(mSession != null)
                return mSession.mExtra;
        }
        return "";
    }
    public String getReferStr() {
        if (mSession != null)
            return mSession.getMsgRefer();
        return "";
    }

    @Override
    public void registerSendListener(IIMMsgSendListener l) {
        register(l);
    }

    @Override
    public void unregisterSendListener(IIMMsgSendListener l) {
        unregister(l);
    }

    /**
     * Bridges SDK send callbacks to the registered listeners; mSendType is 1 for normal sends and
     * 2 for retries.
     */
    private static class SendIMMsgListener implements MessageManager.SendIMMsgListener {
        private int mSendType;
        private IMMsgHandle<IIMMsgSendListener> mHandle;
        private String currentPagesource;


        SendIMMsgListener(int sendType, String currentPagesource, IMMsgHandle<IIMMsgSendListener> p) {
            mSendType = sendType;
            mHandle = p;
            this.currentPagesource = currentPagesource;
        }

        @Override
        public void onAfterSaveMessage(final Message message, final int i, final String s) {
            LOGGER.d("im_new_wuba", "SendIMMsgListener onAfterSaveMessage");

            // Retries already exist in local storage and in the chat list, so only their final
            // result is reported.
            if (mSendType == 2) {// 重新发送
                return;
            }
            if (mHandle == null)
                return;
            // Conversion runs on the callback thread; only the listener calls are posted to the UI
            // thread.
            final ChatBaseMessage chatBaseMessage = MessageConvert.convertMsg(message);
            if (chatBaseMessage != null) {
                IMLogger.logDebugWLog("onAfterSaveMessage", "msg_id:" + chatBaseMessage.msg_id + " msgstate:" + chatBaseMessage.state + " errorCode:" + i + " errorMessage:" + s);
            }
            final Set<IIMMsgSendListener> set = mHandle.getListeners();
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for (IIMMsgSendListener l : set) {
                        LOGGER.d("im_new_wuba", "IMMsgSendImpl onAfterSaveMessage " + message.getSendStatus() + ",msg_id = " + message.mLocalId);
                        // Each listener gets two calls with the same arguments: first the save
                        // event, then the send event.
                        l.onAfterSaveMessage(chatBaseMessage, i, s);
                        l.onMessageSend(chatBaseMessage, i, s);
                    }
                }
            });
        }

        @Override
        public void onSendMessageResult(final Message message, final int errorCode, final String errorMessage) {
            LOGGER.d("im_new_wuba", "SendIMMsgListener onSendMessageResult errorcode = " + String.valueOf(errorCode) + "errormessage " + errorMessage + " msgId = " + message.mLocalId);
            if (mHandle == null) return;
            if (message != null) {
                LOGGER.d("im_wuba", "refer->send:" + message.getRefer());
            }

            final Set<IIMMsgSendListener> set = mHandle.getListeners();
            final ChatBaseMessage chatBaseMessage = MessageConvert.convertMsg(message);

            if (chatBaseMessage != null) {
                IMLogger.logDebugWLog("onSendMessageResult", "msg_id:" + chatBaseMessage.msg_id + " msgstate:" + chatBaseMessage.state + " errorCode:" + errorCode + " errorMessage:" + errorMessage);
            }

            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    for (IIMMsgSendListener l : set) {
                        LOGGER.d("im_new_wuba", "IMMsgSendImpl onSendMessageResult " + message.getSendStatus() + ",msg_id = " + message.mLocalId);
                        l.onSendMessageResult(chatBaseMessage, errorCode, errorMessage);

                    }
                    // A failure is logged as "sendfail" and recorded in the send-error manager,
                    // the one retrySendMsg reads from later. Listeners then get the raw SDK
                    // Message instead of the converted one.
                    if (errorCode != 0) {
                        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", "sendfail");
                        IMClient.getIMMessageHandle(currentPagesource).getSendErrorMsgManager().onMessageSendStatusUpdate(message, errorCode);
                        for (IIMMsgSendListener l : set) {
                            l.onSendMessageError(message, errorCode, errorMessage);

                        }
                    }
                    // Only successful sends of converted video messages are logged as video
                    // success.
                    if (chatBaseMessage instanceof VideoMessage && errorCode == 0) {
                        ActionLogUtils.writeActionLog("im", "videosuccess", "-");
                    }
                }
            });
        }
    }


    /**
     * Reports upload progress for media messages; the constructor takes a raw IMMsgHandle, which
     * is assigned unchecked to the typed field.
     */
    private static class UploadListener implements com.common.gmacs.msg.UploadListener {
        IMMsgHandle<IIMMsgSendListener> mHandle;

        public UploadListener(IMMsgHandle handle) {
            mHandle = handle;
        }

        @Override
        public void onUploading(final Message message) {
            // Progress is logged only when the content's show type is "image"; the cast depends on
            // that check.
            if(TextUtils.equals(message.getMsgContent().getShowType(), "image")) {
                IMImageMsg imageMsg = ((IMImageMsg) message.getMsgContent());
                LOGGER.d("im_new_wuba", "onUploading " + message.mLocalId + ",progress = " +imageMsg.getSendProgress());
            }
            if (mHandle == null) return;
            final Set<IIMMsgSendListener> set = mHandle.getListeners();
            final ChatBaseMessage chatBaseMessage = MessageConvert.convertMsg(message);
            // Only image and video messages are passed to listeners; other converted types are
            // dropped. The chosen type is converted again, and that second copy is the one sent to
            // the UI thread.
            if (chatBaseMessage instanceof ImageMessage) {
                final ImageMessage imageMessage = (ImageMessage) MessageConvert.convertMsg(message);
                if (imageMessage != null)
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LOGGER.d("im_new_wuba", "onUploading " + imageMessage.msg_id + ",progress = " +imageMessage.progress);
                            for (IIMMsgSendListener l : set) {
                                l.onUploading(imageMessage);
                            }
                        }
                    });
            } else if (chatBaseMessage instanceof VideoMessage) {
                final VideoMessage videoMessage = (VideoMessage) MessageConvert.convertMsg(message);
                if (videoMessage != null) {
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LOGGER.d("im_new_wuba", "onUploading " + videoMessage.msg_id + ",progress = " +videoMessage.sendProgress);
                            for (IIMMsgSendListener l : set) {
                                l.onUploading(videoMessage);
                            }
                        }
                    });
                }
            }
        }
    }

}
