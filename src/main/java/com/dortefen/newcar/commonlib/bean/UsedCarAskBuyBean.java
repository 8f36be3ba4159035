package com.dortefen.newcar.commonlib.bean;

import com.dortefen.android.web.parse.beans.BaseType;

/**
 * Answer of a used-car purchase enquiry; result tells whether it was taken.
 */
public class UsedCarAskBuyBean implements BaseType {

    public int status;
    public String msg;
    public boolean result;
}
