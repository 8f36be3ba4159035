/*
 * Label and icon resource id string for one share cell.
 */
package com.dortefen.newcar.commonlib.share;

public class ShareItemBean {
    public String text;
    public String icon;
}
