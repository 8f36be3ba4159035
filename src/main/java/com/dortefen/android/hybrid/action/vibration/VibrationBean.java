/*
 * Parameters of the "vibrate" action: a single duration in time; check and help return null.
 */
package com.dortefen.android.hybrid.action.vibration;

import com.dortefen.android.web.parse.ActionBean;

public class VibrationBean extends ActionBean {

    public long time;

    public VibrationBean() {
        super("vibrate");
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
