/*
 * Builds the bean for the build-type request, keeping only the callback name; optString yields an
 * empty string when the key is absent.
 */
package com.dortefen.android.hybrid.action.getapptype;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class GetAppTypeParser extends WebActionParser<GetAppTypeBean> {
    @Override
    public GetAppTypeBean parseWebjson(JSONObject jsonObject) {
        GetAppTypeBean actionBean = new GetAppTypeBean();
        actionBean.callback = jsonObject.optString("callback");
        return actionBean;
    }
}
