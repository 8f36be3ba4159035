/*
 * Reads is_backtoroot from the request into a new goback bean. optBoolean gives false when the key
 * is missing or not readable as a boolean, and null input yields a null bean.
 */
package com.dortefen.android.hybrid.action.goback;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class GoBackParser extends WebActionParser<CommonGoBackBean> {
    @Override
    public CommonGoBackBean parseWebjson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        CommonGoBackBean actionBean = new CommonGoBackBean();

        actionBean.setBackToRoot(jsonObject.optBoolean("is_backtoroot"));

        return actionBean;
    }
}
