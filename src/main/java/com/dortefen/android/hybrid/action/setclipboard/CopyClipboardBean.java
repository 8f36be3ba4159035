/*
 * Parameters of the "set_clipboard" action: the text to copy in data and a callback name; check
 * and help return null.
 */
package com.dortefen.android.hybrid.action.setclipboard;

import com.dortefen.android.web.parse.ActionBean;

public class CopyClipboardBean extends ActionBean {

    public String callback;
    public String data;

    public CopyClipboardBean() {
        super("set_clipboard");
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
