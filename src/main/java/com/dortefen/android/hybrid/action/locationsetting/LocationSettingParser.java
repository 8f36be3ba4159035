/*
 * Turns the action's JSON into a CommonLocationSettingBean that carries only the callback name.
 */
package com.dortefen.android.hybrid.action.locationsetting;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class LocationSettingParser extends WebActionParser<CommonLocationSettingBean> {

    @Override
    public CommonLocationSettingBean parseWebjson(JSONObject jSONObject) {
        CommonLocationSettingBean commonLocationSettingBean = new CommonLocationSettingBean();
        // optString gives an empty string instead of throwing when "callback" is absent.
        commonLocationSettingBean.callback = jSONObject.optString("callback");
        return commonLocationSettingBean;
    }
}
