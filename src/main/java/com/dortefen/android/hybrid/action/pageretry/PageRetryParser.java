/*
 * Builds a PageRetryBean from the action JSON, copying only "url"; a null object still yields a
 * bean, with no url set.
 */
package com.dortefen.android.hybrid.action.pageretry;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class PageRetryParser extends WebActionParser<PageRetryBean> {

    @Override
    public PageRetryBean parseWebjson(JSONObject json) {
        PageRetryBean bean = new PageRetryBean();
        if (json != null) {
            bean.setUrl(json.optString("url"));
        }
        return bean;
    }
}
