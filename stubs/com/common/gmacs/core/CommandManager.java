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

    /**
     * Asks the server to ring the other party for the call in roomId; the callback names the room
     * the result is for.
     */
    public void startCall(String toId, int toSource, String roomId, String callType, String extend,
                          final OnStartCallCb cb) {
        final IMServer.Result r = IMServer.get().startCall(client, toId, toSource, roomId, callType, extend);
        if (cb != null) {
            Dispatch.post(new Runnable() {
                @Override
                public void run() {
                    cb.onStartCall(r.code, r.message, (String) r.value);
                }
            });
        }
    }

    /** Tells the server how the call in roomId ended (duration in seconds, final status). */
    public void updateCallState(String senderId, int senderSource, String toId, int toSource, String roomId,
                                long duration, String reason, int finalStatus, String callType, String extend) {
        IMServer.get().updateCall(client, senderId, senderSource, toId, toSource, roomId, duration, reason,
                finalStatus, callType, extend);
    }
}
