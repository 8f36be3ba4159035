// Stand-in for the IM client SDK (com.common.gmacs), which is not served: sending, storing and reading messages of one client.
package com.common.gmacs.core;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.message.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageManager {
    public interface ReceiveMsgListener {
        void msgReceived(List<Message> list);
    }

    public interface SendIMMsgListener {
        /** The message is stored locally (state sending). */
        void onAfterSaveMessage(Message message, int errorCode, String errorMessage);

        /** The server accepted (0) or refused the message. */
        void onSendMessageResult(Message message, int errorCode, String errorMessage);
    }

    public interface GetHistoryMsgCb {
        void done(int errorCode, String errorMessage, List<Message> list);
    }

    public interface InsertLocalMessageCb {
        void onInsertLocalMessage(int errorCode, String errorMessage, Message message);
    }

    private final WChatClient client;
    final List<ReceiveMsgListener> receiveListeners = new CopyOnWriteArrayList<>();
    long totalRetryTime;

    MessageManager(WChatClient client) {
        this.client = client;
    }

    public void regReceiveMsgListener(ReceiveMsgListener listener) {
        if (listener != null && !receiveListeners.contains(listener)) {
            receiveListeners.add(listener);
        }
    }

    public void setTotalRetryTime(long millis) {
        totalRetryTime = millis;
    }

    /**
     * Stores the message (state sending), tells onAfterSaveMessage, hands it to the server and
     * tells onSendMessageResult. atUsers names group members the message mentions.
     */
    public void sendIMMsg(int talkType, IMMessage content, String refer, Message.MessageUserInfo receiver,
                          Message.MessageUserInfo[] atUsers, SendIMMsgListener listener) {
        Message message = IMServer.get().saveOutgoing(client, talkType, content, refer, receiver);
        if (atUsers != null && atUsers.length > 0) {
            Message.AtInfo[] at = new Message.AtInfo[atUsers.length];
            for (int i = 0; i < atUsers.length; i++) {
                at[i] = new Message.AtInfo(atUsers[i].mUserId, atUsers[i].mUserSource, -1, -1);
            }
            message.atInfoArray = at;
        }
        IMServer.get().send(client, message, listener, true);
    }

    public void resendIMMsg(Message message, SendIMMsgListener listener) {
        IMServer.get().send(client, message, listener, false);
    }

    public void resumeSendingMessage(Message message, SendIMMsgListener listener) {
        IMServer.get().send(client, message, listener, true);
    }

    /** Stops a message still being sent: it stays stored, marked failed. */
    public void stopSendingMessage(Message message) {
        IMServer.get().stopSending(client, message);
    }

    /** Up to count messages older than beforeLocalId (-1: the newest), newest first. */
    public void getHistoryAsync(String otherId, int otherSource, long beforeLocalId, int count, final GetHistoryMsgCb cb) {
        final IMServer.Result r = IMServer.get().history(client, otherId, otherSource, beforeLocalId, count);
        post(cb, r);
    }

    public void getMessagesAsync(String otherId, int otherSource, long[] localIds, final GetHistoryMsgCb cb) {
        post(cb, IMServer.get().messages(client, otherId, otherSource, localIds));
    }

    /**
     * Stores a message only on this client (no sending). markRead: it does not count as unread;
     * updateTalk: it becomes the talk's last message.
     */
    public void insertLocalMessage(int talkType, Message.MessageUserInfo sender, Message.MessageUserInfo receiver,
                                   String refer, IMMessage content, boolean sendToServer, boolean markRead,
                                   boolean updateTalk, final InsertLocalMessageCb cb) {
        final IMServer.Result r = IMServer.get().insertLocal(client, talkType, sender, receiver, refer, content,
                markRead, updateTalk);
        if (cb != null) {
            Dispatch.post(new Runnable() {
                @Override
                public void run() {
                    cb.onInsertLocalMessage(r.code, r.message, (Message) r.value);
                }
            });
        }
    }

    public void deleteMsgByLocalIdAsync(String otherId, int otherSource, long localId, ClientManager.CallBack cb) {
        post(cb, IMServer.get().delete(client, otherId, otherSource, localId));
    }

    /** Revokes an own sent message for both parties. */
    public void undoByMsgIdAsync(String otherId, int otherSource, long localId, ClientManager.CallBack cb) {
        post(cb, IMServer.get().revoke(client, otherId, otherSource, localId));
    }

    /** Stores the changed content of a message. */
    public void updateMessage(Message message, ClientManager.CallBack cb) {
        post(cb, IMServer.get().update(client, message));
    }

    public void updatePlayStatusBatchByLocalIdAsync(String otherId, int otherSource, long[] localIds, int playStatus,
                                                    boolean notifyTalk, ClientManager.CallBack cb) {
        post(cb, IMServer.get().playStatus(client, otherId, otherSource, localIds, playStatus));
    }

    @SuppressWarnings("unchecked")
    private static void post(final GetHistoryMsgCb cb, final IMServer.Result r) {
        if (cb == null) return;
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                cb.done(r.code, r.message, (List<Message>) r.value);
            }
        });
    }

    static void post(final ClientManager.CallBack cb, final IMServer.Result r) {
        if (cb == null) return;
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                cb.done(r.code, r.message);
            }
        });
    }
}
