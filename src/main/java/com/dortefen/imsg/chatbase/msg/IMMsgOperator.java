/*
 * Combines three collaborators behind the send, show and local-insert interfaces, so a chat screen
 * can hold one object instead of three. Each method forwards its arguments unchanged to exactly
 * one collaborator and returns its result. The exceptions are onDestroy, which reaches all three,
 * and setCurrentPageSource, which reaches the sender and the inserter. The constructor decides
 * which collaborators are used: callers may inject their own show and send implementations, but
 * the inserter is always built here.
 */
package com.dortefen.imsg.chatbase.msg;

import android.content.Context;

import com.common.gmacs.msg.IMMessage;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.msgprotocol.WubaIMTipsClickMsg;

import java.util.ArrayList;

import org.json.JSONException;

public class IMMsgOperator implements IIMMsgSend, IIMMsgShow, IIMMsgInsertLocal {

    /**
     * Handles every send, retry, resume, stop, delete and revoke call, plus interceptor
     * registration; either caller-supplied or the default IMMsgSendImpl.
     */
    private IIMMsgSend msgSend;
    private IIMMsgShow msgShow;
    /**
     * Always created by the constructor; callers have no way to replace it.
     */
    private IIMMsgInsertLocal msgInsertLocal;

    /**
     * A null msgShow becomes a no-argument IMMsgShowImpl, and a null msgSend becomes an
     * IMMsgSendImpl built from session, context and currentSource. The inserter is built from
     * those same three values whether or not msgSend was injected. currentSource is only the
     * starting value; setCurrentPageSource changes it later.
     */
    public IMMsgOperator(IMSession session, Context context, String currentSource, IIMMsgShow msgShow, IIMMsgSend msgSend) {
        this.msgShow = msgShow == null ?  new IMMsgShowImpl() : msgShow;
        this.msgSend = msgSend == null ? new IMMsgSendImpl(session, context,currentSource) : msgSend;
        this.msgInsertLocal = new IMMsgInsertLocalImpl(session, context,currentSource);
    }

    @Override
    public void registerSendListener(IIMMsgSendListener iimMsgSendListener) {
        msgSend.registerSendListener(iimMsgSendListener);
    }

    @Override
    public void unregisterSendListener(IIMMsgSendListener iimMsgSendListener) {
        msgSend.unregisterSendListener(iimMsgSendListener);
    }

    /**
     * Insert listeners are kept on msgInsertLocal, apart from the send listeners held by msgSend.
     */
    @Override
    public void registerInsertListener(IIMMsgInsertLocalListener iimMsgInsertLocalListener) {
        msgInsertLocal.registerInsertListener(iimMsgInsertLocalListener);
    }

    @Override
    public void unregisterInsertListener(IIMMsgInsertLocalListener iimMsgInsertLocalListener) {
        msgInsertLocal.unregisterInsertListener(iimMsgInsertLocalListener);
    }

    @Override
    public void registerShowListener(IIMMsgShowListener iimMsgShowListener) {
        msgShow.registerShowListener(iimMsgShowListener);
    }

    @Override
    public void unregisterShowListener(IIMMsgShowListener iimMsgShowListener) {
        msgShow.unregisterShowListener(iimMsgShowListener);
    }

    /**
     * The insert variants take the page source as an argument, while the send methods have no
     * source parameter.
     */
    @Override
    public boolean insertTextMsg(String text, final String currentPageSource) {
        return msgInsertLocal.insertTextMsg(text,currentPageSource);
    }

    @Override
    public boolean insertTextMsg(String text, String configStr, String currentPageSource) {
        return msgInsertLocal.insertTextMsg(text,configStr,currentPageSource);
    }

    @Override
    public boolean insertLocalTipsClick(WubaIMTipsClickMsg msg, String currentPageSource) {
        return msgInsertLocal.insertLocalTipsClick(msg,currentPageSource);
    }

    @Override
    public boolean insertLocalTipsClick(WubaIMTipsClickMsg msg, final String imGlobalRecordConfig, String currentPageSource) {
        return msgInsertLocal.insertLocalTipsClick(msg,imGlobalRecordConfig,currentPageSource);
    }

    /**
     * Still forwarded even though it is marked deprecated.
     */
    @Override
    @Deprecated
    public boolean insertLocalTip(final String tip) {
        return msgInsertLocal.insertLocalTip(tip);
    }

    @Override
    public boolean insertMsg(IMMessage imMessage, String fromWhere) {
        return msgInsertLocal.insertMsg(imMessage,fromWhere);
    }

    @Override
    public boolean insertMsg(IMMessage imMessage, String fromWhere, String currentPage) {
        return msgInsertLocal.insertMsg(imMessage,fromWhere,currentPage);
    }

    @Override
    public void showMsgAtBegin(ChatBaseMessage insertLocalMsg) {
        msgShow.showMsgAtBegin(insertLocalMsg);
    }

    /**
     * The same list reference is handed to msgShow.
     */
    @Override
    public void showMsgsAtBegin(ArrayList<ChatBaseMessage> messageList) {
        msgShow.showMsgsAtBegin(messageList);
    }

    @Override
    public void showMsgAtEnd(ChatBaseMessage mMessage, boolean scroll2Bottom) {
        msgShow.showMsgAtEnd(mMessage,scroll2Bottom);
    }

