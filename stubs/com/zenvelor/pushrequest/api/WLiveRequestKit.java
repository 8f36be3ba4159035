/*
 * Stand-in for the live room request SDK (com.zenvelor.pushrequest, not served), which joins a
 * live room's chat, sends comments and reports, and tells the room state. Here the rooms live in
 * this process: every kit that joined a channel receives the messages sent to it (joins, comments,
 * closing), and the room state is what the anchor's and viewers' kits did. Reports are only
 * logged.
 */
package com.zenvelor.pushrequest.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WLiveRequestKit {

    public static final int CODE_OK = 0;
    public static final int CODE_NO_ROOM = 2;
    public static final String STATUS_NORMAL = "NORMAL";
    public static final String STATUS_CLOSE = "CLOSE";

    /** Told on the main thread about the room this kit joined. */
    public interface RoomListener {
        void onReceiveMessages(List<Message> messages);

        void onRoomInfoChanged(RoomInfo roomInfo);
    }

    private static final class Room {
        String status = STATUS_NORMAL;
        long startTime = System.currentTimeMillis();
        final Map<WLiveRequestKit, String> members = new HashMap<>();
        final List<WLiveRequestKit> order = new ArrayList<>();
    }

    private static final Map<String, Room> ROOMS = new HashMap<>();

    private final String appId;
    private final String biz;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RoomListener listener;

    public WLiveRequestKit(String appId, String biz) {
        this.appId = appId;
        this.biz = biz;
    }

    public void setRoomListener(RoomListener listener) {
        this.listener = listener;
    }

    /** Joins the channel's room (the anchor's join opens it) and tells the room's members. */
    public RoomInfo joinRoomSync(String channelId, String extJson, boolean anchor) {
        RoomInfo info;
        synchronized (ROOMS) {
            Room room = ROOMS.get(channelId);
            if (room == null || (anchor && STATUS_CLOSE.equals(room.status))) {
                if (!anchor) {
                    return new RoomInfo(CODE_NO_ROOM, STATUS_CLOSE, 0, null, 0, System.currentTimeMillis());
                }
                room = new Room();
                ROOMS.put(channelId, room);
            }
            if (!room.members.containsKey(this)) {
                room.order.add(0, this);
            }
            room.members.put(this, extJson);
            info = roomInfo(room);
        }
        broadcast(channelId, new Message(Message.TYPE_JOIN, "来了", extJson, System.currentTimeMillis()));
        return info;
    }

    public boolean sendMessageSync(String channelId, String content, String extJson) {
        synchronized (ROOMS) {
            Room room = ROOMS.get(channelId);
            if (room == null || !room.members.containsKey(this) || STATUS_CLOSE.equals(room.status)) {
                return false;
            }
        }
        broadcast(channelId, new Message(Message.TYPE_TEXT, content, extJson, System.currentTimeMillis()));
        return true;
    }

    public RoomInfo getRoomStatusSync(String channelId) {
        synchronized (ROOMS) {
            Room room = ROOMS.get(channelId);
            if (room == null) {
                return new RoomInfo(CODE_NO_ROOM, STATUS_CLOSE, 0, null, 0, System.currentTimeMillis());
            }
            return roomInfo(room);
        }
    }

    /** Leaves the joined room and tells its members. */
    public void exitRoom(String channelId) {
        String extJson;
        synchronized (ROOMS) {
            Room room = ROOMS.get(channelId);
            if (room == null || !room.members.containsKey(this)) {
                return;
            }
            extJson = room.members.remove(this);
            room.order.remove(this);
        }
        broadcast(channelId, new Message(Message.TYPE_LEAVE, "离开了", extJson, System.currentTimeMillis()));
    }

    /** Closes the room (anchor); members get a closing message. */
    public boolean closeRoomSync(String channelId) {
        synchronized (ROOMS) {
            Room room = ROOMS.get(channelId);
            if (room == null) {
                return false;
            }
            room.status = STATUS_CLOSE;
        }
        broadcast(channelId, new Message(Message.TYPE_CLOSE, "直播已结束", null, System.currentTimeMillis()));
        return true;
    }

    public void sendReportSync(String ppu, String report) {
        Log.i("WLiveRequestKit", "report (" + appId + "/" + biz + "): " + report);
    }

    private static RoomInfo roomInfo(Room room) {
        List<String> users = new ArrayList<>();
        for (WLiveRequestKit kit : room.order) {
            users.add(room.members.get(kit));
        }
        return new RoomInfo(CODE_OK, room.status, users.size(), users, room.startTime, System.currentTimeMillis());
    }

    private static void broadcast(String channelId, Message message) {
        List<WLiveRequestKit> members;
        RoomInfo info;
        synchronized (ROOMS) {
            Room room = ROOMS.get(channelId);
            if (room == null) {
                return;
            }
            members = new ArrayList<>(room.order);
            info = roomInfo(room);
        }
        for (WLiveRequestKit kit : members) {
            kit.deliver(message, info);
        }
    }

    private void deliver(Message message, RoomInfo info) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onReceiveMessages(Collections.singletonList(message));
                listener.onRoomInfoChanged(info);
            }
        });
    }
}
