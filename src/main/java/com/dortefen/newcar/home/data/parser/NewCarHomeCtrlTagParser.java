/*
 * Turns a JSON array of tab objects into a NewCarTagTabBean with one Tab per element, in array
 * order, and throws NewCarParserException when no tabs result.
 */
package com.dortefen.newcar.home.data.parser;

import com.dortefen.newcar.base.parser.NewCarBaseParser;
import com.dortefen.newcar.base.parser.NewCarParserException;
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCarHomeCtrlTagParser  extends NewCarBaseParser<NewCarTagTabBean> {

    @Override
    public NewCarTagTabBean parse(JSONArray jsonArray) throws NewCarParserException {
        NewCarTagTabBean bean = new NewCarTagTabBean();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                NewCarTagTabBean.Tab tab = new NewCarTagTabBean.Tab();
                // The org.json opt getters never throw on a missing key: an absent number reads as
                // 0 and an absent string as empty.
                tab.tid = obj.optInt("tid");
                tab.type = obj.optString("type");
                tab.name = obj.optString("name");
                // An empty or missing name falls back to the title field.
                if (tab.name.isEmpty()) {
                    tab.name = obj.optString("title");
                }
                tab.showNew = obj.optInt("showNew");
                tab.icon = obj.optString("icon");
                bean.tabs.add(tab);
            }
        }
        // Null or empty input reaches here with no tabs and is rejected.
        if(bean.tabs == null || bean.tabs.isEmpty()){
            throw new NewCarParserException("tab数据不合法或为空！");
        }
        return bean;
    }


}
