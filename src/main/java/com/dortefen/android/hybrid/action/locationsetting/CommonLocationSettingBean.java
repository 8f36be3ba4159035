/*
 * Parameters of the "check_location_setting" action: only the JavaScript callback name; check and
 * help return null.
 */
package com.dortefen.android.hybrid.action.locationsetting;

import com.dortefen.android.web.parse.ActionBean;

public class CommonLocationSettingBean extends ActionBean {

    public String callback;

    public CommonLocationSettingBean() {
        super("check_location_setting");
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
