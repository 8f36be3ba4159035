/*
 * Parameters of the "get_status_bar" action: only the JavaScript callback name, with check and
 * help returning null.
 */
package com.dortefen.android.hybrid.action.getstatusbar;

import com.dortefen.android.web.parse.ActionBean;

public class CommonGetStatusBarBean extends ActionBean {

    public String callback;

    public CommonGetStatusBarBean() {
        super("get_status_bar");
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
