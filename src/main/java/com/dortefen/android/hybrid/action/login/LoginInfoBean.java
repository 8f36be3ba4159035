/*
 * Holds the "islogin" action's request, which is the name of the JavaScript function that native
 * code calls back with the login state. check validates that name through judgeValueLegal, and
 * help returns the usage text for the action.
 */
package com.dortefen.android.hybrid.action.login;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 第三方验证登录
 */
public class LoginInfoBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "islogin";

    private String callback;

    public LoginInfoBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        // A non-null result from judgeValueLegal is returned as the error; a null result means the
        // bean passes validation.
        WebActionErr err = judgeValueLegal("callback", callback);
        if (err != null) {
            return err;
        }

        return null;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }


    @Override
    public String help() {
        return "第三方验证登录action 【5.7版新增】\n"
                + "{\"action\":\"islogin\",\"callback\":\"\"}\n"
                + "【callback】动态传入方法名。native回调JS方法。callback有一个参数{state:true}。必传，不能为空";
    }

}
