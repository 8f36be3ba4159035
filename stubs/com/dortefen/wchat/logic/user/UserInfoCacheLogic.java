// Stand-in for the WChat logic layer (com.dortefen.wchat), which is not in the tree: a memory
// cache of the profiles of group members, filled from the IM client (ContactsManager), with
// subscribers per user or group that are told when a fetched profile changes.
package com.dortefen.wchat.logic.user;

import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.pair.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserInfoCacheLogic {

    public interface FillUpGroupMemberCallback {
        /** Every member was found in the cache. */
        void onFillUpGroupMemberFromLocal();

        /** Some members had to be fetched from the IM server; all found ones are filled now. */
        void onFillUpGroupMemberFromNetwork();
    }

    private static final UserInfoCacheLogic INSTANCE = new UserInfoCacheLogic();

    private final Map<Pair, UserInfo> mUserInfos = new HashMap<>();
    private final Map<Pair, List<IUserInfoSubscriber>> mSubscribers = new HashMap<>();

    private UserInfoCacheLogic() {
    }

    public static UserInfoCacheLogic getInstance() {
        return INSTANCE;
    }

    /**
     * The cached member of a group, or null when its profile has not been fetched yet. The
     * authority is the caller's to set from the group's member list.
     */
    public GroupMember getGroupMember(String groupId, int groupSource, String memberId, int memberSource) {
        UserInfo info;
        synchronized (this) {
            info = mUserInfos.get(new Pair(memberId, memberSource));
        }
        if (info == null) {
            return null;
        }
        GroupMember member = new GroupMember(memberId, memberSource, 0);
        fill(member, info);
        return member;
    }

    /**
     * Fills the profiles of the members in place: from the cache, and for those not cached from the
     * IM server. The callback (may be null) hears which of the two it was.
     */
    public void fillUpGroupMember(final List<GroupMember> members, final FillUpGroupMemberCallback callback) {
        if (members == null || members.isEmpty()) {
            return;
        }
        Set<Pair> missing = new HashSet<>();
        synchronized (this) {
            for (GroupMember member : members) {
                UserInfo info = mUserInfos.get(new Pair(member.getId(), member.getSource()));
                if (info != null) {
                    fill(member, info);
                } else {
                    missing.add(new Pair(member.getId(), member.getSource()));
                }
            }
        }
        if (missing.isEmpty() || WChatClient.getClients().isEmpty()) {
            if (callback != null) {
                callback.onFillUpGroupMemberFromLocal();
            }
            return;
        }
        WChatClient.at(0).getContactsManager().getUserInfoBatchAsync(missing, new ContactsManager.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> users) {
                if (errorCode == 0 && users != null) {
                    for (UserInfo user : users) {
                        putUserInfo(user);
                    }
                    synchronized (UserInfoCacheLogic.this) {
                        for (GroupMember member : members) {
                            UserInfo info = mUserInfos.get(new Pair(member.getId(), member.getSource()));
                            if (info != null) {
                                fill(member, info);
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.onFillUpGroupMemberFromNetwork();
                }
            }
        });
    }

    public synchronized void addUserInfoSubscriber(String id, int source, IUserInfoSubscriber subscriber) {
        Pair key = new Pair(id, source);
        List<IUserInfoSubscriber> list = mSubscribers.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mSubscribers.put(key, list);
        }
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public synchronized void removeUserInfoSubscriber(String id, int source, IUserInfoSubscriber subscriber) {
        List<IUserInfoSubscriber> list = mSubscribers.get(new Pair(id, source));
        if (list != null) {
            list.remove(subscriber);
        }
    }

    /** Caches a fetched profile and tells its subscribers. */
    private void putUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }
        List<IUserInfoSubscriber> subscribers;
        synchronized (this) {
            Pair key = new Pair(info.getId(), info.getSource());
            mUserInfos.put(key, info);
            List<IUserInfoSubscriber> list = mSubscribers.get(key);
            subscribers = list == null ? null : new ArrayList<>(list);
        }
        if (subscribers != null) {
            for (IUserInfoSubscriber subscriber : subscribers) {
                subscriber.onUserInfoChanged(info);
            }
        }
    }

    private static void fill(GroupMember member, UserInfo info) {
        if (info instanceof Contact) {
            member.contact = (Contact) info;
        }
        if (member.nickname == null || member.nickname.isEmpty()) {
            member.nickname = info.getName();
        }
    }
}
