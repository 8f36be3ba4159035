// Stand-in for the IM server that the IM client SDK (com.common.gmacs) talks to; neither is served.
// One in-memory server per process: it keeps users, groups, and for each user his talks, messages,
// black list and remarks. A sent message is stored on the sender's side, marked sent and handed to the
// receive listeners of the other party's logged-in clients. Everything it answers was put in by a call.
package com.common.gmacs.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.common.gmacs.msg.ChannelMsgParser;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.UploadListener;
import com.common.gmacs.msg.data.IMGroupNotificationMsg;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.captcha.Captcha;
import com.common.gmacs.parse.command.EventCommand;
import com.common.gmacs.parse.command.KickedOutOfGroupCommand;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.Remark;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.contact.UserOnlineInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.Pair;
import com.common.gmacs.parse.talk.Talk;

import org.json.JSONObject;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IMServer {
    public static final int OK = 0;
    public static final int ERR_NOT_LOGGED_IN = 30001;
    public static final int ERR_NOT_FOUND = 31002;
    public static final int ERR_NOT_ALLOWED = 31003;
    public static final int ERR_TOKEN_INVALID = 40013;
    public static final int ERR_BLOCKED_BY_ME = 41103;
    public static final int ERR_BLOCKED_BY_OTHER = 41102;
    /** Wrong captcha. */
    public static final int ERR_CAPTCHA = 40001;

    private static final IMServer INSTANCE = new IMServer();

    public static IMServer get() {
        return INSTANCE;
    }

    /** Result of a server call: an error code (0 ok), its text, a value and a count. */
    static final class Result {
        final int code;
        final String message;
        final Object value;
        final int count;

        Result(int code, String message, Object value, int count) {
            this.code = code;
            this.message = message;
            this.value = value;
            this.count = count;
        }

        static Result ok(Object value) {
            return new Result(OK, "", value, 0);
        }

        static Result fail(int code, String message) {
            return new Result(code, message, null, 0);
        }
    }

    /** What the server keeps for one user. */
    private static final class Box {
        final LinkedHashMap<Pair, Talk> talks = new LinkedHashMap<>();
        final Map<Pair, List<Message>> messages = new HashMap<>();
        final Set<Pair> black = new HashSet<>();
        final Set<Pair> silent = new HashSet<>();
        final Map<Pair, Remark> remarks = new HashMap<>();
        long localSeq;
    }

    private static final class Call {
        final Pair caller;
        final Pair callee;

        Call(Pair caller, Pair callee) {
            this.caller = caller;
            this.callee = callee;
        }
    }

    private final Map<Pair, UserInfo> profiles = new HashMap<>();
    private final Map<Pair, Box> boxes = new HashMap<>();
    private final List<WChatClient> online = new ArrayList<>();
    private final Map<Pair, Long> lastActive = new HashMap<>();
    private final Map<WChatClient, Pair> activeTalks = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, Pair> groupApplies = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long msgSeq;
    private long lastTime;
    private long idSeq;

    private IMServer() {
    }

    /** The time a message is stored at: later messages always get a later time, so talks sort in order. */
    private synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    // ------------------------------------------------------------------ accounts and sessions

    /** Creates or updates a user's profile. */
    public synchronized Contact putUser(String userId, int source, String name, String avatar) {
        Contact c = contact(new Pair(userId, source));
        c.name = name;
        c.avatar = avatar;
        return c;
    }

    /** Logs a user in on a client of its own, outside the app's client list (the other party of a chat). */
    public WChatClient connect(Context context, String userId, int source, String token) {
        return connect(context, null, userId, source, token);
    }

    /** The same on a client of the given app: a user logging in there kicks his earlier client of that app off. */
    public WChatClient connect(Context context, String appId, String userId, int source, String token) {
        WChatClient client = new WChatClient(context, new SDKOptions(appId));
        login(client, new LoginUser(userId, source, token, "device-" + userId));
        return client;
    }

    Result login(WChatClient client, LoginUser user) {
        if (user.token == null || user.token.isEmpty()) {
            client.getClientManager().setStatus(ClientManager.STATUS_DISCONNECTED);
            client.getClientManager().tokenInvalid("token is empty");
            return Result.fail(ERR_TOKEN_INVALID, "token无效");
        }
        List<WChatClient> kicked = new ArrayList<>();
        synchronized (this) {
            online.remove(client);
            Pair key = new Pair(user.userId, user.source);
            for (Iterator<WChatClient> it = online.iterator(); it.hasNext(); ) {
                WChatClient other = it.next();
                if (key.equals(key(other)) && sameApp(client, other)) {
                    it.remove();
                    kicked.add(other);
                }
            }
            client.userId = user.userId;
            client.source = user.source;
            client.token = user.token;
            client.deviceId = user.deviceId;
            contact(key);
            box(key);
            online.add(client);
            lastActive.put(key, System.currentTimeMillis());
        }
        client.getClientManager().setStatus(ClientManager.STATUS_CONNECTING);
        client.getClientManager().setStatus(ClientManager.STATUS_CONNECTED);
        for (WChatClient other : kicked) {
            other.getClientManager().setStatus(ClientManager.STATUS_KICKED_OFF);
        }
        return Result.ok(null);
    }

    private static boolean sameApp(WChatClient a, WChatClient b) {
        String x = a.getAppId(), y = b.getAppId();
        return x == null ? y == null : x.equals(y);
    }

    void logout(WChatClient client) {
        synchronized (this) {
            if (!online.remove(client)) {
                return;
            }
            Pair key = key(client);
            if (key != null) {
                lastActive.put(key, System.currentTimeMillis());
            }
            activeTalks.remove(client);
            client.userId = null;
            client.token = null;
        }
        client.getClientManager().setStatus(ClientManager.STATUS_DISCONNECTED);
    }

    synchronized UserOnlineInfo onlineInfo(String userId, int source) {
        UserOnlineInfo info = new UserOnlineInfo();
        info.userId = userId;
        info.userSource = source;
        info.online = !clientsOf(new Pair(userId, source)).isEmpty();
        Long t = lastActive.get(new Pair(userId, source));
        info.lastActiveTime = t == null ? 0 : t;
        return info;
    }

    // ------------------------------------------------------------------ messages

    /** Stores an outgoing message on the sender's side, state sending. */
    synchronized Message saveOutgoing(WChatClient client, int talkType, IMMessage content, String refer,
                                      Message.MessageUserInfo receiver) {
        Message m = new Message();
        m.mTalkType = talkType;
        m.isSentBySelf = true;
        m.mSenderInfo = new Message.MessageUserInfo(client.userId, client.source);
        m.mSenderInfo.mDeviceId = client.deviceId;
        m.mReceiverInfo = receiver == null ? new Message.MessageUserInfo() : receiver.copy();
        m.setMsgContent(content);
        m.setRefer(refer);
        m.setMsgSendStatus(Message.STATUS_SENDING);
        m.mMsgUpdateTime = now();
        if (client.userId != null) {
            Box box = box(key(client));
            m.mLocalId = ++box.localSeq;
            store(box, client, otherOf(m), m, true, true);
        }
        return m;
    }

    /** Uploads a file content if needed, then delivers the message; tells the listener at each step. */
    void send(final WChatClient client, final Message m, final MessageManager.SendIMMsgListener listener,
              boolean tellSaved) {
        if (tellSaved && listener != null) {
            Dispatch.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAfterSaveMessage(m, 0, "");
                }
            });
        }
        m.setMsgSendStatus(Message.STATUS_SENDING);
        final Result r = upload(m);
        final Result sent = r.code == OK ? deliver(client, m) : r;
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSendMessageResult(m, sent.code, sent.message);
                }
            }
        });
    }

    /** A picture or video is published under the file:// url of its local file. */
    private Result upload(final Message m) {
        IMMessage content = m.getMsgContent();
        UploadListener uploadListener = null;
        if (content instanceof IMImageMsg) {
            IMImageMsg image = (IMImageMsg) content;
            if (image.mUrl == null || image.mUrl.isEmpty()) {
                File file = image.mLocalUrl == null ? null : new File(image.mLocalUrl);
                if (file == null || !file.exists()) {
                    return Result.fail(ERR_NOT_FOUND, "图片不存在");
                }
                image.mUrl = Uri.fromFile(file).toString();
            }
            image.setSendProgress(100);
            uploadListener = image.getUploadListener();
        } else if (content instanceof IMVideoMsg) {
            IMVideoMsg video = (IMVideoMsg) content;
            if (video.mUrl == null || video.mUrl.isEmpty()) {
                String path = MediaToolManager.compress(video.mLocalUrl);
                File file = path == null ? null : new File(path);
                if (file == null || !file.exists()) {
                    return Result.fail(ERR_NOT_FOUND, "视频不存在");
                }
                video.mUrl = Uri.fromFile(file).toString();
                if (video.mThumbnailLocalUrl != null && new File(video.mThumbnailLocalUrl).exists()) {
                    video.mThumbnailUrl = Uri.fromFile(new File(video.mThumbnailLocalUrl)).toString();
                }
            }
            video.setSendProgress(100);
            uploadListener = video.getUploadListener();
        }
        if (uploadListener != null) {
            final UploadListener l = uploadListener;
            Dispatch.post(new Runnable() {
                @Override
                public void run() {
                    l.onUploading(m);
                }
            });
        }
        return Result.ok(null);
    }

    private Result deliver(WChatClient client, Message m) {
        final Map<WChatClient, List<Message>> received = new LinkedHashMap<>();
        final Map<WChatClient, List<Talk>> changed = new LinkedHashMap<>();
        Result result;
        synchronized (this) {
            Pair me = key(client);
            if (me == null || !online.contains(client)) {
                m.setMsgSendStatus(Message.STATUS_FAILED);
                return Result.fail(ERR_NOT_LOGGED_IN, "未登录，请登录后再发送");
            }
            Pair other = otherOf(m);
            boolean group = m.mTalkType == Gmacs.TalkType.TALKTYPE_GROUP.getValue();
            List<Pair> targets = new ArrayList<>();
            if (group) {
                Group g = (Group) profiles.get(other);
                if (g == null || g.dissolved || member(g, me) == null) {
                    m.setMsgSendStatus(Message.STATUS_FAILED);
                    return Result.fail(ERR_NOT_ALLOWED, "你已不在该群");
                }
                for (GroupMember gm : g.members) {
                    Pair p = new Pair(gm.id, gm.source);
                    if (!p.equals(me)) targets.add(p);
                }
            } else {
                if (box(me).black.contains(other)) {
                    m.setMsgSendStatus(Message.STATUS_FAILED);
                    return Result.fail(ERR_BLOCKED_BY_ME, "你已屏蔽对方，无法发送消息");
                }
                if (box(other).black.contains(me)) {
                    m.setMsgSendStatus(Message.STATUS_FAILED);
                    return Result.fail(ERR_BLOCKED_BY_OTHER, "消息已发出，但被对方拒收了");
                }
                contact(other);
                targets.add(other);
            }
            m.mMsgId = ++msgSeq;
            m.setMsgSendStatus(Message.STATUS_SENT);
            JSONObject wire = m.getMsgContent() == null ? new JSONObject() : m.getMsgContent().toSendingJson();
            for (Pair target : targets) {
                Message copy = new Message();
                copy.mMsgId = m.mMsgId;
                copy.mTalkType = m.mTalkType;
                copy.mMsgUpdateTime = m.mMsgUpdateTime;
                copy.mSenderInfo = m.mSenderInfo.copy();
                copy.mReceiverInfo = m.mReceiverInfo.copy();
                copy.isSentBySelf = false;
                copy.atInfoArray = m.atInfoArray;
                copy.setRefer(ChannelMsgParser.getInstance().checkRefer(m.getRefer()));
                copy.setMsgContent(decode(wire, m.getMsgContent()));
                copy.setMsgSendStatus(Message.STATUS_SENT);
                Box box = box(target);
                copy.mLocalId = ++box.localSeq;
                Pair talkKey = group ? other : me;
                boolean active = false;
                for (WChatClient c : clientsOf(target)) {
                    if (talkKey.equals(activeTalks.get(c))) active = true;
                }
                Talk talk = store(box, null, talkKey, copy, !active, true);
                if (m.getMsgContent() instanceof IMTextMsg && group && mentions(m, target)) {
                    talk.mHasAtMsg = true;
                }
                for (WChatClient c : clientsOf(target)) {
                    add(received, c, copy);
                    add(changed, c, talk);
                }
            }
            for (WChatClient c : clientsOf(me)) {
                add(changed, c, box(me).talks.get(other));
            }
            result = Result.ok(null);
        }
        notifyReceived(received);
        notifyTalks(changed);
        return result;
    }

    private static boolean mentions(Message m, Pair user) {
        if (m.atInfoArray != null) {
            for (Message.AtInfo at : m.atInfoArray) {
                if (at.userId != null && at.userId.equals(user.first) && at.userSource == user.second) return true;
            }
        }
        IMTextMsg text = (IMTextMsg) m.getMsgContent();
        return text.extra != null && text.extra.contains("\"" + user.first + "\"");
    }

    private static IMMessage decode(JSONObject wire, IMMessage original) {
        IMMessage content = ChannelMsgParser.getInstance().decode(wire);
        if (content == null && original != null) {
            try {
                content = (IMMessage) original.clone();
                content.decode(wire);
            } catch (CloneNotSupportedException e) {
                content = original;
            }
        }
        return content;
    }

    /** Adds a message to a box's talk with the given other party and updates the talk. */
    private Talk store(Box box, WChatClient owner, Pair other, Message m, boolean countUnread, boolean updateTalk) {
        List<Message> list = box.messages.get(other);
        if (list == null) {
            list = new ArrayList<>();
            box.messages.put(other, list);
        }
        m.mLinkMsgId = list.isEmpty() ? -3 : list.get(list.size() - 1).mMsgId;
        list.add(m);
        Talk talk = box.talks.get(other);
        if (talk == null) {
            talk = new Talk(other.first, other.second, m.mTalkType);
            box.talks.put(other, talk);
        }
        if (updateTalk) {
            talk.setLastMessage(m);
        }
        if (countUnread && !m.isSentBySelf) {
            talk.mNoReadMsgCount++;
        }
        return talk;
    }

    synchronized void stopSending(WChatClient client, Message m) {
        if (m != null && m.getSendStatus() == Message.STATUS_SENDING) {
            m.setMsgSendStatus(Message.STATUS_FAILED);
        }
    }

    synchronized Result history(WChatClient client, String otherId, int otherSource, long beforeLocalId, int count) {
        Pair me = key(client);
        if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
        List<Message> list = box(me).messages.get(new Pair(otherId, otherSource));
        List<Message> out = new ArrayList<>();
        if (list != null) {
            for (int i = list.size() - 1; i >= 0 && out.size() < count; i--) {
                Message m = list.get(i);
                if (beforeLocalId < 0 || m.mLocalId < beforeLocalId) {
                    out.add(m);
                }
            }
        }
        return Result.ok(out);
    }

    synchronized Result messages(WChatClient client, String otherId, int otherSource, long[] localIds) {
        Pair me = key(client);
        if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
        List<Message> out = new ArrayList<>();
        List<Message> list = box(me).messages.get(new Pair(otherId, otherSource));
        if (list != null && localIds != null) {
            for (long id : localIds) {
                for (Message m : list) {
                    if (m.mLocalId == id) out.add(m);
                }
            }
        }
        return Result.ok(out);
    }

    Result insertLocal(WChatClient client, int talkType, Message.MessageUserInfo sender,
                       Message.MessageUserInfo receiver, String refer, IMMessage content, boolean markRead,
                       boolean updateTalk) {
        Map<WChatClient, List<Talk>> changed = new LinkedHashMap<>();
        Message m;
        synchronized (this) {
            Pair me = key(client);
            if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
            m = new Message();
            m.mTalkType = talkType;
            m.mSenderInfo = sender == null ? new Message.MessageUserInfo(me.first, me.second) : sender.copy();
            m.mReceiverInfo = receiver == null ? new Message.MessageUserInfo(me.first, me.second) : receiver.copy();
            m.isSentBySelf = me.equals(new Pair(m.mSenderInfo.mUserId, m.mSenderInfo.mUserSource));
            m.setMsgContent(content);
            m.setRefer(refer);
            m.setMsgSendStatus(Message.STATUS_SENT);
            m.mMsgUpdateTime = now();
            Box box = box(me);
            m.mLocalId = ++box.localSeq;
            Talk talk = store(box, client, otherOf(m), m, !markRead, updateTalk);
            for (WChatClient c : clientsOf(me)) {
                add(changed, c, talk);
            }
        }
        notifyTalks(changed);
        return Result.ok(m);
    }

    synchronized Result delete(WChatClient client, String otherId, int otherSource, long localId) {
        Pair me = key(client);
        if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
        Pair other = new Pair(otherId, otherSource);
        List<Message> list = box(me).messages.get(other);
        if (list != null) {
            for (Iterator<Message> it = list.iterator(); it.hasNext(); ) {
                if (it.next().mLocalId == localId) {
                    it.remove();
                    Talk talk = box(me).talks.get(other);
                    if (talk != null) {
                        talk.setLastMessage(list.isEmpty() ? null : list.get(list.size() - 1));
                    }
                    return Result.ok(null);
                }
            }
        }
        return Result.fail(ERR_NOT_FOUND, "消息不存在");
    }

    /** Removes the talk with the other party and its messages from the caller's box. */
    synchronized Result deleteTalk(WChatClient client, String otherId, int otherSource) {
        Pair me = key(client);
        if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
        Pair other = new Pair(otherId, otherSource);
        box(me).messages.remove(other);
        return box(me).talks.remove(other) == null ? Result.fail(ERR_NOT_FOUND, "会话不存在") : Result.ok(null);
    }

    /** Replaces an own sent message with a revoke tip, on both sides. */
    Result revoke(WChatClient client, String otherId, int otherSource, long localId) {
        Map<WChatClient, List<Message>> received = new LinkedHashMap<>();
        Map<WChatClient, List<Talk>> changed = new LinkedHashMap<>();
        synchronized (this) {
            Pair me = key(client);
            if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
            Message mine = find(box(me), new Pair(otherId, otherSource), localId);
            if (mine == null) return Result.fail(ERR_NOT_FOUND, "消息不存在");
            if (!mine.isSentBySelf || mine.mMsgId == 0) return Result.fail(ERR_NOT_ALLOWED, "只能撤回自己发出的消息");
            for (Box box : boxes.values()) {
                for (Map.Entry<Pair, List<Message>> e : box.messages.entrySet()) {
                    for (Message m : e.getValue()) {
                        if (m.mMsgId == mine.mMsgId) {
                            IMModifyMsg tip = new IMModifyMsg();
                            IMMessage old = m.getMsgContent();
                            tip.originShowType = old == null ? null : old.getShowType();
                            tip.replacedMessageText = old == null ? "" : old.getPlainText();
                            tip.mText = (m.isSentBySelf ? "你" : "对方") + "撤回了一条消息";
                            m.setMsgContent(tip);
                            Talk talk = box.talks.get(e.getKey());
                            Pair owner = ownerOf(box);
                            for (WChatClient c : clientsOf(owner)) {
                                if (!m.isSentBySelf) add(received, c, m);
                                if (talk != null) add(changed, c, talk);
                            }
                        }
                    }
                }
            }
        }
        notifyReceived(received);
        notifyTalks(changed);
        return Result.ok(null);
    }

    synchronized Result update(WChatClient client, Message message) {
        Pair me = key(client);
        if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
        Message stored = find(box(me), otherOf(message), message.mLocalId);
        if (stored == null) return Result.fail(ERR_NOT_FOUND, "消息不存在");
        if (stored != message) {
            stored.setMsgContent(message.getMsgContent());
            stored.setRefer(message.getRefer());
        }
        return Result.ok(null);
    }

    synchronized Result playStatus(WChatClient client, String otherId, int otherSource, long[] localIds, int status) {
        Pair me = key(client);
        if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
        for (long id : localIds) {
            Message m = find(box(me), new Pair(otherId, otherSource), id);
            if (m != null) m.setMsgPlayStatus(status);
        }
        return Result.ok(null);
    }

    private static Message find(Box box, Pair other, long localId) {
        List<Message> list = box.messages.get(other);
        if (list != null) {
            for (Message m : list) {
                if (m.mLocalId == localId) return m;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ talks

    synchronized Result talk(WChatClient client, String otherId, int otherSource) {
        Pair me = key(client);
        if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
        Talk talk = box(me).talks.get(new Pair(otherId, otherSource));
        if (talk == null) return Result.fail(ERR_NOT_FOUND, "会话不存在");
        fill(me, talk);
        return Result.ok(talk);
    }

    synchronized Result talks(WChatClient client, int[] talkTypes, int offset, int count) {
        Pair me = key(client);
        if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
        List<Talk> all = new ArrayList<>();
        int unread = 0;
        for (Talk t : box(me).talks.values()) {
            if (talkTypes == null || talkTypes.length == 0 || contains(talkTypes, t.mTalkType)) {
                fill(me, t);
                all.add(t);
                if (!t.isSilent()) unread += t.mNoReadMsgCount;
            }
        }
        Collections.sort(all, new Comparator<Talk>() {
            @Override
            public int compare(Talk a, Talk b) {
                if (a.isStickPost() != b.isStickPost()) return a.isStickPost() ? -1 : 1;
                return Long.compare(b.mTalkSortTime, a.mTalkSortTime);
            }
        });
        int limit = client.options == null ? Integer.MAX_VALUE : client.options.talkLimit;
        List<Talk> out = new ArrayList<>();
        for (int i = Math.max(offset, 0); i < all.size() && out.size() < count && i < limit; i++) {
            out.add(all.get(i));
        }
        return new Result(OK, "", out, unread);
    }

    private static boolean contains(int[] a, int v) {
        for (int x : a) if (x == v) return true;
        return false;
    }

    /** Marks the talk read up to its last message and tells the other party how far it was read. */
    void ack(WChatClient client, String otherId, int otherSource) {
        Map<WChatClient, List<Talk>> changed = new LinkedHashMap<>();
        synchronized (this) {
            Pair me = key(client);
            if (me == null) return;
            Pair other = new Pair(otherId, otherSource);
            Talk talk = box(me).talks.get(other);
            if (talk == null) return;
            talk.mNoReadMsgCount = 0;
            talk.mHasAtMsg = false;
            Message last = talk.getLastMessage();
            if (last != null) {
                talk.lastShowedMsgId = last.mMsgId;
                Talk theirs = box(other).talks.get(me);
                if (theirs != null && last.mMsgId > theirs.otherShowedLastMsgId) {
                    theirs.otherShowedLastMsgId = last.mMsgId;
                    fill(other, theirs);
                    for (WChatClient c : clientsOf(other)) add(changed, c, theirs);
                }
            }
            fill(me, talk);
            for (WChatClient c : clientsOf(me)) add(changed, c, talk);
        }
        notifyTalks(changed);
    }

    synchronized void setActiveTalk(WChatClient client, String otherId, int otherSource) {
        activeTalks.put(client, new Pair(otherId, otherSource));
    }

    synchronized void clearActiveTalk(WChatClient client, String otherId, int otherSource) {
        if (new Pair(otherId, otherSource).equals(activeTalks.get(client))) {
            activeTalks.remove(client);
        }
    }

    Result setTop(WChatClient client, String otherId, int otherSource, boolean top) {
        return setFlag(client, new Pair(otherId, otherSource), top, true);
    }

    Result setSilent(WChatClient client, String otherId, int otherSource, boolean silent) {
        return setFlag(client, new Pair(otherId, otherSource), silent, false);
    }

    private Result setFlag(WChatClient client, Pair other, boolean on, boolean top) {
        Map<WChatClient, List<Talk>> changed = new LinkedHashMap<>();
        synchronized (this) {
            Pair me = key(client);
            if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
            Box box = box(me);
            Talk talk = box.talks.get(other);
            if (top) {
                if (talk == null) return Result.fail(ERR_NOT_FOUND, "会话不存在");
                talk.setStickPost(on);
            } else if (on) {
                box.silent.add(other);
            } else {
                box.silent.remove(other);
            }
            if (talk != null) {
                fill(me, talk);
                for (WChatClient c : clientsOf(me)) add(changed, c, talk);
            }
        }
        notifyTalks(changed);
        return new Result(OK, "操作成功", null, 0);
    }

    /** Puts the owner's view of the other party into the talk. */
    private void fill(Pair owner, Talk talk) {
        talk.mTalkOtherUserInfo = view(owner, new Pair(talk.mTalkOtherUserId, talk.mTalkOtherUserSource));
    }

    // ------------------------------------------------------------------ contacts

    /** A copy of a profile as the owner sees it (his remark and silent flag). */
    private UserInfo view(Pair owner, Pair other) {
        UserInfo info = profiles.get(other);
        if (info == null) {
            return null;
        }
        UserInfo copy = info.copy();
        if (info instanceof Group) {
            Group g = (Group) copy;
            g.members = new ArrayList<>(((Group) info).members);
            g.selfInfo = owner == null ? null : member((Group) info, owner);
            g.authority = g.selfInfo == null ? 0 : g.selfInfo.authority;
        }
        if (owner != null) {
            Box box = box(owner);
            copy.remark = box.remarks.get(other);
            copy.isSilent = box.silent.contains(other);
        }
        return copy;
    }

    synchronized Result userInfo(WChatClient client, String userId, int source) {
        UserInfo info = view(key(client), new Pair(userId, source));
        return info == null ? Result.fail(ERR_NOT_FOUND, "用户不存在") : Result.ok(info);
    }

    synchronized Result userInfos(WChatClient client, Set<Pair> users) {
        List<UserInfo> out = new ArrayList<>();
        for (Pair p : users) {
            UserInfo info = view(key(client), p);
            if (info != null) out.add(info);
        }
        return Result.ok(out);
    }

    synchronized Result isBlacked(WChatClient client, String userId, int source) {
        Pair me = key(client);
        if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
        return new Result(OK, "", null, box(me).black.contains(new Pair(userId, source)) ? 1 : 0);
    }

    synchronized Result setBlack(WChatClient client, String userId, int source, boolean black) {
        Pair me = key(client);
        if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
        if (black) {
            box(me).black.add(new Pair(userId, source));
        } else {
            box(me).black.remove(new Pair(userId, source));
        }
        return Result.ok(null);
    }

    synchronized Result remark(WChatClient client, String userId, int source, String remarkName, Remark remark) {
        Pair me = key(client);
        if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
        box(me).remarks.put(new Pair(userId, source), new Remark(remarkName, remark == null ? null : remark.remark));
        return Result.ok(null);
    }

    // ------------------------------------------------------------------ commands and calls

    void sendEvent(WChatClient client, EventCommand command) {
        final List<CommandManager.OnReceivedCommandListener> targets = new ArrayList<>();
        final EventCommand delivered = new EventCommand();
        synchronized (this) {
            Pair me = key(client);
            if (me == null) return;
            delivered.userId = me.first;
            delivered.userSource = me.second;
            delivered.eventType = command.eventType;
            delivered.eventInfo = command.eventInfo;
            delivered.needOfflinePush = command.needOfflinePush;
            for (WChatClient c : clientsOf(new Pair(command.userId, command.userSource))) {
                targets.addAll(c.getCommandManager().listeners);
            }
        }
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                for (CommandManager.OnReceivedCommandListener l : targets) l.onReceivedCommand(delivered);
            }
        });
    }

    /**
     * Rings the callee's clients with a "CALL" command for the room. A "freecall" goes out over the
     * phone network, which this server has none of: nobody is rung for it.
     */
    Result startCall(WChatClient client, String toId, int toSource, String roomId, String callType, String extend) {
        List<CommandManager.OnReceivedCommandListener> targets = new ArrayList<>();
        JSONObject data = new JSONObject();
        synchronized (this) {
            Pair me = key(client);
            if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
            Pair callee = new Pair(toId, toSource);
            if (box(callee).black.contains(me)) return Result.fail(ERR_BLOCKED_BY_OTHER, "对方已将你屏蔽");
            calls.put(roomId, new Call(me, callee));
            if (!"freecall".equals(callType)) {
                for (WChatClient c : clientsOf(callee)) targets.addAll(c.getCommandManager().listeners);
            }
            Contact from = contact(me);
            Contact to = contact(callee);
            try {
                data.put("sender_id", me.first);
                data.put("sender_source", me.second);
                data.put("sender_name", from.name);
                data.put("sender_url", from.avatar);
                data.put("to_id", toId);
                data.put("to_source", toSource);
                data.put("to_name", to.name);
                data.put("to_url", to.avatar);
                data.put("cmd_id", ++idSeq);
                data.put("room_id", roomId);
                data.put("create_time", System.currentTimeMillis());
                data.put("call_type", callType);
                data.put("extend", extend);
            } catch (Exception ignored) {
            }
        }
        sendJson(targets, command("CALL", data));
        return Result.ok(roomId);
    }

    /**
     * The call in roomId is over. The other party of a "freecall" has no call running in the app,
     * so it is sent a "FREECALL" record with the duration and the final status (from extend's
     * msg_status when given).
     */
    void updateCall(WChatClient client, String senderId, int senderSource, String toId, int toSource, String roomId,
                    long duration, String reason, int finalStatus, String callType, String extend) {
        List<CommandManager.OnReceivedCommandListener> targets = new ArrayList<>();
        JSONObject data = new JSONObject();
        synchronized (this) {
            Pair me = key(client);
            if (me == null) return;
            calls.remove(roomId);
            if (!"freecall".equals(callType)) return;
            Pair sender = new Pair(senderId, senderSource);
            Pair other = me.equals(sender) ? new Pair(toId, toSource) : sender;
            for (WChatClient c : clientsOf(other)) targets.addAll(c.getCommandManager().listeners);
            int status = finalStatus;
            try {
                if (extend != null && !extend.isEmpty()) {
                    status = new JSONObject(extend).optInt("msg_status", finalStatus);
                }
            } catch (Exception ignored) {
            }
            try {
                data.put("sender_id", senderId);
                data.put("sender_source", senderSource);
                data.put("to_id", toId);
                data.put("to_source", toSource);
                data.put("room_id", roomId);
                data.put("call_type", callType);
                data.put("extend", extend);
                data.put("duration", duration);
                data.put("msg_status", status);
                data.put("reason", reason);
            } catch (Exception ignored) {
            }
        }
        sendJson(targets, command("FREECALL", data));
    }

    private static String command(String name, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("data", data);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    private static void sendJson(final List<CommandManager.OnReceivedCommandListener> targets, final String json) {
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                for (CommandManager.OnReceivedCommandListener l : targets) l.onReceivedJSONString(json);
            }
        });
    }

    // ------------------------------------------------------------------ groups

    Result createGroup(WChatClient client, String name, String desc, int joinType, String avatar,
                       List<GroupMember> members) {
        Group g;
        synchronized (this) {
            Pair me = key(client);
            if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
            g = new Group("group-" + (++idSeq), me.second);
            g.name = name;
            g.desc = desc;
            g.avatar = avatar;
            g.joinType = joinType;
            GroupMember owner = new GroupMember(me.first, me.second, 1);
            owner.contact = contact(me);
            g.members.add(owner);
            g.owner = owner;
            if (members != null) {
                for (GroupMember m : members) {
                    if (member(g, new Pair(m.id, m.source)) == null) {
                        GroupMember gm = new GroupMember(m.id, m.source, 3);
                        gm.contact = contact(new Pair(m.id, m.source));
                        g.members.add(gm);
                    }
                }
            }
            profiles.put(new Pair(g.id, g.source), g);
        }
        notice(g, "群聊已创建");
        return Result.ok(view(key(client), new Pair(g.id, g.source)));
    }

    /** Adds the given users (null: the caller) to the group. */
    Result joinGroup(WChatClient client, String groupId, int groupSource, Set<Pair> users) {
        Group g;
        List<String> names = new ArrayList<>();
        synchronized (this) {
            Pair me = key(client);
            if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
            g = group(groupId);
            if (g == null || g.dissolved) return Result.fail(ERR_NOT_FOUND, "群不存在");
            Set<Pair> add = users == null ? Collections.singleton(me) : users;
            for (Pair p : add) {
                if (member(g, p) == null) {
                    GroupMember gm = new GroupMember(p.first, p.second, 3);
                    gm.contact = contact(p);
                    g.members.add(gm);
                    names.add(gm.contact.name == null ? p.first : gm.contact.name);
                }
            }
        }
        if (!names.isEmpty()) notice(g, join(names) + "加入了群聊");
        return Result.ok(null);
    }

    synchronized Result applyGroup(WChatClient client, String groupId, int groupSource, String welcome) {
        Pair me = key(client);
        if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
        Group g = group(groupId);
        if (g == null || g.dissolved) return Result.fail(ERR_NOT_FOUND, "群不存在");
        String applyId = "apply-" + (++idSeq);
        groupApplies.put(applyId, me);
        return new Result(OK, applyId, null, 0);
    }

    Result confirmApply(WChatClient client, String groupId, int groupSource, String applyId, boolean accept) {
        Pair applicant;
        synchronized (this) {
            Group g = group(groupId);
            Pair me = key(client);
            if (g == null || me == null) return Result.fail(ERR_NOT_FOUND, "群不存在");
            GroupMember self = member(g, me);
            if (self == null || self.authority > 2) return Result.fail(ERR_NOT_ALLOWED, "只有群主或管理员可以确认");
            applicant = groupApplies.remove(applyId);
            if (applicant == null) return Result.fail(ERR_NOT_FOUND, "申请不存在");
        }
        return accept ? joinGroup(client, groupId, groupSource, Collections.singleton(applicant)) : Result.ok(null);
    }

    /** Removes members (null: the caller quits). */
    Result leaveGroup(WChatClient client, String groupId, List<GroupMember> members) {
        Group g;
        List<Pair> removed = new ArrayList<>();
        Pair me;
        synchronized (this) {
            me = key(client);
            if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
            g = group(groupId);
            if (g == null || g.dissolved) return Result.fail(ERR_NOT_FOUND, "群不存在");
            GroupMember self = member(g, me);
            if (self == null) return Result.fail(ERR_NOT_ALLOWED, "你已不在该群");
            if (members == null) {
                removed.add(me);
            } else {
                if (self.authority > 2) return Result.fail(ERR_NOT_ALLOWED, "只有群主或管理员可以移除成员");
                for (GroupMember m : members) removed.add(new Pair(m.id, m.source));
            }
            for (Pair p : removed) {
                GroupMember gm = member(g, p);
                if (gm != null) g.members.remove(gm);
            }
        }
        for (Pair p : removed) {
            command(p, new KickedOutOfGroupCommand(g.id, g.source, false, p.equals(me)));
        }
        notice(g, removed.size() + "人退出了群聊");
        return Result.ok(null);
    }

    Result updateGroup(WChatClient client, String groupId, String field, Object value) {
        Group g;
        synchronized (this) {
            Pair me = key(client);
            if (me == null) return Result.fail(ERR_NOT_LOGGED_IN, "未登录");
            g = group(groupId);
            if (g == null || g.dissolved) return Result.fail(ERR_NOT_FOUND, "群不存在");
            GroupMember self = member(g, me);
            if (self == null) return Result.fail(ERR_NOT_ALLOWED, "你已不在该群");
            switch (field) {
                case "nickname":
                    self.nickname = (String) value;
                    return Result.ok(null);
                case "name":
                    g.name = (String) value;
                    break;
                case "avatar":
                    g.avatar = (String) value;
                    break;
                case "desc":
                    g.desc = (String) value;
                    break;
                case "notice":
                    g.notice = noticeJson((String) value, me);
                    break;
                case "inviteCnt":
                    g.inviteCnt = (Integer) value;
                    return Result.ok(null);
                case "authType":
                    g.authType = (Integer) value;
                    return Result.ok(null);
                default:
                    return Result.fail(ERR_NOT_ALLOWED, field);
            }
        }
        notice(g, "群" + ("notice".equals(field) ? "公告" : "name".equals(field) ? "名称" : "资料") + "已更新");
        if ("notice".equals(field)) {
            // The notice itself goes to every member as a text from its publisher, mentioning the whole group.
            String content = "";
            try {
                content = new JSONObject(g.notice).optString("content");
            } catch (Exception ignored) {
            }
            if (!content.isEmpty()) {
                IMTextMsg text = new IMTextMsg();
                text.mMsg = content;
                notice(g, key(client), text, new Message.AtInfo[]{new Message.AtInfo("", 0, 0, 0)});
            }
        }
        return Result.ok(null);
    }

    /** The notice arrives as {"content": text}; the server adds who published it and when. */
    private static String noticeJson(String value, Pair publisher) {
        JSONObject json;
        try {
            json = new JSONObject(value);
        } catch (Exception e) {
            json = new JSONObject();
            CardJsonPut.put(json, "content", value);
        }
        CardJsonPut.put(json, "user_id", publisher.first);
        CardJsonPut.put(json, "user_source", publisher.second);
        CardJsonPut.put(json, "create_time", String.valueOf(System.currentTimeMillis()));
        return json.toString();
    }

    private static final class CardJsonPut {
        static void put(JSONObject json, String key, Object value) {
            try {
                json.put(key, value);
            } catch (Exception ignored) {
            }
        }
    }

    synchronized Result silenceMembers(WChatClient client, String groupId, List<GroupMember> members, long endTime) {
        Pair me = key(client);
        Group g = group(groupId);
        if (me == null || g == null) return Result.fail(ERR_NOT_FOUND, "群不存在");
        GroupMember self = member(g, me);
        if (self == null || self.authority > 2) return Result.fail(ERR_NOT_ALLOWED, "只有群主或管理员可以禁言");
        for (GroupMember m : members) {
            Box box = box(new Pair(m.id, m.source));
            if (endTime > System.currentTimeMillis()) {
                box.silent.add(new Pair(g.id, g.source));
            } else {
                box.silent.remove(new Pair(g.id, g.source));
            }
        }
        return Result.ok(null);
    }

    synchronized Result transferGroup(WChatClient client, String groupId, String userId, int userSource) {
        Pair me = key(client);
        Group g = group(groupId);
        if (me == null || g == null) return Result.fail(ERR_NOT_FOUND, "群不存在");
        GroupMember self = member(g, me);
        GroupMember next = member(g, new Pair(userId, userSource));
        if (self == null || self.authority != 1) return Result.fail(ERR_NOT_ALLOWED, "只有群主可以转让");
        if (next == null) return Result.fail(ERR_NOT_FOUND, "该用户不在群内");
        self.authority = 3;
        next.authority = 1;
        g.owner = next;
        return Result.ok(null);
    }

    synchronized Result groupQRCode(WChatClient client, String groupId, int groupSource) {
        Group g = group(groupId);
        if (g == null || g.dissolved) return Result.fail(ERR_NOT_FOUND, "群不存在");
        return new Result(OK, "qr-" + g.id + "-" + g.source, null, 0);
    }

    synchronized Result groupQRCodeInfo(String qrCodeId) {
        if (qrCodeId == null || !qrCodeId.startsWith("qr-")) return Result.fail(ERR_NOT_FOUND, "二维码无效");
        String rest = qrCodeId.substring(3);
        int dash = rest.lastIndexOf('-');
        Group g = dash < 0 ? null : group(rest.substring(0, dash));
        if (g == null || g.dissolved) return Result.fail(ERR_NOT_FOUND, "二维码无效");
        JSONObject json = new JSONObject();
        try {
            json.put("group_id", g.id);
            json.put("group_source", g.source);
            json.put("name", g.name);
        } catch (Exception ignored) {
        }
        return new Result(OK, json.toString(), null, 0);
    }

    synchronized Result groupInfo(WChatClient client, String groupId) {
        Group g = group(groupId);
        if (g == null) return Result.fail(ERR_NOT_FOUND, "群不存在");
        return Result.ok(view(key(client), new Pair(g.id, g.source)));
    }

    Result disbandGroup(WChatClient client, String groupId) {
        Group g;
        List<Pair> members = new ArrayList<>();
        synchronized (this) {
            Pair me = key(client);
            g = group(groupId);
            if (me == null || g == null) return Result.fail(ERR_NOT_FOUND, "群不存在");
            GroupMember self = member(g, me);
            if (self == null || self.authority != 1) return Result.fail(ERR_NOT_ALLOWED, "只有群主可以解散群");
            g.dissolved = true;
            for (GroupMember m : g.members) members.add(new Pair(m.id, m.source));
        }
        for (Pair p : members) command(p, new KickedOutOfGroupCommand(g.id, g.source, true, false));
        return Result.ok(null);
    }

    private Group group(String groupId) {
        for (UserInfo info : profiles.values()) {
            if (info instanceof Group && info.id.equals(groupId)) return (Group) info;
        }
        return null;
    }

    private static GroupMember member(Group g, Pair user) {
        for (GroupMember m : g.members) {
            if (m.id != null && m.id.equals(user.first) && m.source == user.second) return m;
        }
        return null;
    }

    /** A notice line in the group talk of every member. */
    private void notice(Group g, String text) {
        notice(g, new Pair(g.id, g.source), new IMGroupNotificationMsg(text), null);
    }

    /** A message from sender (the group itself for a notice line) in the group talk of every member. */
    private void notice(Group g, Pair sender, IMMessage content, Message.AtInfo[] at) {
        Map<WChatClient, List<Message>> received = new LinkedHashMap<>();
        Map<WChatClient, List<Talk>> changed = new LinkedHashMap<>();
        synchronized (this) {
            Pair groupKey = new Pair(g.id, g.source);
            long msgId = ++msgSeq;
            for (GroupMember gm : g.members) {
                Pair p = new Pair(gm.id, gm.source);
                Message m = new Message();
                m.mMsgId = msgId;
                m.mTalkType = Gmacs.TalkType.TALKTYPE_GROUP.getValue();
                m.mSenderInfo = new Message.MessageUserInfo(sender.first, sender.second);
                m.mReceiverInfo = new Message.MessageUserInfo(g.id, g.source);
                m.isSentBySelf = sender.equals(p);
                m.atInfoArray = at;
                m.setMsgContent(decode(content.toSendingJson(), content));
                m.setMsgSendStatus(Message.STATUS_SENT);
                m.mMsgUpdateTime = now();
                Box box = box(p);
                m.mLocalId = ++box.localSeq;
                Talk talk = store(box, null, groupKey, m, false, true);
                for (WChatClient c : clientsOf(p)) {
                    add(received, c, m);
                    add(changed, c, talk);
                }
            }
        }
        notifyReceived(received);
        notifyTalks(changed);
    }

    private void command(Pair user, final com.common.gmacs.parse.command.Command command) {
        final List<CommandManager.OnReceivedCommandListener> targets = new ArrayList<>();
        synchronized (this) {
            for (WChatClient c : clientsOf(user)) targets.addAll(c.getCommandManager().listeners);
        }
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                for (CommandManager.OnReceivedCommandListener l : targets) l.onReceivedCommand(command);
            }
        });
    }

    private static String join(List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            if (sb.length() > 0) sb.append('、');
            sb.append(n);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ captchas and files

    synchronized Captcha newCaptcha(WChatClient client) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(random.nextInt(10));
        String id = "captcha-" + (++idSeq);
        captchas.put(id, code.toString());
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        canvas.drawText(code.toString(), 16, 36, paint);
        return new Captcha(id, bitmap);
    }

    synchronized Result checkCaptcha(WChatClient client, String responseId, String input) {
        String code = captchas.get(responseId);
        if (code == null) return Result.fail(ERR_CAPTCHA, "验证码已失效");
        if (!code.equals(input)) return Result.fail(ERR_CAPTCHA, "验证码错误");
        captchas.remove(responseId);
        return Result.ok(null);
    }

    Result checkFile(String path) {
        if (path == null || path.isEmpty()) return Result.fail(ERR_NOT_FOUND, "文件不存在");
        Uri uri = Uri.parse(path);
        // A network url is on a file store this server doesn't hold: its download tells whether it is there.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) return Result.ok(null);
        File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : new File(path);
        return file.exists() ? Result.ok(null) : Result.fail(ERR_NOT_FOUND, "文件已过期");
    }

    // ------------------------------------------------------------------ helpers

    private static Pair key(WChatClient client) {
        return client == null || client.userId == null ? null : new Pair(client.userId, client.source);
    }

    /** The talk a message belongs to, seen from its owner. */
    private static Pair otherOf(Message m) {
        Message.MessageUserInfo other = m.getTalkOtherUserInfo();
        return other == null ? new Pair(null, 0) : new Pair(other.mUserId, other.mUserSource);
    }

    private Box box(Pair user) {
        Box box = boxes.get(user);
        if (box == null) {
            box = new Box();
            boxes.put(user, box);
        }
        return box;
    }

    private Pair ownerOf(Box box) {
        for (Map.Entry<Pair, Box> e : boxes.entrySet()) {
            if (e.getValue() == box) return e.getKey();
        }
        return null;
    }

    private Contact contact(Pair user) {
        UserInfo info = profiles.get(user);
        if (!(info instanceof Contact)) {
            info = new Contact(user.first, user.second);
            profiles.put(user, info);
        }
        return (Contact) info;
    }

    private List<WChatClient> clientsOf(Pair user) {
        List<WChatClient> out = new ArrayList<>();
        for (WChatClient c : online) {
            if (user.equals(key(c))) out.add(c);
        }
        return out;
    }

    private static <T> void add(Map<WChatClient, List<T>> map, WChatClient c, T item) {
        List<T> list = map.get(c);
        if (list == null) {
            list = new ArrayList<>();
            map.put(c, list);
        }
        if (!list.contains(item)) list.add(item);
    }

    private void notifyReceived(final Map<WChatClient, List<Message>> received) {
        for (final Map.Entry<WChatClient, List<Message>> e : received.entrySet()) {
            Dispatch.post(new Runnable() {
                @Override
                public void run() {
                    for (MessageManager.ReceiveMsgListener l : e.getKey().getMessageManager().receiveListeners) {
                        l.msgReceived(new ArrayList<>(e.getValue()));
                    }
                }
            });
        }
    }

    private void notifyTalks(final Map<WChatClient, List<Talk>> changed) {
        for (final Map.Entry<WChatClient, List<Talk>> e : changed.entrySet()) {
            final Pair owner = key(e.getKey());
            synchronized (this) {
                if (owner != null) {
                    for (Talk t : e.getValue()) fill(owner, t);
                }
            }
            Dispatch.post(new Runnable() {
                @Override
                public void run() {
                    for (RecentTalkManager.TalkChangeListener l : e.getKey().getRecentTalkManager().talkListeners) {
                        for (Talk t : e.getValue()) l.onTalkChanged(t);
                    }
                }
            });
        }
    }
}
