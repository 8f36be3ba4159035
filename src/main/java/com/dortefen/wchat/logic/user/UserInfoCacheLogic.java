/*
 * Keeps one process-wide cache of member profiles (mContacts) and of group member listings
 * (mGroupMembers), each keyed by an id-and-source Pair. fillUpGroupMember fills mContacts from the
 * given members or from an async batch fetch, and getGroupMember joins a cached profile with that
 * member's listing in the group. The first addUserInfoSubscriber call registers a talk change
 * listener whose talks feed onUserInfoChanged: a changed group replaces its member listing, then
 * the subscribers of that user or group are told. All maps are guarded by the instance lock, while
 * subscriber and fill-up callbacks run outside it.
 */
package com.dortefen.wchat.logic.user;

import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.talk.Talk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Caches the profiles of group members for the main IM client, fills missing ones from the
 * contacts service, and tells subscribers when a talk partner's (user's or group's) info changes.
 */
public class UserInfoCacheLogic {

    public interface FillUpGroupMemberCallback {
        void onFillUpGroupMemberFromLocal();

        /**
         * Called even when the fetch failed, so members may still be missing from the cache
         * afterwards.
         */
        void onFillUpGroupMemberFromNetwork();
    }

    private static final UserInfoCacheLogic INSTANCE = new UserInfoCacheLogic();

    /**
     * Profiles by member Pair; only fillUpGroupMember writes here, and nothing removes entries.
     */
    private final Map<Pair, Contact> mContacts = new HashMap<>();
    /** Members as the group lists them (authority, nickname), keyed by group then member. */
    private final Map<Pair, Map<Pair, GroupMember>> mGroupMembers = new HashMap<>();
    /**
     * Lists are copy-on-write and stay in the map after their last subscriber is removed.
     */
    private final Map<Pair, List<IUserInfoSubscriber>> mSubscribers = new HashMap<>();
    /**
     * Set once the talk change listener has been registered, so it is registered at most once per
     * process.
     */
    private boolean mListening;

    public static UserInfoCacheLogic getInstance() {
        return INSTANCE;
    }

    /**
     * The member with his cached profile, or null while his profile is not cached yet.
     */
    public synchronized GroupMember getGroupMember(String groupId, int groupSource, String memberId, int memberSource) {
        Pair memberKey = new Pair(memberId, memberSource);
        Contact contact = mContacts.get(memberKey);
        if (contact == null) {
            return null;
        }
        GroupMember listed = null;
        Map<Pair, GroupMember> members = mGroupMembers.get(new Pair(groupId, groupSource));
        if (members != null) {
            listed = members.get(memberKey);
        }
        // A member absent from the group's listing, e.g. one cached by fillUpGroupMember before
        // any talk update of that group, gets authority 3 and no nickname.
        GroupMember member = new GroupMember(memberId, memberSource, listed == null ? 3 : listed.authority);
        member.nickname = listed == null ? null : listed.nickname;
        member.contact = contact;
        return member;
    }

    /**
     * Caches the members' profiles; those not cached yet are fetched. The callback hears once
     * from the cache when nothing was missing, else once after the fetch.
     */
    public void fillUpGroupMember(List<GroupMember> members, final FillUpGroupMemberCallback callback) {
        Set<Pair> missing = new HashSet<>();
        synchronized (this) {
            for (GroupMember m : members) {
                Pair key = new Pair(m.getId(), m.getSource());
                // A member that brings a named contact overwrites the cached one; one without a
                // name counts as missing only if nothing is cached for its Pair.
                if (m.contact != null && m.contact.name != null) {
                    mContacts.put(key, m.contact);
                } else if (!mContacts.containsKey(key)) {
                    missing.add(key);
                }
            }
        }
        // Nothing to fetch: the callback fires at once, on the calling thread.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onFillUpGroupMemberFromLocal();
            }
            return;
        }
        client().getContactsManager().getUserInfoBatchAsync(missing, new ContactsManager.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int errorCode, String errorMessage, List<UserInfo> users) {
                // On a non-zero error code or a null list nothing is cached, yet the callback
                // below still fires.
                if (errorCode == 0 && users != null) {
                    synchronized (UserInfoCacheLogic.this) {
                        for (UserInfo user : users) {
                            // Only results that are Contacts are cached, since the map holds
                            // Contacts.
                            if (user instanceof Contact) {
                                mContacts.put(new Pair(user.getId(), user.getSource()), (Contact) user);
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

    public void addUserInfoSubscriber(String id, int source, IUserInfoSubscriber subscriber) {
        synchronized (this) {
            Pair key = new Pair(id, source);
            List<IUserInfoSubscriber> list = mSubscribers.get(key);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                mSubscribers.put(key, list);
            }
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
            // Later subscribers reuse the one listener; mListening is set under the lock, so two
            // concurrent first calls register it only once.
            if (mListening) {
                return;
            }
            mListening = true;
        }
        // Registered outside the lock; each changed talk passes its other side's info to
        // onUserInfoChanged.
        client().getRecentTalkManager().registerTalkChangeListener(new RecentTalkManager.TalkChangeListener() {
            @Override
            public void onTalkChanged(Talk talk) {
                onUserInfoChanged(talk.mTalkOtherUserInfo);
            }
        });
    }

    public synchronized void removeUserInfoSubscriber(String id, int source, IUserInfoSubscriber subscriber) {
        List<IUserInfoSubscriber> list = mSubscribers.get(new Pair(id, source));
        if (list != null) {
            list.remove(subscriber);
        }
    }

    private void onUserInfoChanged(UserInfo info) {
        if (info == null) {
            return;
        }
        List<IUserInfoSubscriber> list;
        synchronized (this) {
            if (info instanceof Group) {
                Map<Pair, GroupMember> members = new HashMap<>();
                // The whole listing is replaced, so members who left the group drop out of it.
                for (GroupMember m : ((Group) info).getMembers()) {
                    members.put(new Pair(m.getId(), m.getSource()), m);
                }
                mGroupMembers.put(new Pair(info.getId(), info.getSource()), members);
            }
            list = mSubscribers.get(new Pair(info.getId(), info.getSource()));
            // Copied under the lock so the subscribers are called without holding it.
            list = list == null ? null : new ArrayList<>(list);
        }
        if (list != null) {
            for (IUserInfoSubscriber s : list) {
                s.onUserInfoChanged(info);
            }
        }
    }

    private static WChatClient client() {
        return WChatClient.at(0);
    }
}
