/*
 * Holds the parameters of the "device_event" action: an event type, the JavaScript callback name
 * and a sensitivity, each behind a getter and setter; check and help both return null.
 */
package com.dortefen.android.hybrid.action.deviceevent;

import com.dortefen.android.web.parse.ActionBean;

public class CommonDeviceEventBean extends ActionBean {

    private String type;
    private String callback;
    /**
     * Starts at 15, so a bean whose sensitivity is never set still carries a value.
     */
    private int sensitivity = 15;

    public CommonDeviceEventBean() {
        super("device_event");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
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
