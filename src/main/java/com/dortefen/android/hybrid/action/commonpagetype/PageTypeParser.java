/*
 * Turns the action JSON into a PageTypeBean, reading only the callback name.
 */
package com.dortefen.android.hybrid.action.commonpagetype;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class PageTypeParser extends WebActionParser<PageTypeBean> {
    @Override
    public PageTypeBean parseWebjson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PageTypeBean bean = new PageTypeBean();
        // optString gives "" when the key is absent, so the field never holds null.
        bean.callback = json.optString("callback");
        return bean;
    }
}
