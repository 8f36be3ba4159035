/*
 * Parameters of the "set_title" action: just the title text, held behind a getter and setter;
 * check and help return null.
 */
package com.dortefen.android.hybrid.action.settitle;

import com.dortefen.android.web.parse.ActionBean;

public class CommonTitleBean extends ActionBean {

    private String title;

    public CommonTitleBean() {
        super("set_title");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
