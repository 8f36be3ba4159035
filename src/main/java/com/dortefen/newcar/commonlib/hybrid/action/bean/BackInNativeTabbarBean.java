package com.dortefen.newcar.commonlib.hybrid.action.bean;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.newcar.commonlib.hybrid.action.parser.BackInNativeTabbarParser;

/**
 * The web page asks to go back to the home tab; it carries no data.
 */
public class BackInNativeTabbarBean extends ActionBean {

    public BackInNativeTabbarBean() {
        super(BackInNativeTabbarParser.ACTION);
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
