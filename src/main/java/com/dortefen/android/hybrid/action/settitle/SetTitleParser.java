/*
 * Builds a title bean from the action JSON; null input yields null and a missing title key gives
 * an empty title.
 */
package com.dortefen.android.hybrid.action.settitle;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class SetTitleParser extends WebActionParser<CommonTitleBean> {

    @Override
    public CommonTitleBean parseWebjson(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        CommonTitleBean bean = new CommonTitleBean();

        bean.setTitle(jsonObject.optString("title"));
        return bean;
    }
}
