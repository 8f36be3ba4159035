package com.dortefen.im.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The address of the report (inform) page shown as an entrance on the chat page.
 */
public class IMInformUrlBean implements BaseType {
    public int code;
    public String msg;
    public String url;
}
