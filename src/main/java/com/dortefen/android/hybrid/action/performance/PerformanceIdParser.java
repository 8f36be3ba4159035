/*
 * Turns the action JSON into a bean named get_performance_id that carries the callback name; null
 * input yields null, and a missing callback key yields an empty string.
 */
package com.dortefen.android.hybrid.action.performance;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class PerformanceIdParser extends WebActionParser<PerformanceIdCallbackBean> {

    @Override
    public PerformanceIdCallbackBean parseWebjson(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        PerformanceIdCallbackBean bean = new PerformanceIdCallbackBean("get_performance_id");
        bean.setCallback(jsonObject.optString("callback"));
        return bean;
    }
}
