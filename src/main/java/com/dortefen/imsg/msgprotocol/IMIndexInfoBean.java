/*
 * Holds the chat page's first-screen data once IMIndexInfoParser has filled it; each section field
 * stays null when the response lacks that section, and code keeps the response's top-level code.
 */
package com.dortefen.imsg.msgprotocol;

import com.dortefen.im.model.IMKeyboardStatusBean;

import java.util.ArrayList;

/**
 * 会话页首屏信息：底部功能入口、常用语、头像跳转、回复率、评价
 */
public class IMIndexInfoBean {
    /**
     * 1 为成功
     */
    public int code;
    public ArrayList<KB> KBs;
    public IMKeyboardStatusBean keyboardBean;
    public IMQuickMsgBean quickMsg;
    public IMUserActionBean userAction;
    public IMRespRateBean respRate;
    public IMEvaluateBean evaluate;
    public IMPostsEvaluateBean postsEvaluate;

    /**
     * 底部功能入口
     */
    public static class KB {
        public String title;
        public String action;
        public String url;
    }
}
