/*
 * Parameters of the "get_app_type" action: only the name of the JavaScript callback; check and
 * help return null.
 */
package com.dortefen.android.hybrid.action.getapptype;

import com.dortefen.android.web.parse.ActionBean;

public class GetAppTypeBean extends ActionBean {

    public String callback;

    public GetAppTypeBean() {
        super("get_app_type");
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
