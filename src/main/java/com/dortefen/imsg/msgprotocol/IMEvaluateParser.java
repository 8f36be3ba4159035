/*
 * Reads an evaluation configuration from JSON into IMEvaluateBean. It walks the starInfo array
 * and, inside each entry, its tags array. parse only delegates to the static read, which needs no
 * parser instance.
 */
package com.dortefen.imsg.msgprotocol;

import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 解析对对方的评价配置
 */
public class IMEvaluateParser extends AbstractParser<IMEvaluateBean> {

    @Override
    public IMEvaluateBean parse(JSONObject json) {
        return read(json);
    }

    static IMEvaluateBean read(JSONObject json) {
        IMEvaluateBean bean = new IMEvaluateBean();
        bean.code = json.optInt("code");
        bean.msg = json.optString("msg");
        bean.style = json.optString("style");
        // starInfoBeans stays null when starInfo is missing but is an empty list when the array is
        // present and empty, so callers must handle both.
        JSONArray stars = json.optJSONArray("starInfo");
        if (stars != null) {
            bean.starInfoBeans = new ArrayList<>();
            for (int i = 0; i < stars.length(); i++) {
                JSONObject o = stars.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                IMEvaluateBean.StarInfoBean star = new IMEvaluateBean.StarInfoBean();
                // A missing or non-numeric starValue becomes 0, and the double is narrowed to
                // float, e.g. 4.5 stays 4.5.
                star.starValue = (float) o.optDouble("starValue", 0);
                star.document = o.optString("document");
                JSONArray tags = o.optJSONArray("tags");
                // tagBeans follows the same rule and is null without a tags array. Entries that
                // are not objects are dropped in both arrays, so list positions may differ from
                // JSON positions.
                if (tags != null) {
                    star.tagBeans = new ArrayList<>();
                    for (int j = 0; j < tags.length(); j++) {
                        JSONObject t = tags.optJSONObject(j);
                        if (t == null) {
                            continue;
                        }
                        IMEvaluateBean.TagsBean tag = new IMEvaluateBean.TagsBean();
                        tag.tagId = t.optString("tagId");
                        tag.document = t.optString("document");
                        star.tagBeans.add(tag);
                    }
                }
                bean.starInfoBeans.add(star);
            }
        }
        return bean;
    }
}
