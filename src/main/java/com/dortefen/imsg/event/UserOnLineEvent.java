/*
 * Wraps one OnlineInfo describing a user's presence; the constructor stores the given instance as
 * it is, and null is accepted.
 */
package com.dortefen.imsg.event;

/**
 * 用户在线状态
 */
public class UserOnLineEvent {
    public OnlineInfo info;

    public UserOnLineEvent(OnlineInfo info) {
        this.info = info;
    }

    public static class OnlineInfo {
        public String userId;
        public int userSource;
        public boolean isOnline;
        /**
         * 最近一次上线或下线的时间(毫秒)
         */
        public long lastActiveTime;
    }
}
