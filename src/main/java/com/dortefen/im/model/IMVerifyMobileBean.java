package com.dortefen.im.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The reply of the captcha request and of the captcha check.
 */
public class IMVerifyMobileBean implements BaseType {
    public boolean isSuccess;
    public String errorMsg;
}
