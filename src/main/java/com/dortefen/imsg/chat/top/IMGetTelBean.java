/*
 * Result of fetching a post's contact number, with a code, a message and the number.
 */
package com.dortefen.imsg.chat.top;

/**
 * 帖子的联系电话(中间号)
 */
public class IMGetTelBean {
    /**
     * 0 为成功
     */
    public int code = -1;
    /**
     * The message returned along with the code, kept next to it.
     */
    public String msg;
    public String phoneNum;
}
