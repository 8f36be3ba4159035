/*
 * Drives the message list of one chat with a single partner (mPaterId/mPaterSouce). It asks the
 * per-page IM message handle for history pages, unread batches, the unread count and the current
 * talk, and gets the results back through CommonCallback, which moves to the UI thread and routes
 * each event to a handler here. onReceiveMessageEvent can transform messages, drops duplicates and
 * messages for other partners, and feeds each batch to both the adapter action and the list view
 * according to the event type. Send, show and local-insert callbacks from IMMsgOperator are
 * forwarded to the same two targets. onResume, onPause and onStop control whether incoming
 * messages are marked read, and onDestroy unsubscribes the bus subscriptions and unregisters the
 * operator listeners.
 */
package com.dortefen.imsg.chatbase.component.listcomponent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.parse.talk.TalkType;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.im.model.IMNetInvitationBean;
import com.dortefen.im.network.IMApi;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.chat.MessageSendManager;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.IMessageSendError;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatAdapterAction;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.OnHeaderClickListener;
import com.dortefen.imsg.chatbase.component.titlecomponent.events.IMUserOnlineEvent;
import com.dortefen.imsg.chatbase.msg.IIMMsgInsertLocalListener;
import com.dortefen.imsg.chatbase.msg.IIMMsgSendListener;
import com.dortefen.imsg.chatbase.msg.IIMMsgShowListener;
import com.dortefen.imsg.chatbase.msg.IIMMsgTransformListener;
import com.dortefen.imsg.chatbase.msg.IMCommunicateTalkManager;
import com.dortefen.imsg.chatbase.msg.IMMsgOperator;
import com.dortefen.imsg.chatbase.msg.IMessageComeReceiver;
import com.dortefen.imsg.chatbase.msg.MessageComeReceiver;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.event.BindPhoneEvent;
import com.dortefen.imsg.event.DetailTalkEvent;
import com.dortefen.imsg.event.IMLoginEvent;
import com.dortefen.imsg.event.MessageEvent;
import com.dortefen.imsg.event.MessageUnReadEvent;
import com.dortefen.imsg.event.SpamEvent;
import com.dortefen.imsg.event.UserLoginEvent;
import com.dortefen.imsg.group.IMGroupManger;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.logic.helper.MessageReceiveInterecptManager;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.monitor.IMPerformanceMonitor;
import com.dortefen.imsg.msgprotocol.IMUserActionBean;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.NetWorkManagerState;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.wbrouter.core.WBRouter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Talk updates from the talk handle arrive through callback(Observable<Talk>), and message events
 * arrive both from the Rx bus and from mCommonCallback; both paths end in onReceiveMessageEvent or
 * talkChangeFromTalkHandle on the main thread.
 */
public class IMChatListPresenter implements IMessageComeReceiver, IMessageSendError, IIMChatListAdapterCtrl, ICallback<Observable<Talk>>, IIMMsgSendListener, IIMMsgShowListener, IIMMsgInsertLocalListener {

    /**
     * Fired by talkChangeFromTalkHandle only when the partner's otherShowedLastMsgId changes, not
     * on every talk update.
     */
    public interface OnTalkChange{
        void onTalkChange();
    }

    private IIMChatListView mChatView;
    private IIMChatAdapterAction mAdapterView;
    private IMChatContext mChatContext;
    private IMMsgOperator mMsgOperator;
    private CompositeSubscription mCompositeSubscription;
    private MessageComeReceiver mMessageComeReceiver;

    private CommonCallback mCommonCallback;

    private IIMMsgTransformListener mTransformListener;

    /**
     * True only between onResume and onPause/onStop; updateAllMsgsToRead does nothing while it is
     * false, so messages that arrive while the page is in the background stay unread.
     */
    private boolean mIsCurrentPageValidate;

    private IMSession mIMSession;

    /**
     * These two flags make the medal click action log fire at most once per presenter for the own
     * avatar and once for the partner's avatar.
     */
    private boolean mMyMedalClick = false;
    private boolean mParMedalClick = false;

    private String mPaterId;

    private int mPaterSouce;

    private IMUserActionBean mImUserActionBean;

    /**
     * Seeded from the session action bean and then replaced by talkChangeFromTalkHandle; the
     * comparison with each new talk's value decides whether OnTalkChange is notified.
     */
    private long mOtherShowedLastMsgId;

    private boolean mIsGroupTalk;

    /**
     * Ids of every message that duplicateMsg has seen since the last latest-list load; cleared in
     * the type 1 branch so a fresh list isn't filtered against pages loaded earlier.
     */
    private HashSet<Long> mHistoryMsgIds = new HashSet<>();

