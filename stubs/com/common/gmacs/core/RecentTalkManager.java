// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a client's recent talks (unread counts, read marks,
// top and silent flags).
package com.common.gmacs.core;

import com.common.gmacs.parse.talk.Talk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecentTalkManager {
    public interface GetTalkByIdCb {
        void done(int errorCode, String errorMessage, Talk talk);
    }

    public interface GetTalkByMsgTypeCb {
        void done(int errorCode, String errorMessage, List<Talk> talks, int unreadCount);
    }

    /** Told each time a talk of this client changes (new message, read, flags). */
    public interface TalkChangeListener {
        void onTalkChanged(Talk talk);
    }

    private final WChatClient client;
    final List<TalkChangeListener> talkListeners = new CopyOnWriteArrayList<>();

    RecentTalkManager(WChatClient client) {
        this.client = client;
    }

    /** The first client's manager. */
    public static RecentTalkManager getInstance() {
        return WChatClient.at(0).getRecentTalkManager();
    }

    public void registerTalkChangeListener(TalkChangeListener listener) {
        if (listener != null && !talkListeners.contains(listener)) {
            talkListeners.add(listener);
        }
    }

    public void unregisterTalkChangeListener(TalkChangeListener listener) {
        talkListeners.remove(listener);
    }

    public void getTalkByIdAsync(String otherId, int otherSource, final GetTalkByIdCb cb) {
        final IMServer.Result r = IMServer.get().talk(client, otherId, otherSource);
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                cb.done(r.code, r.message, (Talk) r.value);
            }
        });
    }

    /** Talks of the given talk types, newest first, from offset; unreadCount sums all of them. */
    @SuppressWarnings("unchecked")
    public void getTalkByMsgTypeAndCountAsync(int[] talkTypes, int offset, int count, final GetTalkByMsgTypeCb cb) {
        final IMServer.Result r = IMServer.get().talks(client, talkTypes, offset, count);
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                cb.done(r.code, r.message, (List<Talk>) r.value, r.count);
            }
        });
    }

    /** Marks the talk read up to its last message and tells the other party. */
    public void ackTalkShow(String otherId, int otherSource) {
        IMServer.get().ack(client, otherId, otherSource);
    }

    /** The talk now open on screen: its new messages are not counted unread. */
    public void activeTalk(String otherId, int otherSource) {
        IMServer.get().setActiveTalk(client, otherId, otherSource);
    }

    public void deactiveTalk(String otherId, int otherSource) {
        IMServer.get().clearActiveTalk(client, otherId, otherSource);
    }

    public void setTalkTopAsync(String otherId, int otherSource, boolean top, ClientManager.CallBack cb) {
        MessageManager.post(cb, IMServer.get().setTop(client, otherId, otherSource, top));
    }

    public void setTalkSilenceAsync(String otherId, int otherSource, boolean silent, ClientManager.CallBack cb) {
        MessageManager.post(cb, IMServer.get().setSilent(client, otherId, otherSource, silent));
    }

    /** Removes the talk and its messages from this client. */
    public void deleteTalkByIdAsync(String otherId, int otherSource, ClientManager.CallBack cb) {
        MessageManager.post(cb, IMServer.get().deleteTalk(client, otherId, otherSource));
    }
}
