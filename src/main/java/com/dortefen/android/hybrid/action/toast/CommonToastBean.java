/*
 * Holds the message for the "toast" web action: the parser fills text from the "msg" key, check
 * validates it before the controller shows it, and help returns a usage string with a sample JSON
 * body.
 */
package com.dortefen.android.hybrid.action.toast;

import com.dortefen.android.web.parse.ActionBean;

/**
 * toast消息
 */
public class CommonToastBean extends ActionBean {
    private static final String KEY_MSG = "msg";
    private static final long serialVersionUID = 1;

    /**
     * Stays null when the incoming JSON has no "msg" key.
     */
    private String text;

    /**
     * 构造函数
     */
    public CommonToastBean() {
        super("toast");
    }

    @Override
    protected WebActionErr check() {
        WebActionErr myErr = judgeValueLegal(KEY_MSG, text);
        if (myErr != null) {
            return myErr;
        }
        return null;
    }


    /**
     * 获取text
     *
     * @return text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text text
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String help() {
        return "调用native的toast显示提示" + "{\"action\":\"toast\",\"msg\":\"\"}" + "【msg】：toast的内容，必传,不能为空";
    }

}
