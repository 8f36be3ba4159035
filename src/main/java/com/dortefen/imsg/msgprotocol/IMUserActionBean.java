/*
 * Holds the avatar tap targets for both sides and whether an icon shows.
 */
package com.dortefen.imsg.msgprotocol;

/**
 * 点击头像的跳转：自己的与对方的
 */
public class IMUserActionBean {
    public String myAction;
    public String userAction;
    public boolean showIcon;
}
