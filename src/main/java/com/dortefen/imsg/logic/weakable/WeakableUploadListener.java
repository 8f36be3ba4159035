/*
 * Forwards upload progress for a message to an upload listener held through a weak reference.
 * Progress events that arrive after the listener was collected are ignored without error.
 */
package com.dortefen.imsg.logic.weakable;

import com.common.gmacs.msg.UploadListener;
import com.common.gmacs.parse.message.Message;

import java.lang.ref.WeakReference;

/**
 * Upload listener held weakly.
 */
public class WeakableUploadListener implements UploadListener {
    private final WeakReference<UploadListener> mListener;

    public WeakableUploadListener(UploadListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void onUploading(Message message) {
        UploadListener l = mListener.get();
        if (l != null) {
            l.onUploading(message);
        }
    }
}
