/*
 * Holds the quick actions shown above the keyboard, each with id, title and action, plus response
 * code and message.
 */
package com.dortefen.imsg.msgprotocol;

import java.util.ArrayList;

/**
 * 键盘上方的快捷操作
 */
public class IMSecondaryInfoBean {
    public int code;
    public String msg;
    public ArrayList<IMKeyboardUpBean> imKeyboardUpBeanList;

    public static class IMKeyboardUpBean {
        public String id;
        public String title;
        public String action;
    }
}
