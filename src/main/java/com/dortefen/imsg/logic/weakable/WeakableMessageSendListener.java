/*
 * Forwards both send events, the result of saving the message and the final send result, to a
 * listener held only weakly, so a message still being sent does not keep its listener alive. Each
 * event reads the reference on its own, so the save result can arrive and the later send result be
 * dropped.
 */
package com.dortefen.imsg.logic.weakable;

import com.common.gmacs.core.MessageManager;
import com.common.gmacs.parse.message.Message;

import java.lang.ref.WeakReference;

/**
 * Send listener held weakly; results after the listener was collected are dropped.
 */
public class WeakableMessageSendListener implements MessageManager.SendIMMsgListener {
    private final WeakReference<MessageManager.SendIMMsgListener> mListener;

    public WeakableMessageSendListener(MessageManager.SendIMMsgListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void onAfterSaveMessage(Message message, int errorCode, String errorMessage) {
        MessageManager.SendIMMsgListener l = mListener.get();
        if (l != null) {
            l.onAfterSaveMessage(message, errorCode, errorMessage);
        }
    }

    @Override
    public void onSendMessageResult(Message message, int errorCode, String errorMessage) {
        // Read again rather than reused from onAfterSaveMessage, because the listener may have
        // been collected between the two events.
        MessageManager.SendIMMsgListener l = mListener.get();
        if (l != null) {
            l.onSendMessageResult(message, errorCode, errorMessage);
        }
    }
}
