package com.dortefen.loginsdk.actionlog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortefen.loginsdk.external.ILoginAction;

/**
 * Writes queued entries to the host's action log; entries are dropped while none is set.
 */
class LogHandler extends Handler {

    LogHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg.obj instanceof ActionLogMessage)) {
            return;
        }
        ActionLogMessage message = (ActionLogMessage) msg.obj;
        ILoginAction action = ActionLogWriter.getInstance().getLoginAction();
        if (action != null) {
            action.writeActionLog(message.type, message.action, message.params == null ? new String[0] : message.params);
        }
    }
}