    @Override
    public void showMsgsAtEnd(ArrayList<ChatBaseMessage> messageList) {
        msgShow.showMsgsAtEnd(messageList);
    }

    @Override
    public void showBottomTips(String text) {
        msgShow.showBottomTips(text);
    }

    @Override
    public void showTopTips(String text) {
        msgShow.showTopTips(text);
    }

    @Override
    public void removeMsgWithId(long id) {
        msgShow.removeMsgWithId(id);
    }

    /**
     * Goes to the show side only.
     */
    @Override
    public void deleteTempTipsMsg() {
        msgShow.deleteTempTipsMsg();
    }

    @Override
    public void showDefaultMsg(ChatBaseMessage insertLocalMsg, int TIPS_TYPE) {
        msgShow.showDefaultMsg(insertLocalMsg,TIPS_TYPE);
    }

    @Override
    public boolean sendTextMsg(String strTextMsg) {
        return msgSend.sendTextMsg(strTextMsg);
    }

    @Override
    public boolean sendTextMsg(String strTextMsg, String textConfig) {
        return msgSend.sendTextMsg(strTextMsg,textConfig);
    }

    @Override
    public boolean sendTipsClickMsg(WubaIMTipsClickMsg msg) {
        return msgSend.sendTipsClickMsg(msg);
    }

    @Override
    public boolean sendMsg(IMMessage imMessage, String fromWhere) {
        return msgSend.sendMsg(imMessage,fromWhere);
    }

    /**
     * A JSONException thrown by msgSend reaches the caller unchanged.
     */
    @Override
    public boolean sendHouseCardMsg(String recomMsg) throws JSONException {
        return msgSend.sendHouseCardMsg(recomMsg);
    }

    /**
     * audioConfig fills the configStr slot of the interface; the arguments keep their declared
     * order.
     */
    @Override
    public boolean sendVoiceMsg(String localPath, int duration,
                                String audioConfig, int TransformErrorCode, String content,
                                String IMSubstitudeType) {
        return msgSend.sendVoiceMsg(localPath,duration,audioConfig, TransformErrorCode,content, IMSubstitudeType);
    }

    @Override
    public boolean sendLocationMsg(double latitude, double longitude,
                                   String locDesc, String locUrl, int TransformState, String content,
                                   String IMSubstitudeType) {
        return msgSend.sendLocationMsg(latitude,longitude,locDesc,locUrl, TransformState,content, IMSubstitudeType);
    }

    /**
     * The first argument is called url in the interface and localPath here; it is passed through
     * as is.
     */
    @Override
    public boolean sendImageMsg(String localPath, boolean force) {
        return msgSend.sendImageMsg(localPath,force);
    }

    @Override
    public boolean sendImageMsg(String localPath, String configStr,
                                int groupType, boolean forceB4Start) {
        return msgSend.sendImageMsg(localPath, configStr,
                groupType, forceB4Start);
    }

    @Override
    public boolean sendVideoMsg(String localPath, int width, int height, long size) {
        return msgSend.sendVideoMsg(localPath, width,height, size);
    }

    /**
     * Identifies the message to resend only by its id.
     */
    @Override
    public boolean retrySendMsg(long id, boolean force) {
        return msgSend.retrySendMsg(id,force);
    }

    @Override
    public void resumeSendMsg(ChatBaseMessage actionMsg, boolean forceB4Start) {
        msgSend.resumeSendMsg(actionMsg,forceB4Start);
    }

    @Override
    public void stopSendMsg(ChatBaseMessage actionMsg, boolean needConfirm) {
        msgSend.stopSendMsg(actionMsg,needConfirm);
    }

    /**
     * Deletion is routed to msgSend, not msgShow; removeMsgWithId is a separate call on the show
     * side.
     */
    @Override
    public void deleteMsg(ChatBaseMessage msg) {
        msgSend.deleteMsg(msg);
    }

    /**
     * context and source fill the addition and contentType slots of the interface by position.
     */
    @Override
    public boolean sendKeyboardTextMsg(String context, String source) {
        return msgSend.sendKeyboardTextMsg(context,source);
    }

    /**
     * Releases all three collaborators in the order send, show, insert. If one throws, the later
     * ones are not released.
     */
    @Override
    public void onDestroy() {
        msgSend.onDestroy();
        msgShow.onDestroy();
        msgInsertLocal.onDestroy();
    }

    /**
     * 发送页面切换后 , 切换过后的新页面, 为发送的消息携带上source标识
     * @param source
     */
    @Override
    public void setCurrentPageSource(String source) {
        // Updates the sender and the inserter but not msgShow, so both stamp outgoing and inserted
        // messages with the new page.
        msgSend.setCurrentPageSource(source);
        msgInsertLocal.setCurrentPageSource(source);
    }

    @Override
    public void revokeMsg(ChatBaseMessage actionMsg) {
        msgSend.revokeMsg(actionMsg);
    }

    /**
     * Interceptors are registered on msgSend only; msgInsertLocal is not given them here.
     */
    @Override
    public void registerMsgInterceptorListener(IIMMsgInterceptorListener listener) {
        msgSend.registerMsgInterceptorListener(listener);
    }

    @Override
    public void unregisterMsgInterceptorListener(IIMMsgInterceptorListener listener) {
        msgSend.unregisterMsgInterceptorListener(listener);
    }
}
