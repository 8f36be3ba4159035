/*
 * Holds an integer code that is meant to be one of the two constants declared in this class.
 */
package com.dortefen.imsg.event;

public class IMLoginEvent {

    /**
     * PPU已经失效
     */
    public static final int PPU_INVALID = 1;

    /**
     * 重新登录
     */
    public static final int RE_LOGIN = 2;

    public int code;

}
