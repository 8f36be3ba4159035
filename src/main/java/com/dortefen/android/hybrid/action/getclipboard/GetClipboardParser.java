/*
 * Turns the request JSON into a bean that carries only the callback name, defaulting to an empty
 * string. Null input gives a null bean, which the controller ignores.
 */
package com.dortefen.android.hybrid.action.getclipboard;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class GetClipboardParser extends WebActionParser<GetClipboardBean> {

    @Override
    public GetClipboardBean parseWebjson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        GetClipboardBean actionBean = new GetClipboardBean();
        actionBean.callback = jsonObject.optString("callback", "");

        return actionBean;
    }
}
