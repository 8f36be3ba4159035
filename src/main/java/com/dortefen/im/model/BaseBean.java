package com.dortefen.im.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The common reply of the IM servers: a numeric code and its message.
 */
public class BaseBean implements BaseType {
    public int code;
    public String msg;
}
