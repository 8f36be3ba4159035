package com.dortefen.commons.network.parser;

import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser for JSON answers: override parse(String), or parse(JSONObject) to get the body already
 * read as an object.
 */
public abstract class AbstractParser<T> extends RxJsonStringParser<T> {

    /**
     * Empty text gives null; other text is read as a JSON object and handed to parse(JSONObject).
     */
    @Override
    public T parse(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return parse(new JSONObject(content));
    }

    public T parse(JSONObject jsonObject) throws JSONException {
        return null;
    }
}
