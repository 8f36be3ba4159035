// Stand-in for the IM client SDK (com.common.gmacs), which is not served: whether a user is online.
package com.common.gmacs.parse.contact;

public class UserOnlineInfo {
    public String userId;
    public int userSource;
    public boolean online;
    /** Time (ms) of the user's last login or logout. */
    public long lastActiveTime;
}
