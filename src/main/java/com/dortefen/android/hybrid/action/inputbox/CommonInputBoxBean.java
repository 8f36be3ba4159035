/*
 * Carries the options a web page sends with the input-box action, all as strings: hint text,
 * starting text, a length limit and the message shown on reaching it, and the name of the
 * JavaScript function to call back. CommonInputBoxParser fills it, and InputBoxDialog and
 * CommonInputBoxCtrl read it.
 */
package com.dortefen.android.hybrid.action.inputbox;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 输入框JsAction
 */
public class CommonInputBoxBean extends ActionBean {

    private String placeholder; // 提示语
    private String value;       // 默认值
    /**
     * Parsed later by InputBoxDialog.bindBean; empty, non-numeric or non-positive text leaves
     * input unlimited.
     */
    private String maxLength;   // 最大支持长度
    private String maxMessage;  // 超过最大支持长度的提示语
    private String callback;    // 回调函数

    public CommonInputBoxBean() {
        super("comment_input_box");
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public String getMaxMessage() {
        return maxMessage;
    }

    public void setMaxMessage(String maxMessage) {
        this.maxMessage = maxMessage;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