    private OnHeaderClickListener mHeaderClickListener;

    private Context mContext;
    OnTalkChange mOnTalkChange;

    /**
     * The partner id and source must be copied from the session before initCurrentTalk runs,
     * because it marks that partner's talk as read; the operator listeners and the talk callback
     * are registered here and released in onDestroy.
     */
    public IMChatListPresenter(IMChatContext chatContext, IIMChatListView chatListView, IIMChatAdapterAction adapterView) {
        mChatContext = chatContext;
        mMsgOperator = mChatContext.getMsgOperator();
        mChatView = chatListView;
        mAdapterView = adapterView;
        mIMSession = mChatContext.getIMSession();
        if(mIMSession != null){
            mPaterId = mIMSession.mPatnerID;
            mPaterSouce = mIMSession.mPatnerSource;
            if(mIMSession.mIMActionBean != null){
                mOtherShowedLastMsgId = mIMSession.mIMActionBean.getOtherShowedLastMsgId();
                mIsGroupTalk = mIMSession.mIMActionBean.isGroupTalk();
            }
        }
        mContext = mChatContext.getContext();
        mMessageComeReceiver = new MessageComeReceiver(this);

        mCommonCallback = new CommonCallback(this);

        mMsgOperator.registerSendListener(this);
        mMsgOperator.registerShowListener(this);
        mMsgOperator.registerInsertListener(this);
        IMClient.getIMTalkHandle(mChatContext.getCurrentPageSouce()).registerSingleMessageCallback(this);
        initCurrentTalk();
        registerEvent();
    }

    public IMChatContext getChatContext() {
        return mChatContext;
    }

