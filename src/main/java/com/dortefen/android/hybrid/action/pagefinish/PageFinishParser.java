/*
 * Returns a new PageFinishBean for any input, and the bean takes nothing from the JSON.
 */
package com.dortefen.android.hybrid.action.pagefinish;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class PageFinishParser extends WebActionParser<PageFinishBean> {

    @Override
    public PageFinishBean parseWebjson(JSONObject object) {
        return new PageFinishBean();
    }
}
