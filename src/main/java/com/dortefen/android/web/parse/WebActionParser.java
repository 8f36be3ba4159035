package com.dortefen.android.web.parse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the JSON of one web action into its bean.
 */
public abstract class WebActionParser<T extends ActionBean> {

    public abstract T parseWebjson(JSONObject json) throws Exception;

    /**
     * Parses and checks; a bean that fails its check is rejected with a JSONException.
     */
    public T parse(JSONObject json) throws Exception {
        T bean = parseWebjson(json);
        if (bean != null) {
            ActionBean.WebActionErr err = bean.validate();
            if (err != null) {
                throw new JSONException(err.toString());
            }
        }
        return bean;
    }
}
