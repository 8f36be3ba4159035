/*
 * Carries the single option of the goback action, backToRoot, which defaults to false; check and
 * help both return null.
 */
package com.dortefen.android.hybrid.action.goback;

import com.dortefen.android.web.parse.ActionBean;

public class CommonGoBackBean extends ActionBean {

    /**
     * Set by GoBackParser from the is_backtoroot key.
     */
    private boolean backToRoot;

    public CommonGoBackBean() {
        super("goback");
    }

    public boolean isBackToRoot() {
        return backToRoot;
    }

    public void setBackToRoot(boolean backToRoot) {
        this.backToRoot = backToRoot;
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
