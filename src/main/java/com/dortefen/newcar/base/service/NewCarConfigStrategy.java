/*
 * Implements IStrategy over static fields, so every instance reads and writes the same values.
 * CateIdStrategy reads mCateId directly as its baseline and fallback category.
 */
package com.dortefen.newcar.base.service;

public class NewCarConfigStrategy implements IStrategy {

    public static String mAppVersion;
    public static String mAppSource;
    /**
     * CateIdStrategy.getCateId compares the caller's default with this value and returns it when
     * no other choice applies.
     */
    public static String mCateId;
    public static String mFullPath;
    public static String mParams;
    public static String mFromCode;
    public static String _Key;
    public static String mBaseUrl;

    @Override
    public void setAppVersion(String appVersion) {
        NewCarConfigStrategy.mAppVersion = appVersion;
    }

    @Override
    public String getAppVersion() {
        return mAppVersion;
    }

    @Override
    public void setAppSource(String appSource) {
        NewCarConfigStrategy.mAppSource = appSource;
    }

    @Override
    public String getAppSource() {
        return mAppSource;
    }

    @Override
    public String getCateId() {
        return mCateId;
    }

    @Override
    public void setCateId(String cateId) {
        NewCarConfigStrategy.mCateId = cateId;
    }

    @Override
    public String getFullPath() {
        return mFullPath;
    }

    @Override
    public void setFullPath(String FullPath) {
        NewCarConfigStrategy.mFullPath = FullPath;
    }


    @Override
    public String getParams() {
        return mParams;
    }

    @Override
    public void setParams(String Params) {
        NewCarConfigStrategy.mParams = Params;
    }

    @Override
    public String getFromCode() {
        return mFromCode;
    }

    @Override
    public void setFromCode(String fromCode) {
        NewCarConfigStrategy.mFromCode = fromCode;
    }


    @Override
    public String get_Key() {
        return _Key;
    }

    @Override
    public void set_Key(String _Key) {
        // The parameter hides the field of the same name, so the class name is needed to reach the
        // static field.
        NewCarConfigStrategy._Key = _Key;
    }

    @Override
    public String getBaseUrl() {
        return mBaseUrl;
    }

    @Override
    public void setBaseUrl(String mBaseUrl) {
        // Here too the parameter hides the field, and the class qualifier keeps this from being a
        // self-assignment.
        NewCarConfigStrategy.mBaseUrl = mBaseUrl;
    }
}
