/*
 * Turns a home-page icon block from JSON into a NewCarHomeIconBean. parse reads the item type and
 * the two arrays firstlist and secondlist, passes each array entry to parseItem and collects the
 * results in array order. parseItem maps one JSON object to a NewCarHomeIconItemBean. The matcher
 * in this package hands out this parser for the iconArr and iconArrNew keys.
 */
package com.dortefen.newcar.commonlib.parser;

import com.dortefen.newcar.base.parser.NewCarBaseParser;
import com.dortefen.newcar.base.parser.NewCarParserException;
import com.dortefen.newcar.commonlib.bean.NewCarHomeIconBean;
import com.dortefen.newcar.commonlib.bean.NewCarHomeIconItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewCarHomeCtrlIconParser extends NewCarBaseParser<NewCarHomeIconBean> {

    @Override
    public NewCarHomeIconBean parse(JSONObject jsonObject) throws NewCarParserException {
        // A null input yields null instead of a bean. optString gives an empty string when
        // itemtype is missing.
        if (null != jsonObject) {
            String itemtype = jsonObject.optString("itemtype");
            JSONArray firstlistArr = jsonObject.optJSONArray("firstlist");
            JSONArray secondArr = jsonObject.optJSONArray("secondlist");
            List<NewCarHomeIconItemBean> firstList = new ArrayList<>();
            List<NewCarHomeIconItemBean> secondList = new ArrayList<>();
            int i;
            // A missing or non-array list leaves its list empty rather than null.
            if (null != firstlistArr) {
                for (i = 0; i < firstlistArr.length(); i ++) {
                    // optJSONObject returns null for a non-object entry. parseItem then returns
                    // null, and that null is still added, so list positions keep matching the
                    // array indexes.
                    JSONObject firstObj = firstlistArr.optJSONObject(i);
                    NewCarHomeIconItemBean firstIconBean = parseItem(firstObj);
                    firstList.add(firstIconBean);
                }
            }
            if (null != secondArr) {
                for (i = 0; i < secondArr.length(); i ++) {
                    JSONObject secondObj = secondArr.optJSONObject(i);
                    NewCarHomeIconItemBean seconddIconBean = parseItem(secondObj);
                    secondList.add(seconddIconBean);
                }
            }
            return new NewCarHomeIconBean(itemtype, firstList, secondList);
        }
        return null;
    }

    private NewCarHomeIconItemBean parseItem(JSONObject obj) {
        if (null != obj) {
            String title = obj.optString("title");
            String titlecolor = obj.optString("titlecolor");
            String icon = obj.optString("icon");
            String action = obj.optString("action");
            String actiontype = obj.optString("actiontype");
            // Missing keys become empty strings. The constructor takes titlecolor, icon, title,
            // actiontype, action in that order, which is not the read order, so keep the argument
            // order when editing.
            return new NewCarHomeIconItemBean(titlecolor, icon, title, actiontype, action);
        }
        return null;
    }
}
