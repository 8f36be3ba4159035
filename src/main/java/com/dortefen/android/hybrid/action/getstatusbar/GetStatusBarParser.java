/*
 * Builds the status bar request bean from the callback field alone; a missing field becomes an
 * empty callback name through optString.
 */
package com.dortefen.android.hybrid.action.getstatusbar;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class GetStatusBarParser extends WebActionParser<CommonGetStatusBarBean> {
    @Override
    public CommonGetStatusBarBean parseWebjson(JSONObject jsonObject) {
        CommonGetStatusBarBean actionBean = new CommonGetStatusBarBean();
        actionBean.callback = jsonObject.optString("callback");
        return actionBean;
    }
}
