package com.dortefen.newcar.commonlib.bean;

import com.dortefen.android.web.parse.beans.BaseType;

/**
 * Answer of an enquiry (ask price) submit; result.action is the page to open afterwards.
 */
public class NewCarInstantAskBean implements BaseType {

    public int status;
    public String msg;
    public ResultDTO result;

    public static class ResultDTO {
        public String action;
    }
}
