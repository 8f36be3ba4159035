/*
 * Wraps an insert-local-message callback in a weak reference and forwards each insert result to it
 * only while it is still reachable, so a pending insert does not hold the listener in memory.
 */
package com.dortefen.imsg.logic.weakable;

import com.common.gmacs.core.MessageManager;
import com.common.gmacs.parse.message.Message;

import java.lang.ref.WeakReference;

/**
 * Insert callback held weakly; a null callback is allowed and never called.
 */
public class WeakableMessageInsertListener implements MessageManager.InsertLocalMessageCb {
    private final WeakReference<MessageManager.InsertLocalMessageCb> mListener;

    public WeakableMessageInsertListener(MessageManager.InsertLocalMessageCb listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void onInsertLocalMessage(int errorCode, String errorMessage, Message message) {
        // The reference is read once into a local, so the null check and the call below see the
        // same object even if collection happens in between.
        MessageManager.InsertLocalMessageCb l = mListener.get();
        if (l != null) {
            l.onInsertLocalMessage(errorCode, errorMessage, message);
        }
    }
}
