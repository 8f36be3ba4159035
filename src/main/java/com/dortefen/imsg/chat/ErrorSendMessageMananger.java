/*
 * Tracks the user's own messages that failed to send, keyed by local message id, with a second
 * ordered map for failures reported with reason 40021. History loads and send-status updates fill
 * the maps, a status of 3 removes an entry from both, and callers read the spam list or clear
 * entries.
 */
package com.dortefen.imsg.chat;

import com.common.gmacs.parse.message.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ErrorSendMessageMananger {

    private Map<Long, Message> mSendErrorMessageMap = new HashMap<Long, Message>();

    /**
     * LinkedHashMap keeps insertion order, so getSpamMessages returns spam failures in the order
     * they were first recorded.
     */
    private Map<Long, Message> mSpamMessageMap = new LinkedHashMap<Long, Message>();

    public ErrorSendMessageMananger() {

    }

    public Message getMessage(long msgLocalId) {
        if (mSendErrorMessageMap.get(msgLocalId) != null) {
            return mSendErrorMessageMap.get(msgLocalId);
        }
        return null;
    }

    public void reset() {
        clear();
    }

    public void clear() {
        mSendErrorMessageMap.clear();
        mSpamMessageMap.clear();
    }

    /**
     * Only adds entries; history messages that are no longer failed are not removed here.
     */
    public void onHistroyMessagesCome(List<Message> list) {
        if (list == null) {
            return;
        }

        // 发送状态2：发送失败
        for (Message msg : list) {
            if (msg.isSentBySelf && msg.getSendStatus() == 2) {
                mSendErrorMessageMap.put(msg.mLocalId, msg);
            }
        }

    }

    public void onMessageSendStatusUpdate(Message message, int reason) {
        if (message == null || !message.isSentBySelf) {
            return;
        }

        // 发送状态3：发送成功
        if (message.getSendStatus() == 3) {
            if (mSpamMessageMap.containsKey(message.mLocalId)) {
                mSpamMessageMap.remove(message.mLocalId);
            }
            if (mSendErrorMessageMap.containsKey(message.mLocalId)) {
                mSendErrorMessageMap.remove(message.mLocalId);
            }
        }
        // A failed message always enters the error map, and also the spam map when reason is
        // 40021; an id already present is overwritten with the newer object.
        if (message.getSendStatus() == 2) {
            mSendErrorMessageMap.put(message.mLocalId, message);
            if (reason == 40021) {
                mSpamMessageMap.put(message.mLocalId, message);
            }
        }
    }

    public List<Message> getSpamMessages() {
        List<Message> list = new ArrayList<Message>();
        for (Map.Entry<Long, Message> entry : mSpamMessageMap.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Removes the id from both maps; an absent id is ignored.
     */
    public void clearSapmMessage(long msgId) {
        try {
            mSpamMessageMap.remove(msgId);
            mSendErrorMessageMap.remove(msgId);
        } catch (Exception e) {

        }
    }

    /**
     * Clears only the spam map, so the same ids stay in the error map.
     */
    public void clearSpamMessage() {
        mSpamMessageMap.clear();
    }

}
