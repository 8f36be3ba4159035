/*
 * Inserts local-only messages into the current session through the IM message handle. Every public
 * insert method ends in the three-argument insertMsg. That method builds the self and partner user
 * infos, orders them as sender and receiver from the sender argument, picks the group or normal
 * talk type, and hands the message over with one shared callback. The callback converts the stored
 * message on success and notifies a copy of the listener set on the UI thread.
 * setCurrentPageSource changes which IM client later inserts use.
 */
package com.dortefen.imsg.chatbase.msg;

import android.content.Context;
import android.text.TextUtils;

import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.data.IMTipMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.TalkType;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chatbase.session.IMSession;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.msgprotocol.WubaIMTipsClickMsg;
import com.dortefen.imsg.utils.ThreadUtils;

/**
 * 在当前会话里插入只存本地的消息，结果交给插入监听者
 */
public class IMMsgInsertLocalImpl extends IMMsgHandle<IIMMsgInsertLocalListener> implements IIMMsgInsertLocal {
    /**
     * sender 取此值时消息记为自己发出
     */
    private static final String SENDER_SELF = "2";

    private final IMSession mSession;
    private final Context mContext;
    private String mCurrentPageSource;

    /**
     * Shared by all inserts, so listeners can only tell results apart by the message they receive.
     */
    private final MessageManager.InsertLocalMessageCb mInsertCallback = new MessageManager.InsertLocalMessageCb() {
        @Override
        public void onInsertLocalMessage(final int errorCode, final String errorMessage, Message message) {
            // Conversion runs only on success; on any nonzero errorCode the listeners get null
            // together with the error text.
            final ChatBaseMessage chatBaseMessage = errorCode == 0 ? MessageConvert.convertMsg(message) : null;
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The listener set is read when the runnable runs, so a listener unregistered
                    // before that point is not notified.
                    for (IIMMsgInsertLocalListener l : getListeners()) {
                        l.onInsertLocalMessage(errorCode, errorMessage, chatBaseMessage);
                    }
                }
            });
        }
    };

    public IMMsgInsertLocalImpl(IMSession session, Context context, String currentPageSource) {
        mSession = session;
        mContext = context;
        mCurrentPageSource = currentPageSource;
    }

    @Override
    public void registerInsertListener(IIMMsgInsertLocalListener listener) {
        register(listener);
    }

    @Override
    public void unregisterInsertListener(IIMMsgInsertLocalListener listener) {
        unregister(listener);
    }

    @Override
    public boolean insertTextMsg(String text, String sender) {
        return insertTextMsg(text, null, sender);
    }

    @Override
    public boolean insertTextMsg(String text, String extra, String sender) {
        IMTextMsg msg = new IMTextMsg();
        msg.mMsg = text;
        msg.extra = extra;
        return insertMsg(msg, sender);
    }

    @Override
    public boolean insertLocalTipsClick(WubaIMTipsClickMsg msg, String sender) {
        return insertMsg(msg, sender);
    }

    @Override
    public boolean insertLocalTipsClick(WubaIMTipsClickMsg msg, String refer, String sender) {
        return insertMsg(msg, sender, refer);
    }

    @Override
    public boolean insertLocalTip(String tip) {
        // An empty sender is not "2", so the tip is recorded as coming from the partner.
        return insertMsg(new IMTipMsg(tip), "");
    }

    @Override
    public boolean insertMsg(IMMessage imMessage, String sender) {
        // With no session the refer is an empty string, and the call below returns true at its
        // first check anyway.
        return insertMsg(imMessage, sender, mSession == null ? "" : mSession.getMsgRefer());
    }

    /**
     * 返回 false 表示已交给 IM 插入；没有会话对方时不插入并返回 true
     */
    @Override
    public boolean insertMsg(IMMessage imMessage, String sender, String refer) {
        if (mSession == null || TextUtils.isEmpty(mSession.mPatnerID) || imMessage == null) {
            return true;
        }
        Message.MessageUserInfo self = IMClientManager.getInstance().getClient(mCurrentPageSource).createLoginUserInfo();
        Message.MessageUserInfo partner = new Message.MessageUserInfo(mSession.mPatnerID, mSession.mPatnerSource);
        // Only the exact string "2" counts as self. Sender "2" gives self to partner; null, "" or
        // "1" give partner to self.
        boolean fromSelf = SENDER_SELF.equals(sender);
        // Group talks use the app's group constant; every other talk uses Gmacs' normal type
        // value.
        int talkType = TalkType.isGroupTalk(mSession.mTalk) ? Constant.TalkType.TALKTYPE_GROUP
                : com.common.gmacs.core.Gmacs.TalkType.TALKTYPE_NORMAL.getValue();
        IMClient.getIMMessageHandle(mCurrentPageSource).insertLocalMessage(talkType,
                fromSelf ? self : partner, fromSelf ? partner : self, refer, imMessage,
                false, true, true, mInsertCallback);
        // false only means the request was handed over; the outcome arrives later through
        // mInsertCallback.
        return false;
    }

    @Override
    public void onDestroy() {
        // Only the listeners are cleared, so a callback still pending can run later and will find
        // no one to notify.
        clear();
    }

    @Override
    public void setCurrentPageSource(String source) {
        mCurrentPageSource = source;
    }
}
