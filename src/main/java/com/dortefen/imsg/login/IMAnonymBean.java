package com.dortefen.imsg.login;

import com.dortefen.commons.entity.BaseType;

/**
 * The guest user created for a visitor who is not logged in.
 */
public class IMAnonymBean implements BaseType {
    public int errorCode;
    public String errorMessage;
    public String anonymId;
}
