/*
 * Keeps one shared instance per client object and talk-type array, caching the wrapped recent
 * talks and the unread count. Construction registers a talk-change listener, so each change runs
 * refresh. refresh makes an asynchronous query for the client's talks of those types, wraps each
 * through the current strategy, swaps the cached list and count under the instance lock, then
 * looks up the group members each wrapper names. The getters are synchronized and hand out copies,
 * so a later swap never alters a list a caller already holds.
 */
package com.dortefen.wchat.logic.talk.vm;

import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The recent talks of one client and talk types, each wrapped by the extend strategy. The list is
 * reloaded whenever a talk of the client changes; group members the wrappers name are fetched and
 * handed back to them.
 */
public class TalkVM {

    public interface TalkExtendStrategy {
        TalkWrapper extend(Talk talk);
    }

    private static final Map<String, TalkVM> sTalkVMs = new HashMap<>();

    private final WChatClient mClient;
    private final int[] mTalkTypes;
    private TalkExtendStrategy mStrategy;
    private List<TalkWrapper> mWrappers = new ArrayList<>();
    private int mUnreadCount;

    private TalkVM(WChatClient client, int[] talkTypes) {
        mClient = client;
        mTalkTypes = talkTypes;
        // Registered once per instance; since getTalkVM caches instances, one listener exists per
        // key.
        client.getRecentTalkManager().registerTalkChangeListener(new RecentTalkManager.TalkChangeListener() {
            @Override
            public void onTalkChanged(Talk talk) {
                refresh();
            }
        });
    }

    public static synchronized TalkVM getTalkVM(WChatClient client, int[] talkTypes) {
        // Array contents, not identity, form the key: a client with identity hash 12345 and types
        // {1, 2} gives "12345[1, 2]". The instance keeps the array from the first call.
        String key = System.identityHashCode(client) + Arrays.toString(talkTypes);
        TalkVM vm = sTalkVMs.get(key);
        if (vm == null) {
            vm = new TalkVM(client, talkTypes);
            sTalkVMs.put(key, vm);
        }
        return vm;
    }

    public void setTalkExtendStrategy(TalkExtendStrategy strategy) {
        mStrategy = strategy;
        // Rebuilds the list right away so it uses the new strategy.
        refresh();
    }

    public synchronized List<TalkWrapper> getTalkWrappers() {
        return new ArrayList<>(mWrappers);
    }

    public synchronized int getUnreadCount() {
        return mUnreadCount;
    }

    public void refresh() {
        // While logged out nothing is requested, and the cached list and count stay as they were.
        if (!mClient.isLoggedIn()) {
            return;
        }
        mClient.getRecentTalkManager().getTalkByMsgTypeAndCountAsync(mTalkTypes, 0, Integer.MAX_VALUE,
                new RecentTalkManager.GetTalkByMsgTypeCb() {
                    @Override
                    public void done(int errorCode, String errorMessage, List<Talk> talks, int unreadCount) {
                        // A failed query or a null list leaves the previous list and count in
                        // place.
                        if (errorCode != 0 || talks == null) {
                            return;
                        }
                        List<TalkWrapper> wrappers = new ArrayList<>();
                        for (Talk talk : talks) {
                            // Without a strategy every talk is dropped, giving an empty list; a
                            // strategy that returns null drops just that talk.
                            TalkWrapper wrapper = mStrategy == null ? null : mStrategy.extend(talk);
                            if (wrapper != null) {
                                wrapper.setTalk(talk);
                                wrappers.add(wrapper);
                            }
                        }
                        // The list is built outside the lock and swapped by reference, so the
                        // synchronized getters see either the old list and count or the new ones
                        // together.
                        synchronized (TalkVM.this) {
                            mWrappers = wrappers;
                            mUnreadCount = unreadCount;
                        }
                        // Uses the local list, so members are fetched for this result even if a
                        // newer refresh has swapped the field.
                        fetchMembers(wrappers);
                    }
                });
    }

    private void fetchMembers(final List<TalkWrapper> wrappers) {
        for (final TalkWrapper wrapper : wrappers) {
            HashSet<Pair> pairs = wrapper.collectGroupMemberToFetch();
            if (pairs == null || pairs.isEmpty()) {
                continue;
            }
            final Talk talk = wrapper.getTalk();
            final List<GroupMember> members = new ArrayList<>();
            for (Pair p : pairs) {
                // Creates one GroupMember per pair, built from the pair's first and second values.
                members.add(new GroupMember(p.first, p.second, 3));
            }
            UserInfoCacheLogic.getInstance().fillUpGroupMember(members, new UserInfoCacheLogic.FillUpGroupMemberCallback() {
                @Override
                public void onFillUpGroupMemberFromLocal() {
                    // Local and network completion run the same update, so a wrapper may be told
                    // about a member twice.
                    notifyMembers();
                }

                @Override
                public void onFillUpGroupMemberFromNetwork() {
                    notifyMembers();
                }

                private void notifyMembers() {
                    for (GroupMember m : members) {
                        // Each member is re-read from the cache by the talk's other user and the
                        // member's id and source; members still missing are skipped.
                        GroupMember cached = UserInfoCacheLogic.getInstance().getGroupMember(talk.mTalkOtherUserId,
                                talk.mTalkOtherUserSource, m.getId(), m.getSource());
                        if (cached != null) {
                            wrapper.onGroupMemberInfoChanged(cached);
                        }
                    }
                }
            });
        }
    }
}
