/*
 * Holds the is_install_app action's package name and the JavaScript callback that
 * VerifyAppInstallCtrl answers through. VerifyAppInstallParser fills both fields.
 */
package com.dortefen.android.hybrid.action.isinstallapp;

import com.dortefen.android.web.parse.ActionBean;

public class CommonVerifyAppInstallBean extends ActionBean {
    private String callback;
    private String packageName;

    public CommonVerifyAppInstallBean() {
        super("is_install_app");
    }

    public String getCallback() {
        return callback;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * No validation happens here. An empty package name is instead dropped by the controller,
     * which then sends no callback.
     */
    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

}
