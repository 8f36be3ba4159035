/*
 * A Gson-backed implementation of IParser, as an enum with the single value GSON. It turns objects
 * into JSON text and back, by Class or by reflective Type, reads a JSON array into a list, and
 * reads a flat JSON object into a string map. objToMap chains toStr into toMap. Every call shares
 * one lazily created Gson and one JsonParser.
 */
package com.dortefen.newcar.home.data.parser

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

enum class ParserImpl : IParser {
    GSON {
        val gsonParser: JsonParser by lazy {
            JsonParser()
        }

        val gson: Gson by lazy {
            Gson()
        }

        override fun <T> toStr(o: T): String {
            return gson.toJson(o)
        }

        override fun <T> toModel(str: String, clazz: Class<T>): T {
            return gson.fromJson(str, clazz)
        }

        override fun <T> toArray(json: String, clazz: Class<T>): List<T> {
            val elements = mutableListOf<T>()
            // An empty string returns an empty list without parsing; JSON that is not an array
            // makes asJsonArray throw.
            if (!TextUtils.isEmpty(json)) {
                val element: JsonElement = gsonParser.parse(json)
                val jsonArray = element.asJsonArray
                jsonArray.forEach {
                    elements.add(gson.fromJson(it, clazz))
                }
            }
            return elements
        }

        override fun toMap(str: String): HashMap<String, String> {
            // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type,
            // which a plain Class can't carry.
            return gson.fromJson<HashMap<String, String>>(str, object : TypeToken<HashMap<String, String>>() {}.type)
        }

        override fun <T : Any?> objToMap(o: T): HashMap<String, String> {
            // Goes through JSON text, so an object with field a = 1 gives a map with "a" to "1".
            return toMap(toStr(o))
        }

        override fun <T> toModel(json: String, type: Type): T {
            return gson.fromJson(json, type)
        }

    };

}
