/*
 * Adds key to the JSON after "params=" in a route action, keeping any existing value for that key.
 */
package com.dortefen.newcar.seriesdetail.utils

import java.net.URLDecoder

import org.json.JSONObject

fun addRouteParam(action: String, key: String, value: Any): String? {
    val index = action.indexOf("params=")
    if (index != -1) {
        return try {
            // The text after "params=" is URL-decoded for parsing but appended back unencoded; a
            // missing marker or bad JSON gives null.
            val paramStr = URLDecoder.decode(action.substring(index + 7), "UTF-8")
            val paramJson = JSONObject(paramStr)
            if (!paramJson.has(key)) {
                paramJson.put(key, value)
            }
            "${action.substring(0, index + 7)}${paramJson}"
        } catch (e: Exception) {
            null
        }
    }
    return null
}
