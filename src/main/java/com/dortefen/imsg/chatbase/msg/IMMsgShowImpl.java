/*
 * Broadcast implementation of IIMMsgShow. Each display request is forwarded unchanged, on the
 * caller's thread, to every registered show listener in registration order. Each loop iterates a
 * copy of the listener set, so a listener may unregister itself or others during a call without
 * breaking the loop. With no listeners every call does nothing. onDestroy drops all listeners.
 */
package com.dortefen.imsg.chatbase.msg;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;

import java.util.ArrayList;

/**
 * 把展示请求交给所有展示监听者(消息列表)
 */
public class IMMsgShowImpl extends IMMsgHandle<IIMMsgShowListener> implements IIMMsgShow {

    @Override
    public void registerShowListener(IIMMsgShowListener listener) {
        register(listener);
    }

    @Override
    public void unregisterShowListener(IIMMsgShowListener listener) {
        unregister(listener);
    }

    @Override
    public void showMsgAtBegin(ChatBaseMessage msg) {
        for (IIMMsgShowListener l : getListeners()) {
            l.onShowMsgAtBegin(msg);
        }
    }

    @Override
    public void showMsgsAtBegin(ArrayList<ChatBaseMessage> messageList) {
        for (IIMMsgShowListener l : getListeners()) {
            l.onShowMsgsAtBegin(messageList);
        }
    }

    @Override
    public void showMsgAtEnd(ChatBaseMessage msg, boolean scroll2Bottom) {
        for (IIMMsgShowListener l : getListeners()) {
            l.onShowMsgAtEnd(msg, scroll2Bottom);
        }
    }

    @Override
    public void showMsgsAtEnd(ArrayList<ChatBaseMessage> messageList) {
        for (IIMMsgShowListener l : getListeners()) {
            l.onShowMsgsAtEnd(messageList);
        }
    }

    @Override
    public void showBottomTips(String text) {
        for (IIMMsgShowListener l : getListeners()) {
            l.onShowBottomTips(text);
        }
    }

    @Override
    public void showTopTips(String text) {
        for (IIMMsgShowListener l : getListeners()) {
            l.onShowTopTips(text);
        }
    }

    @Override
    public void removeMsgWithId(long id) {
        for (IIMMsgShowListener l : getListeners()) {
            l.onRemoveMsgWithId(id);
        }
    }

    @Override
    public void deleteTempTipsMsg() {
        for (IIMMsgShowListener l : getListeners()) {
            l.onDeleteTempTipsMsg();
        }
    }

    @Override
    public void showDefaultMsg(ChatBaseMessage msg, int position) {
        for (IIMMsgShowListener l : getListeners()) {
            // position is passed straight through as the listener's category argument.
            l.onShowDefaultMsg(msg, position);
        }
    }

    @Override
    public void onDestroy() {
        clear();
    }
}
