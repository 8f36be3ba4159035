/*
 * A group member's user info plus an authority, which is 3 until it is set.
 */
package com.dortefen.imsg.logic.group;

import com.dortefen.imsg.logic.userinfo.IMUserInfo;

/**
 * 群成员；authority 1 群主，2 管理员，3 成员，4 已不在群中
 */
public class GroupUserInfo extends IMUserInfo {
    private int authority = 3;

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }
}
