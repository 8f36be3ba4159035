// Stand-in for the IM client SDK (com.common.gmacs), which is not served: commands between users (events, call signalling).
package com.common.gmacs.core;

import com.common.gmacs.parse.command.Command;
import com.common.gmacs.parse.command.EventCommand;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommandManager {
    public interface OnReceivedCommandListener {
        void onReceivedCommand(Command command);

        /** Call signalling, as JSON text. */
        void onReceivedJSONString(String json);
    }

    public interface OnStartCallCb {
        void onStartCall(int errorCode, String errorMessage, String callId);
    }

    private final WChatClient client;
    final List<OnReceivedCommandListener> listeners = new CopyOnWriteArrayList<>();

    CommandManager(WChatClient client) {
        this.client = client;
    }

    public void registerOnReceivedCommandListener(OnReceivedCommandListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Delivers the event to the user named in it; its userId/userSource then name the sender. */
    public void sendEventCommand(EventCommand command) {
        IMServer.get().sendEvent(client, command);
    }

    public void startCall(String userId, int userSource, String callType, String callId, String extend,
                          final OnStartCallCb cb) {
        final IMServer.Result r = IMServer.get().startCall(client, userId, userSource, callType, callId, extend);
        if (cb != null) {
            Dispatch.post(new Runnable() {
                @Override
                public void run() {
                    cb.onStartCall(r.code, r.message, (String) r.value);
                }
            });
        }
    }

    public void updateCallState(String callId, int source, String callType, int state, String domain, long duration,
                                String reason, int disconnectType, String dp, String device) {
        IMServer.get().updateCall(client, callId, source, callType, state, domain, duration, reason, disconnectType,
                dp, device);
    }
}
