/*
 * Holds the parameters of the "install_app" action: a url, a title and a type, reached through
 * getters and setters. It has no callback field, and check and help both return null, so the bean
 * itself checks nothing.
 */
package com.dortefen.android.hybrid.action.installapp;

import com.dortefen.android.web.parse.ActionBean;

public class CommonInstallAppBean extends ActionBean {

    private String url;
    private String title;
    private String type;

    public CommonInstallAppBean() {
        super("install_app");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
