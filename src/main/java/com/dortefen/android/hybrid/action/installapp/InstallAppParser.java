/*
 * Turns the action's JSON into a CommonInstallAppBean for InstallAppCtrl, copying url, title and
 * type. A null object yields null, and absent keys become empty strings through optString.
 */
package com.dortefen.android.hybrid.action.installapp;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class InstallAppParser extends WebActionParser<CommonInstallAppBean> {
    @Override
    public CommonInstallAppBean parseWebjson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CommonInstallAppBean mCommonInstallAppBean = new CommonInstallAppBean();
        mCommonInstallAppBean.setUrl(json.optString("url"));
        mCommonInstallAppBean.setTitle(json.optString("title"));
        mCommonInstallAppBean.setType(json.optString("type"));
        return mCommonInstallAppBean;
    }
}
