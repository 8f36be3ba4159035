package com.dortefen.im.model;

import com.dortefen.commons.entity.BaseType;

/**
 * The real number of a Huangye post; code "0" means success.
 */
public class GetTelBean implements BaseType {
    public String code;
    public String msg;
    public String phoneNum;
}
