/*
 * Carries the "open_app" action's target as three strings: a package name, a main activity class
 * and a URL scheme, all filled by OpenAppParser. check returns null and sets no rule, so empty
 * fields reach OpenAppCtrl unchanged, and that controller builds its intent from whichever fields
 * are non-empty.
 */
package com.dortefen.android.hybrid.action.openapp;

import com.dortefen.android.web.parse.ActionBean;

public class CommonOpenAppBean extends ActionBean {

    private String packageName;
    private String mainClass;
    private String scheme;

    public CommonOpenAppBean() {
        super("open_app");
    }

    public String getMainClass() {
        return mainClass;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getScheme() {
        return scheme;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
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
