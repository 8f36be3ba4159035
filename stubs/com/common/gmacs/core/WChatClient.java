// Stand-in for the IM client SDK (com.common.gmacs), which is not served: one IM client (one app id / user source). It logs
// one user in to the stand-in server (IMServer) and reaches it through its managers.
package com.common.gmacs.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class WChatClient {
    private static final List<WChatClient> sClients = new ArrayList<>();
    private static int sServerEnvi;

    final SDKOptions options;
    final Context context;
    String userId;
    int source;
    String token;
    String deviceId;
    volatile int connectionStatus;
    String smartId;
    long extendAbility;

    private final ClientManager clientManager = new ClientManager(this);
    private final MessageManager messageManager = new MessageManager(this);
    private final RecentTalkManager recentTalkManager = new RecentTalkManager(this);
    private final ContactsManager contactsManager = new ContactsManager(this);
    private final GroupManager groupManager = new GroupManager(this);
    private final CommandManager commandManager = new CommandManager(this);
    private final BusinessManager businessManager = new BusinessManager(this);
    private final IBangBangManager bangBangManager = new IBangBangManager(this);

    WChatClient(Context context, SDKOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Makes one client per options entry, in list order; at(i) is the i-th. */
    public static synchronized void initClients(Context context, List<SDKOptions> optionsList) {
        for (WChatClient old : sClients) {
            IMServer.get().logout(old);
        }
        sClients.clear();
        for (SDKOptions options : optionsList) {
            sClients.add(new WChatClient(context, options));
        }
    }

    public static synchronized WChatClient at(int index) {
        if (sClients.isEmpty()) {
            throw new IllegalStateException("WChatClient.initClients has not been called");
        }
        return sClients.get(index);
    }

    public static synchronized List<WChatClient> getClients() {
        return Collections.unmodifiableList(new ArrayList<>(sClients));
    }

    public static void setServerEnvi(int envi) {
        sServerEnvi = envi;
    }

    public static int getServerEnvi() {
        return sServerEnvi;
    }

    /** Logs each client in with its user; done() gets 0 when all succeed, else the first failure. */
    public static void loginBatch(Map<WChatClient, LoginUser> users, final ClientManager.CallBack callBack) {
        int code = 0;
        String msg = "";
        for (Map.Entry<WChatClient, LoginUser> e : users.entrySet()) {
            IMServer.Result r = IMServer.get().login(e.getKey(), e.getValue());
            if (r.code != 0 && code == 0) {
                code = r.code;
                msg = r.message;
            }
        }
        final int c = code;
        final String m = msg;
        if (callBack != null) {
            Dispatch.post(new Runnable() {
                @Override
                public void run() {
                    callBack.done(c, m);
                }
            });
        }
    }

    public static void logoutBatch(List<WChatClient> clients) {
        for (WChatClient client : clients) {
            IMServer.get().logout(client);
        }
    }

    public ClientManager getClientManager() {
        return clientManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public RecentTalkManager getRecentTalkManager() {
        return recentTalkManager;
    }

    public ContactsManager getContactsManager() {
        return contactsManager;
    }

    public IGroupManager getGroupManager() {
        return groupManager;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    public BusinessManager getBusinessManager() {
        return businessManager;
    }

    public IBangBangManager getBangBangManager() {
        return bangBangManager;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public int getSource() {
        return source;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIMToken() {
        return token;
    }

    public String getAppId() {
        return options == null ? null : options.appId;
    }

    public boolean isLoggedIn() {
        return userId != null && connectionStatus == ClientManager.STATUS_CONNECTED;
    }

    public boolean isSelf(String userId, int source) {
        return this.userId != null && this.userId.equals(userId) && this.source == source;
    }
}
