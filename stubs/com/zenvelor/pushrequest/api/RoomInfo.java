/*
 * Stand-in for the live room SDK's room state (com.zenvelor.pushrequest, not served): code 0 is
 * success, 2 a room that does not exist; status is "NORMAL" while the room is live and "CLOSE"
 * once the anchor closed it.
 */
package com.zenvelor.pushrequest.api;

import java.util.ArrayList;
import java.util.List;

public class RoomInfo {

    private final int code;
    private final String status;
    private final int onlineCount;
    private final List<String> onlineUsers;
    private final long startTime;
    private final long serverTime;

    public RoomInfo(int code, String status, int onlineCount, List<String> onlineUsers, long startTime, long serverTime) {
        this.code = code;
        this.status = status;
        this.onlineCount = onlineCount;
        this.onlineUsers = onlineUsers != null ? onlineUsers : new ArrayList<>();
        this.startTime = startTime;
        this.serverTime = serverTime;
    }

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    /** The extJson of each user in the room, the latest joined first. */
    public List<String> getOnlineUsers() {
        return onlineUsers;
    }

    /** When the room went live, in epoch milliseconds. */
    public long getStartTime() {
        return startTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    @Override
    public String toString() {
        return "RoomInfo{code=" + code + ", status=" + status + ", online=" + onlineCount + "}";
    }
}
