// Stand-in for the IM client SDK (com.common.gmacs), which is not served: user profiles, remarks and the black list of a client.
package com.common.gmacs.core;

import com.common.gmacs.parse.contact.Remark;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.pair.Pair;

import java.util.List;
import java.util.Set;

public class ContactsManager {
    public interface GetUserInfoCb {
        void done(int errorCode, String errorMessage, UserInfo info);
    }

    public interface IsBlackedCb {
        /** blacked: 1 in this user's black list, 0 not. */
        void done(int errorCode, String errorMessage, int blacked);
    }

    public interface UserInfoBatchCb {
        void onGetUserInfoBatch(int errorCode, String errorMessage, List<UserInfo> users);
    }

    private final WChatClient client;

    ContactsManager(WChatClient client) {
        this.client = client;
    }

    public void getUserInfoAsync(String userId, int source, final GetUserInfoCb cb) {
        final IMServer.Result r = IMServer.get().userInfo(client, userId, source);
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                cb.done(r.code, r.message, (UserInfo) r.value);
            }
        });
    }

    public void getUserInfoBatchAsync(Set<Pair> users, UserInfoBatchCb cb) {
        batch(users, cb);
    }

    public void getLatestUserInfoBatchAsync(Set<Pair> users, UserInfoBatchCb cb) {
        batch(users, cb);
    }

    @SuppressWarnings("unchecked")
    private void batch(Set<Pair> users, final UserInfoBatchCb cb) {
        final IMServer.Result r = IMServer.get().userInfos(client, users);
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                cb.onGetUserInfoBatch(r.code, r.message, (List<UserInfo>) r.value);
            }
        });
    }

    public void isBlackedAsync(String userId, int source, final IsBlackedCb cb) {
        final IMServer.Result r = IMServer.get().isBlacked(client, userId, source);
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                cb.done(r.code, r.message, r.count);
            }
        });
    }

    public void addBlackListAsync(String userId, int source, ClientManager.CallBack cb) {
        MessageManager.post(cb, IMServer.get().setBlack(client, userId, source, true));
    }

    public void deleteBlackListAsync(String userId, int source, ClientManager.CallBack cb) {
        MessageManager.post(cb, IMServer.get().setBlack(client, userId, source, false));
    }

    public void remarkAsync(String userId, int source, String remarkName, Remark remark, ClientManager.CallBack cb) {
        MessageManager.post(cb, IMServer.get().remark(client, userId, source, remarkName, remark));
    }
}
