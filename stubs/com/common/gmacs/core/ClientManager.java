// Stand-in for the IM client SDK (com.common.gmacs), which is not served: connection state of a client and its listeners.
package com.common.gmacs.core;

import com.common.gmacs.parse.contact.UserOnlineInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientManager {
    /** Connection states: 0 disconnected, 1 waiting, 2 connecting, 3 connected, 4 kicked off. */
    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_CONNECTING = 2;
    public static final int STATUS_CONNECTED = 3;
    public static final int STATUS_KICKED_OFF = 4;

    public interface CallBack {
        void done(int errorCode, String errorMessage);
    }

    public interface ConnectListener {
        void connectStatusChanged(int status);

        void connectionTokenInvalid(String errorInfo);
    }

    public interface GetUserOnlineInfoCb {
        void onGetUserOnlineInfo(int errorCode, String errorMessage, UserOnlineInfo info);
    }

    private final WChatClient client;
    final List<ConnectListener> connectListeners = new CopyOnWriteArrayList<>();

    ClientManager(WChatClient client) {
        this.client = client;
    }

    /** The first client's manager. */
    public static ClientManager getInstance() {
        return WChatClient.at(0).getClientManager();
    }

    public int getConnectionStatus() {
        return client.connectionStatus;
    }

    public String getUserId() {
        return client.getUserId();
    }

    public int getSource() {
        return client.getSource();
    }

    public boolean isSelf(String userId, int source) {
        return client.isSelf(userId, source);
    }

    public void regConnectListener(ConnectListener listener) {
        if (listener != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void unRegConnectListener(ConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void setExtendAbility(long ability) {
        client.extendAbility = ability;
    }

    public void setSmartId(String smartId) {
        client.smartId = smartId;
    }

    public void getUserOnlineInfo(String userId, int source, final GetUserOnlineInfoCb cb) {
        final UserOnlineInfo info = IMServer.get().onlineInfo(userId, source);
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                cb.onGetUserOnlineInfo(0, "", info);
            }
        });
    }

    void setStatus(final int status) {
        client.connectionStatus = status;
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectListener l : connectListeners) {
                    l.connectStatusChanged(status);
                }
            }
        });
    }

    void tokenInvalid(final String info) {
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectListener l : connectListeners) {
                    l.connectionTokenInvalid(info);
                }
            }
        });
    }
}
