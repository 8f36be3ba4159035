package com.dortefen.actionlog.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON writing for log values.
 */
public class JsonUtils2 {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value, Type type) {
        return GSON.toJson(value, type);
    }
}
