package com.dortefen.android.hybrid.internal;

import org.json.JSONException;

/**
 * Parses a JSON text into a bean.
 */
public abstract class BeanParser<T> {
    public abstract T parse(String response) throws JSONException;
}
