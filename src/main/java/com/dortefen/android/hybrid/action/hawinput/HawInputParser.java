/*
 * Turns the JSON of a "haw_input" call into a PublishNInputBean. Page-level fields are copied with
 * optString and optInt, and each object in "dataArr" becomes one TabData in array order. Missing
 * keys become empty strings or 0.
 */
package com.dortefen.android.hybrid.action.hawinput;

import com.dortefen.android.web.parse.WebActionParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HawInputParser extends WebActionParser<PublishNInputBean> {

    @Override
    public PublishNInputBean parseWebjson(JSONObject json) {
        // A null object gives a null bean, which HawInputCtrl ignores.
        if (json == null) {
            return null;
        }
        PublishNInputBean bean = new PublishNInputBean();
        bean.setActionHandler(json.optString("actionHandler"));
        bean.setSelectColor(json.optString("selectColor"));
        bean.sethBarColor(json.optString("hBarColor"));
        bean.setFullPath(json.optString("fullPath"));
        bean.setCallback(json.optString("callback"));
        bean.setDataArrSel(json.optInt("dataArrSel"));
        List<PublishNInputBean.TabData> tabs = new ArrayList<>();
        JSONArray array = json.optJSONArray("dataArr");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that aren't objects are skipped, so the tab list can be shorter than
                // "dataArr".
                if (item == null) {
                    continue;
                }
                PublishNInputBean.TabData tab = new PublishNInputBean.TabData();
                tab.label = item.optString("label");
                tab.placeholder = item.optString("placeholder");
                tab.unit = item.optString("unit");
                tab.type = item.optInt("type");
                // maxCount and mode keep the TabData defaults when the key is absent, whereas a
                // missing type becomes 0.
                tab.maxCount = item.optInt("maxCount", tab.maxCount);
                tab.mode = item.optInt("mode", tab.mode);
                tab.value = item.optString("value");
                tab.tip = item.optString("tip");
                tab.hint = item.optString("hint");
                tabs.add(tab);
            }
        }
        bean.setTabDatas(tabs);
        return bean;
    }
}