    /**
     * The MessageEvent subscription feeds the same handler as the history callbacks, so bus
     * messages go through the same transforming, filtering and dedupe steps.
     */
    private void registerEvent() {
        // Reuses the existing CompositeSubscription when there is one, so calling this again adds
        // subscriptions to the same container that onDestroy unsubscribes.
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription);
        mCompositeSubscription.add(RxDataManager.getBus().observeEvents(UserLoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<UserLoginEvent>() {
            @Override
            public void onNext(UserLoginEvent loginEvent) {
                resetData(loginEvent);
            }
        }));
        mCompositeSubscription.add(RxDataManager.getBus().observeEvents(MessageEvent.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<MessageEvent>() {
            @Override
            public void onNext(MessageEvent event) {
                onReceiveMessageEvent(event);
            }
        }));
        mCompositeSubscription.add(RxDataManager.getBus().observeEvents(IMLoginEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<IMLoginEvent>() {
            @Override
            public void onNext(IMLoginEvent imLoginEvent) {
                // Only code 1 closes the page, and only when an Activity context exists and is not
                // already finishing.
                if(imLoginEvent != null && imLoginEvent.code == 1 && getActivity() != null && !getActivity().isFinishing()){
                    getActivity().finish();
                }
            }
        }));
        checkJobInvitationId();
    }

    /**
     * For the two listed root category ids, loads the invitation for the session's info id and
     * stores its uid in mInvitationUid; jumpToPerson compares a clicked uid against that value.
     * The subscription is added to mCompositeSubscription, so onDestroy cancels it if it is still
     * pending.
     */
    private void checkJobInvitationId() {
        if(TextUtils.equals(mIMSession.mRootCateId, "574") || TextUtils.equals(mIMSession.mRootCateId, "674")){
            mCompositeSubscription.add(IMApi.loadRomteInvitation(mIMSession.mIMActionBean.getInfoid()).subscribeOn(WBSchedulers.background()).observeOn(WBSchedulers.mainThread()).subscribe(new RxWubaSubsriber<IMNetInvitationBean>() {
                @Override
                public void onNext(IMNetInvitationBean imNetInvitationBean) {
                    if(imNetInvitationBean.data != null){
                        mIMSession.mInvitationUid = imNetInvitationBean.data.getUid();
                    }
                }
            }));
        }
    }

    /**
     * After a user login this resets the send-error manager and reloads partner info, the unread
     * count, the current talk and the latest messages, then posts an online event with type 1 to
     * the chat context.
     */
    private void resetData(UserLoginEvent event) {
        IMClient.getIMMessageHandle(mChatContext.getCurrentPageSouce()).getSendErrorMsgManager().reset();
        mIMSession.getPaterUserInfo();
        getUnReadMsgsCount();
        getCurrentTalk();
        showLatestMsgs();
        IMUserOnlineEvent imUserOnlineEvent = new IMUserOnlineEvent();
        imUserOnlineEvent.type = 1;
        mChatContext.postEvent(imUserOnlineEvent);
    }

    /**
     * Returns a new IMUserInfo carrying only the userid and userSource from the session's own
     * info; other fields keep their defaults.
     */
    public IMUserInfo getMyInfo(){
        IMUserInfo userInfo = new IMUserInfo();
        userInfo.userid = mChatContext.getIMSession().mInfo.userid;
        userInfo.userSource = mChatContext.getIMSession().mInfo.userSource;
        return userInfo;
    }
    
    /**
     * Tells the view a request is in progress, then asks for size messages starting at unReadMsgId
     * with request kind 6; the result comes back through mCommonCallback, and the type 6 branch
     * prepends the messages and reports their count.
     */
    public void showUnReadMsgs(int size, long unReadMsgId){
        mChatView.onRequestingUnreadMsgs();
        LOGGER.d("im_new_wuba", "get history msg count = " + size + "keyId="+unReadMsgId);
        IMClient.getIMMessageHandle(mChatContext.getCurrentPageSouce()).getHistory(mPaterId, mPaterSouce, unReadMsgId, size, 6, mCommonCallback);
    }

    public void retrySendMsg(long msgId, boolean isUpload){
        if(mMsgOperator != null){
            mMsgOperator.retrySendMsg(msgId, isUpload);
        }
    }

    /**
     * Loads a page of 15 messages before msgId with request kind 2; the result is deduped against
     * mHistoryMsgIds and prepended by the type 2 branch.
     */
    public void showPrePage(String paterId, int paterSouce, long msgId){
        IMClient.getIMMessageHandle(mChatContext.getCurrentPageSouce()).getHistory(paterId, paterSouce, msgId, 15, 2, mCommonCallback);
    }

    /**
     * Uses -1 as the key and a page size of 15; the start time recorded here pairs with the end
     * time recorded in the type 1 branch of onReceiveMessageEvent.
     */
    public void showLatestMsgs(){
        IMPerformanceMonitor.getInstance().setLatestMsgsStartTime(System.currentTimeMillis());
        IMClient.getIMMessageHandle(mChatContext.getCurrentPageSouce()).getHistory(mPaterId, mPaterSouce, -1L, 15, 1, mCommonCallback);
    }

    @Override
    public void onReceiveMessageEvent(MessageEvent event) {
        if(event == null){
            return;
        }
        LOGGER.d("im_new_wuba", "messageEventSub onNext" + event.getType());
        int msgType = event.getType();
        ArrayList<ChatBaseMessage> messageList = event.getMessage();

        if(messageList == null){
            return;
        }
        // The transform stage runs only when a transform listener is bound. For type 3 it also
        // skips messages whose parter id and receiver userid both differ from mPaterId, and every
        // message when mPaterId is empty. If any step throws, the whole partly built list is
        // discarded and the untransformed list from the event is used.
        if(mTransformListener != null){
            try{
                ArrayList<ChatBaseMessage> list = new ArrayList<>(messageList.size());
                for(int i=0; i<messageList.size(); i++){
                    ChatBaseMessage tmpMsg = messageList.get(i);
                    // type 3: received messages, keep only those of the current partner
                    if(msgType == 3){
                        IMUserInfo userInfo = tmpMsg.receiverInfo;
                        if(TextUtils.isEmpty(mPaterId) || (!mPaterId.equals(tmpMsg.getParterId()) && (userInfo == null || !mPaterId.equals(userInfo.userid)))){
                            continue;
                        }
                    }
                    list.add(mTransformListener.transformIMMsg(tmpMsg, tmpMsg.message));
                }
                messageList = list;
            }catch (Exception e){
                LOGGER.e(e.getMessage());
                messageList = event.getMessage();
            }
        }

        // Type 1 replaces the list: the seen-id set is cleared first so dedupe only removes
        // repeats inside this batch, a short batch triggers an extra older-page load, and a
        // non-empty batch marks the talk read.
        if(msgType == 1){
            LOGGER.d("im_new_wuba", "on getLeast msgs size = " + messageList.size());
            IMPerformanceMonitor.getInstance().setLatestMsgsEndTime(System.currentTimeMillis());
            IMPerformanceMonitor.getInstance().actionLogGetList(getChatContext().getContext(),getChatContext().getIMSession().mRootCateId,messageList.size(),event.getErrorCode());
            mHistoryMsgIds.clear();
            boolean hasDuplicate = duplicateMsg(messageList);
            mAdapterView.onShowLatestMsgs(messageList);
            mChatView.onShowLatestMsgs(messageList, hasDuplicate);
            getMoreMessgeIfLastMessageNeed(messageList);
            if(messageList.size() > 0){
                updateAllMsgsToRead();
            }
        }else if(msgType == 2){
            // Type 2 is deduped against every id seen since the last type 1 load, so a page
            // overlapping already shown messages loses the overlap before it is prepended.
            boolean hasDuplicate = duplicateMsg(messageList);
            mAdapterView.onShowMsgsAtBegin(messageList);
            mChatView.onShowPrePage(messageList, hasDuplicate);
        }else if(msgType == 3){
            // Filters by partner again because the transform stage above is skipped when no
            // transform listener is bound or when it threw; a message is kept when its parter id
            // or its receiver userid equals mPaterId.
            ArrayList<ChatBaseMessage> list = new ArrayList<>();
            int listSize = messageList.size();
            for(int j=0; j<listSize; j++){
                ChatBaseMessage tmpMsg = messageList.get(j);
                IMUserInfo userInfo = tmpMsg.receiverInfo;
                if(!TextUtils.isEmpty(mPaterId) && (mPaterId.equals(tmpMsg.getParterId()) || (userInfo != null && mPaterId.equals(userInfo.userid)))){
                    list.add(tmpMsg);
                }
            }
            // Nothing for this partner: no UI update and no read marking.
            if(list.isEmpty()){
                return;
            }
            mAdapterView.onShowMsgsAtEnd(list);
            mChatView.onShowNewReveivedMsgs(list);
            updateAllMsgsToRead();
        }else if(msgType == 4){
            // Type 4 appends the whole list, while the view is told about the first message only.
            ChatBaseMessage indexMsg = messageList.get(0);
            if(indexMsg == null){
                return;
            }
            mAdapterView.onShowMsgsAtEnd(messageList);
            mChatView.onShowNewSendMsg(indexMsg);
        }else if(msgType == 6){
            mAdapterView.onShowMsgsAtBegin(messageList);
            int size = (messageList != null ? messageList.size() : 0);
            mChatView.onShowUnreadMsgs(size);
        }else if(msgType == 7){
            // Type 7 passes the list to onMessageResultReceive on the adapter rather than
            // inserting rows.
            mAdapterView.onMessageResultReceive(messageList);
        }
    }

    /**
     * When the first message of the batch has a linkedMsgId other than -3 and the batch holds
     * fewer than 5 messages, asks for enough older messages before it to reach 15. Example: 3
     * messages give a request for 15 - 3 = 12 messages with request kind 2, which the type 2
     * branch prepends.
     */
    private void getMoreMessgeIfLastMessageNeed(List<ChatBaseMessage> msgData) {
        if(msgData == null || msgData.size() == 0){
            return;
        }
        int size = msgData.size();
        ChatBaseMessage chatMsg = msgData.get(0);
        if(size < 5 && chatMsg.linkedMsgId != -3){
            mChatView.prepareRefresh();
            LOGGER.d("im_new_wuba", "getMoreMessgeIfLastMessageNeed");
            IMClient.getIMMessageHandle(mChatContext.getCurrentPageSouce()).getHistory(mPaterId, mPaterSouce, chatMsg.msg_id, 15 - size, 2, mCommonCallback);
        }
    }

    /**
     * Returns true when there is no operator; otherwise returns the operator's result, and a
     * JSONException from it reaches the caller.
     */
    public boolean sendHouseCardMsg(String cardInfo) throws JSONException {
        if(mMsgOperator != null){
            return mMsgOperator.sendHouseCardMsg(cardInfo);
        }
        return true;
    }

    /**
     * Besides stopping read marking, tells the page's IM client to deactivate this partner's talk.
     */
    public void onStop(){
        mIsCurrentPageValidate = false;
        IMClientManager.getInstance().getClient(mChatContext.getCurrentPageSouce()).deactiveTalk(mPaterId, mPaterSouce);
    }

    public void onPause(){
        mIsCurrentPageValidate = false;
    }

    /**
     * Marks everything read right away, since messages that arrived while paused were left unread.
     */
    public void onResume(){
        mIsCurrentPageValidate = true;
        updateAllMsgsToRead();
    }

    @Override
    public void showSpamTip(String spamDescr) {
        insertLocalTip(spamDescr);
    }

    @Override
    public void showSheildFriendTip() {
        insertLocalTip("该用户已被屏蔽，无法接收消息");
    }

    @Override
    public void showSheildByFriendTip() {
        insertLocalTip("您已被屏蔽，无法发送消息");
    }

    /**
     * With no operator the tip is dropped silently.
     */
    private void insertLocalTip(String tipMsg){
        if(mMsgOperator != null){
            mMsgOperator.insertLocalTip(tipMsg);
        }
    }

    public void onDestroy(){
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription);
        MessageReceiveInterecptManager.unRegisterMessageReceiverInterecpt(mMessageComeReceiver);

        if(mMsgOperator != null){
            mMsgOperator.unregisterInsertListener(this);
            mMsgOperator.unregisterShowListener(this);
            mMsgOperator.unregisterSendListener(this);
        }
        IMClient.getIMTalkHandle(mChatContext.getCurrentPageSouce()).unregisterSingleTalkCallback(this);
    }

    @Override
    public void onShowMsgAtBegin(ChatBaseMessage msg) {
        if(mAdapterView != null){
            mAdapterView.onShowMsgAtBegin(msg);
        }
    }

    @Override
    public void onShowMsgsAtBegin(ArrayList<ChatBaseMessage> msgData) {
        if(mAdapterView != null){
            mAdapterView.onShowMsgsAtBegin(msgData);
        }
    }

    @Override
    public void onShowMsgAtEnd(ChatBaseMessage msg, boolean isScrollBottom) {
        if(mAdapterView != null){
            mAdapterView.onShowMsgAtEnd(msg, isScrollBottom);
        }
        if(mChatView != null){
            mChatView.setSelection(Integer.MAX_VALUE);
        }
    }

    @Override
    public void onShowMsgsAtEnd(ArrayList<ChatBaseMessage> msgData) {
        if(mAdapterView != null){
            mAdapterView.onShowMsgsAtEnd(msgData);
        }
        if(mChatView != null){
            mChatView.setSelection(Integer.MAX_VALUE);
        }
    }

    @Override
    public void onShowBottomTips(String text) {
        if(mAdapterView != null){
            mAdapterView.onShowBottomTips(text);
        }
        if(mChatView != null){
            mChatView.setSelection(Integer.MAX_VALUE);
        }
    }

    @Override
    public void onShowTopTips(String text) {
        if(mAdapterView != null){
            mAdapterView.onShowTopTips(text);
        }
    }

    @Override
    public void onShowDefaultMsg(ChatBaseMessage msg, int category) {
        if(mAdapterView != null){
            mAdapterView.onShowDefaultMsg(msg, category);
        }
    }

    @Override
    public void onRemoveMsgWithId(long msgId) {
        if(mAdapterView != null){
            mAdapterView.onRemoveMsgWithId(msgId);
        }
    }

    @Override
    public void onDeleteTempTipsMsg() {
        if(mAdapterView != null){
            mAdapterView.deleteTempTipsMsg();
        }
    }

    @Override
    public void onInsertLocalMessage(int errorCode, String message, ChatBaseMessage chatBaseMessage) {
        if(chatBaseMessage == null){
            return;
        }
        if(mAdapterView != null){
            mAdapterView.onShowMsgAtEnd(chatBaseMessage, false);
        }
        if(mChatView != null){
            mChatView.onShowNewSendMsg(chatBaseMessage);
        }
    }

    @Override
    public void onAfterSaveMessage(ChatBaseMessage msg, int state, String doneMessage) {
        if(mContext != null && mContext instanceof Activity && !NetWorkManagerState.getInstance(mContext).getNetWorkAvaiable()){
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "请检查您的网络！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onSendMessageResult(ChatBaseMessage msg, int errorCode, String message) {
        if(mAdapterView != null){
            LOGGER.d("im_new_wuba", "IMChatListPresenter onSendMessageResult " + msg.state + ",msg_id = "+msg.msg_id);
            mAdapterView.onMessageResultReceive(msg);
        }
    }

    @Override
    public void onSendMessageError(Message message, int errorCode, String errorMessage) {
        // MessageSendManager receives this presenter and mCommonCallback, so any event it passes
        // to that callback reaches the matching handler through CommonCallback.
        MessageSendManager.handleMessageSendError(this, errorCode, errorMessage, message, mCommonCallback);
    }

    @Override
    public void onMessageSend(ChatBaseMessage msg, int errorCode, String message) {
        if(msg == null){
            return;
        }
        if(mAdapterView != null){
            LOGGER.d("im_new_wuba", "IMChatListPresenter onMessageSend  onShowMsgAtEnd " + msg.state + ",msg_id = "+msg.msg_id);
            mAdapterView.onShowMsgAtEnd(msg, false);
        }
        if(mChatView != null){
            mChatView.onShowNewSendMsg(msg);
            LOGGER.d("im_new_wuba", "IMChatListPresenter onMessageSend  onShowNewSendMsg " + msg.state + ",msg_id = "+msg.msg_id);
        }
        IMCommunicateTalkManager.getInstance().updateCommunicateState(msg.receiverInfo.userid, false);
    }

    @Override
    public void onDeleteMsg(ChatBaseMessage msg) {
        if(mAdapterView != null){
            mAdapterView.onRemoveMsgWithId(msg.msg_id);
        }
    }

    @Override
    public void onUploading(ChatBaseMessage msg) {
        if(mAdapterView != null){
            mAdapterView.onMessageResultReceive(msg);
        }
    }

    /**
     * Every history, unread-count and current-talk request here reports through this callback.
     * Events are dropped when the presenter's context is not an Activity or the Activity is
     * finishing; otherwise the matching handler runs on the UI thread. Objects of any type not
     * listed are ignored.
     */
    private static class CommonCallback implements ICallback<Object> {
        private IMChatListPresenter mPresenter;
        public CommonCallback(IMChatListPresenter presenter) {
            mPresenter = presenter;
        }
        @Override
        public void callback(final Object event) {
            if (mPresenter != null && mPresenter.getContext() instanceof Activity) {
                Activity activity = (Activity) mPresenter.getContext();
                if (activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(event instanceof MessageEvent){
                            mPresenter.onReceiveMessageEvent((MessageEvent) event);
                        }else if(event instanceof BindPhoneEvent){
                            mPresenter.onReceiveBindPhoneEvent((BindPhoneEvent) event);
                        }else if(event instanceof MessageUnReadEvent){
                            mPresenter.onReceiveUserMessageUnreadEvent((MessageUnReadEvent) event);
                        }else if(event instanceof DetailTalkEvent){
                            mPresenter.onReceiveDetailTalk((DetailTalkEvent) event);
                        }else if(event instanceof SpamEvent){
                            mPresenter.onReceiveSpamEvent();
                        }
                    }
                });
            }
        }
    }

    private void onReceiveSpamEvent() {
        mChatView.onShowVerificationDialog();
    }

    private void onReceiveUserMessageUnreadEvent(MessageUnReadEvent object) {
        if(object == null){
            return;
        }
        mChatView.onGetUnreadMsgCount(object.getUnReadCount());
    }

    private void onReceiveBindPhoneEvent(BindPhoneEvent event) {
        if(mChatView != null){
            mChatView.bindPhone(event.msgId);
        }
    }

    /**
     * Only events handled after binding are transformed; passing null turns the transform stage
     * back off.
     */
    public void bindTransformListener(IIMMsgTransformListener transformListener) {
        mTransformListener = transformListener;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public Activity getActivity(){
        if(mContext instanceof Activity){
            return (Activity) mContext;
        }
        return null;
    }

    @Override
    public void updateIMChatUserHeaderAndNickname() {
        if(mIMSession != null && mIMSession.mPartnerInfo != null && !mIsGroupTalk){
            mIMSession.mPartnerInfo.updateIMChatUserHeaderAndNickname(mChatContext.getCurrentPageSouce());
        }
    }

    public void setHeaderClickListener(OnHeaderClickListener headerClickListener){
        mHeaderClickListener = headerClickListener;
    }

    @Override
    public void jumpPersonlCenter(final Context context, final String uid) {
        if(context == null){
            return;
        }
        LOGGER.d("im_new_wuba", "uid = " + uid + ",mIMSession.getUid() = " + mIMSession.mUid + ",mIMSession.getPaterId()="+mIMSession.mPatnerID + ",mIMSession.getCurrentInvitationUid() = " + mIMSession.mInvitationUid);
        boolean isMySelf = false;
        String rootCateId = mIMSession.mRootCateId;
        String cateId = mIMSession.mCateId;
        String myAction = mIMSession.mScene;
        if (TextUtils.equals(uid, mIMSession.mUid)) {
            ActionLogUtils.writeActionLogNC(context, "im", "myselftxclick", mIMSession.mRole, mIMSession.mScene,
                    rootCateId, cateId);
            if (!mMyMedalClick) {
                if (mIMSession.mInfo != null
                        && !TextUtils.isEmpty(mIMSession.mInfo.medalImg)) {
                    ActionLogUtils.writeActionLog(context, "Imperfect", "click", "-", "my");
                } else {
                    ActionLogUtils.writeActionLog(context, "Imnoperfect", "click", "-", "my");
                }
                mMyMedalClick = true;
            }
            isMySelf = true;
        }
        // Runs after the own-uid check, so if uid matches both the own uid and the partner id,
        // isMySelf ends up false.
        if (TextUtils.equals(uid, mIMSession.mPatnerID)) {

            if (TextUtils.equals(myAction, "listing")) {
                // In the listing scene, role "2" logs "1" and any other role logs "2"; other
                // scenes log empty strings.
                if (TextUtils.equals(mIMSession.mRole, "2")) {
                    ActionLogUtils.writeActionLogNC(context, "im",
                            "txclick", myAction, "1", rootCateId, cateId);
                } else {
                    ActionLogUtils.writeActionLogNC(context, "im",
                            "txclick", myAction, "2", rootCateId, cateId);
                }
            } else {
                ActionLogUtils.writeActionLogNC(context, "im",
                        "txclick", "", "", rootCateId, cateId);
            }

            if (!mParMedalClick) {
                if (mIMSession.mPartnerInfo != null && !TextUtils.isEmpty(mIMSession.mPartnerInfo.medalImg)) {
                    ActionLogUtils.writeActionLog(context, "Imperfect", "click", "-",
                            "its");
                } else {
                    ActionLogUtils.writeActionLog(context, "Imnoperfect", "click", "-",
                            "its");
                }
                mParMedalClick = true;
            }
            isMySelf = false;
        }

        // A header listener that returns true has handled the click, and no navigation happens
        // here.
        if(mHeaderClickListener != null){
            boolean isJump = mHeaderClickListener.onHeaderClick(uid, isMySelf);
            if(isJump){
                return;
            }
        }
        if(isMySelf){
            if(mImUserActionBean != null && !TextUtils.isEmpty(mImUserActionBean.myAction)){
                PageTransferManager.jump(context, mImUserActionBean.myAction);
            }else {
                jumpToPerson(uid, context);
            }
        }else {
            if(mImUserActionBean != null && !TextUtils.isEmpty(mImUserActionBean.userAction)){
                String userAction = mImUserActionBean.userAction;
                // In a group talk the action was built for the partner id, so that id is replaced
                // with the clicked member's uid; a single talk uses the action unchanged.
                WBRouter.navigation(context, mIsGroupTalk ? mImUserActionBean.userAction.replace(mIMSession.mPatnerID, uid) : userAction);
            }else {
                if(mPaterSouce != 2){
                    return;
                }
                jumpToPerson(uid, context);
            }
        }
    }

    /**
     * Opens the detail page only when the session has an info id, the uid is not the own uid and
     * it equals the invitation uid stored by checkJobInvitationId; in every other case nothing
     * happens. The page is described by a JSON "link" content string passed in a pagetrans
     * TransferBean.
     */
    private void jumpToPerson(String uid, Context context) {
        String infoId = mIMSession.mInfoid;
        if (!TextUtils.isEmpty(infoId) && !TextUtils.equals(uid, mIMSession.mUid) && TextUtils.equals(uid, mIMSession.mInvitationUid)) {
            String url = "https://app.classifieds.example/api/windex/callfeedback/getdetail?os=android&infoid="
                    + infoId;
            String content = "{\"pagetype\":\"link\",\"url\":\"" + url
                    + "\",\"nostep\":\"true\",\"backtype\":\"1\",\"title\":\"个人信息\"}";
            TransferBean transferBean = new TransferBean();
            transferBean.setAction("pagetrans");
            transferBean.setTradeline("core");
            transferBean.setContent(content);
            PageTransferManager.jump(context, transferBean);
        }
    }

    /**
     * For group talks the same bean is also handed to IMGroupManger.INSTANCE.
     */
    public void setIMUserActionBean(IMUserActionBean imUserActionBean) {
        mImUserActionBean = imUserActionBean;
        if(mIsGroupTalk){
            IMGroupManger.INSTANCE.setUserAction(imUserActionBean);
        }
    }

    @Override
    public void callback(Observable<Talk> talkObservable) {
        if(talkObservable == null){
            return;
        }

        talkObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<Talk>() {
            @Override
            public void onNext(Talk talk) {
                talkChangeFromTalkHandle(talk);
            }
        });
    }

    /**
     * The client's user source must be a decimal integer string, since Integer.parseInt throws
     * NumberFormatException otherwise; after activating the talk, this partner's talk is marked
     * read.
     */
    private void initCurrentTalk(){
        String userId = IMClientManager.getInstance().getClient(mChatContext.getCurrentPageSouce()).getUserId();
        String userSource = IMClientManager.getInstance().getClient(mChatContext.getCurrentPageSouce()).getUserSource();
        RecentTalkManager.getInstance().activeTalk(userId, Integer.parseInt(userSource));
        IMClientManager.getInstance().getClient(mChatContext.getCurrentPageSouce()).getTalkHandle().updateReadStatus(mPaterId, mPaterSouce);
    }

    /**
     * Does nothing unless the page is between onResume and onPause/onStop.
     */
    public void updateAllMsgsToRead(){
        if(mIsCurrentPageValidate){
            IMClient.getIMMessageHandle(mChatContext.getCurrentPageSouce()).updateReadStatusByTalkId(mPaterId, mPaterSouce);
        }
    }

    /**
     * For normal talks, records a page-show log with the partner id before taking the same path as
     * talks from the talk handle.
     */
    private void onReceiveDetailTalk(DetailTalkEvent event) {
        Talk talk = event.mDetailTalk;
        if(talk == null){
            return;
        }
        if(TalkType.isNormalTalk(talk)){
            ActionLogs.recordService("imdetail", "pageshow",
                    Arrays.asList(new String[]{"imtype", "typeid"}),
                    Arrays.asList(new Object[]{"0",
                            mIMSession.mPatnerID})
            );
        }
        talkChangeFromTalkHandle(talk);
    }

    public void setOnTalkChangeListener(OnTalkChange onTalkChange){
        mOnTalkChange = onTalkChange;
    }

    /**
     * Ignores talks whose other user id or source differs from this chat's partner. Otherwise
     * stores the talk in the session, refreshes the group flag, and notifies only on a new
     * otherShowedLastMsgId. Example: stored 100 and talk 105 store 105 and notify; a later talk
     * with 105 stores the talk but does not notify.
     */
    public void talkChangeFromTalkHandle(Talk talk){
        if(talk == null || !TextUtils.equals(talk.mTalkOtherUserId, mPaterId) || talk.mTalkOtherUserSource != mPaterSouce){
            return;
        }
        mIMSession.mTalk = talk;
        mIsGroupTalk = TalkType.isGroupTalk(talk);
        if(talk.otherShowedLastMsgId != mOtherShowedLastMsgId){
            mOtherShowedLastMsgId = talk.otherShowedLastMsgId;
            if(mOnTalkChange != null){
                mOnTalkChange.onTalkChange();
            }
        }
    }

    @Override
    public long getOtherShowedLastMsgId() {
        return mOtherShowedLastMsgId;
    }

    @Override
    public boolean getIsGroupTalk() {
        return mIsGroupTalk;
    }

    public void deleteTempTipsMsg() {
        if(mAdapterView != null){
            mAdapterView.deleteTempTipsMsg();
        }
    }

    @Override
    public List<ChatBaseMessage> getMsgData() {
        return mAdapterView.getMsgsData();
    }

    public void getUnReadMsgsCount(){
        IMClient.getIMMessageHandle(mChatContext.getCurrentPageSouce()).getUnreadCount(mPaterId, mPaterSouce, mCommonCallback);
    }

    public void getCurrentTalk(){
        IMClient.getIMMessageHandle(mChatContext.getCurrentPageSouce()).getCurrentTalk(mPaterId, mPaterSouce, mCommonCallback);
    }

    /**
     * Keeps the first copy of each message and drops any whose msg_id is already in
     * mHistoryMsgIds, recording every id as it goes, so repeats inside the batch are dropped by id
     * too. Example: with an empty set, ids [5, 6, 5] become [5, 6] and true is returned. If every
     * message is dropped, the list stays unchanged although true is returned. An exception is only
     * logged, and the result reflects only what was decided before it.
     */
    private boolean duplicateMsg(List<ChatBaseMessage> msgData) {
        boolean hasDuplicate = false;
        if(msgData == null || msgData.size() == 0){
            return hasDuplicate;
        }
        try{
            List<ChatBaseMessage> tempData = new ArrayList<>();
            for(ChatBaseMessage msg:msgData){
                if(!tempData.contains(msg) && !mHistoryMsgIds.contains(msg.msg_id)){
                    tempData.add(msg);
                }
                mHistoryMsgIds.add(msg.msg_id);
            }
            if(tempData.size() != msgData.size()){
                hasDuplicate = true;
            }
            if(tempData.size() > 0){
                msgData.clear();
                msgData.addAll(tempData);
            }
        }catch (Exception e){
            LOGGER.e("im_new_wuba", "去除重复消息异常" + e.getMessage());
        }
        return hasDuplicate;
    }

}
