package com.dortefen.actionlog.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON writing for log values. An org.json object or array among the values is written as the JSON
 * that it holds.
 */
public class JsonUtils2 {
    private static final JsonSerializer<Object> ORG_JSON = (src, type, context) -> JsonParser.parseString(src.toString());
    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(JSONObject.class, ORG_JSON)
            .registerTypeHierarchyAdapter(JSONArray.class, ORG_JSON)
            .create();

    public static String toJson(Object value, Type type) {
        return GSON.toJson(value, type);
    }
}
