/*
 * Turns the "back_in_native_tabbar_newcar" action into an empty bean; the JSON object is never
 * read.
 */
package com.dortefen.newcar.commonlib.hybrid.action.parser;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.newcar.commonlib.hybrid.action.bean.BackInNativeTabbarBean;

import org.json.JSONObject;

public class BackInNativeTabbarParser extends WebActionParser<BackInNativeTabbarBean> {
    public static final String ACTION = "back_in_native_tabbar_newcar";

    @Override
    public BackInNativeTabbarBean parseWebjson(JSONObject object) throws Exception {
        return new BackInNativeTabbarBean();
    }
}
