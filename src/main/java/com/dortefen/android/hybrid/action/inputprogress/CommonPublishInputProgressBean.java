/*
 * Parameters of the "publish_input_progress" action: a progress value and a subtitle, with no
 * callback; check and help return null.
 */
package com.dortefen.android.hybrid.action.inputprogress;

import com.dortefen.android.web.parse.ActionBean;

public class CommonPublishInputProgressBean extends ActionBean {

    public int progress;
    public String subTitle;

    public CommonPublishInputProgressBean() {
        super("publish_input_progress");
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
