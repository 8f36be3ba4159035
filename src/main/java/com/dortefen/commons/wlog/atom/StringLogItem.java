/*
 * A reusable text entry: fill sets the message, and content returns "null" until fill is given a
 * non-null string.
 */
package com.dortefen.commons.wlog.atom;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;

/**
 * A plain text entry.
 */
public class StringLogItem extends WLogBaseLogItem {
    private String msg;

    public void fill(String msg) {
        this.msg = msg;
    }

    @Override
    public String content() {
        return String.valueOf(msg);
    }
}
