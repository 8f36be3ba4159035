/*
 * Event payload pairing a group id with the local path of its avatar.
 */
package com.dortefen.imsg.event;

/**
 * 群头像已合成
 */
public class IMGroupAvatarSuccess {
    public String groupId;
    public String avatarPath;
}
