/*
 * Parameters of the "get_clipboard" action, which carry just the JavaScript callback name; check
 * and help return null.
 */
package com.dortefen.android.hybrid.action.getclipboard;

import com.dortefen.android.web.parse.ActionBean;

public class GetClipboardBean extends ActionBean {

    public String callback;

    public GetClipboardBean() {
        super("get_clipboard");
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
