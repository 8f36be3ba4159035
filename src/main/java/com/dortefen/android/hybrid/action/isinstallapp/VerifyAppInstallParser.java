/*
 * Builds a CommonVerifyAppInstallBean from JSON, reading the package name from the package key and
 * the callback from callback. Null JSON yields null, and missing keys become empty strings; the
 * controller skips an empty package name.
 */
package com.dortefen.android.hybrid.action.isinstallapp;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class VerifyAppInstallParser extends WebActionParser<CommonVerifyAppInstallBean> {
    @Override
    public CommonVerifyAppInstallBean parseWebjson(JSONObject json) {
        if (json == null) {
            return null;
        }
        final CommonVerifyAppInstallBean mCommonVerifyAppInstallBean = new CommonVerifyAppInstallBean();
        mCommonVerifyAppInstallBean.setCallback(json.optString("callback"));
        mCommonVerifyAppInstallBean.setPackageName(json.optString("package"));
        return mCommonVerifyAppInstallBean;
    }
}
