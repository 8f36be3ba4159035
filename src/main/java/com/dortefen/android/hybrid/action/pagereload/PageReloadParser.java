/*
 * Builds a CommonPageReloadBean from the action JSON, copying "code" when present, and returns
 * null for a null object.
 */
package com.dortefen.android.hybrid.action.pagereload;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PageReloadParser extends WebActionParser<CommonPageReloadBean> {

    @Override
    public CommonPageReloadBean parseWebjson(JSONObject object) throws JSONException {
        if (null == object) {
            return null;
        }

        CommonPageReloadBean mBean = new CommonPageReloadBean();
        // has guards getString, which would throw JSONException on a missing key; when the key is
        // absent, code stays null.
        if (object.has("code")) {
            mBean.setCode(object.getString("code"));
        }

        return mBean;
    }
}
