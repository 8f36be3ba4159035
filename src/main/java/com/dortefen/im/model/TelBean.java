/*
 * Mutable holder for a number's details, with one getter and one setter per field except
 * isrelation400. That field has only a setter for the raw string and a boolean reader. toString
 * prints the numbers, ids and flags but leaves out jumpAction, title, username and url.
 */
package com.dortefen.im.model;

import android.text.TextUtils;

/**
 * A phone number offered on the chat page, as parsed from a "tel" action.
 */
public class TelBean {
    private String encryptNum;
    private String len;
    private String jumpAction;
    private String cateId;
    private String rootCateId;
    private String infoId;
    private String title;
    private String username;
    private String url;
    private boolean isEncrypt;
    /**
     * Held as the raw string; isrelation400() turns it into a boolean and is its only reader.
     */
    private String isrelation400;
    private String phoneNum;

    public String getEncryptNum() {
        return encryptNum;
    }

    public void setEncryptNum(String encryptNum) {
        this.encryptNum = encryptNum;
    }

    public String getLen() {
        return len;
    }

    public void setLen(String len) {
        this.len = len;
    }

    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getRootCateId() {
        return rootCateId;
    }

    public void setRootCateId(String rootCateId) {
        this.rootCateId = rootCateId;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public void setIsrelation400(String isrelation400) {
        this.isrelation400 = isrelation400;
    }

    /**
     * The number is a 400 relation number whose real number must be fetched: "1" or "true".
     */
    public boolean isrelation400() {
        // Both checks are null-safe, so an unset value reads as false. "1", "true" and "TRUE" give
        // true, while "0" or "yes" give false.
        return TextUtils.equals("1", isrelation400) || "true".equalsIgnoreCase(isrelation400);
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, for example phoneNum='null'.
        return "TelBean{encryptNum='" + encryptNum + "', len='" + len + "', cateId='" + cateId
                + "', rootCateId='" + rootCateId + "', infoId='" + infoId + "', isEncrypt=" + isEncrypt
                + ", isrelation400='" + isrelation400 + "', phoneNum='" + phoneNum + "'}";
    }
}
