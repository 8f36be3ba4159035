/*
 * The "page_finish" action carries no parameters; the bean only names the action, and check and
 * help return null.
 */
package com.dortefen.android.hybrid.action.pagefinish;

import com.dortefen.android.web.parse.ActionBean;

public class PageFinishBean extends ActionBean {


    public PageFinishBean() {
        super("page_finish");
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
