/*
 * Converts the about response JSON into a NewCarHomeAboutBean. It returns null when the body is
 * null or the status is nonzero, and keeps the order of the result array.
 */
package com.dortefen.newcar.about

import com.dortefen.newcar.base.parser.NewCarBaseParser
import org.json.JSONObject

class NewCarHomeAboutParser : NewCarBaseParser<NewCarHomeAboutBean>() {

    override fun parse(value: String?): NewCarHomeAboutBean? {
        if (value == null) return null
        // Malformed text makes this constructor throw JSONException instead of returning null.
        val jsonObject = JSONObject(value)
        // optInt yields 0 when status is missing, so a body with no status counts as success.
        if (jsonObject.optInt("status") != 0) return null
        val result = NewCarHomeAboutBean()
        // If result is missing or is not an array, the bean comes back with an empty list instead
        // of failing.
        val jsonArray = jsonObject.optJSONArray("result")
        jsonArray?.let {
            for (i in 0 until it.length()) {
                val title = it.optJSONObject(i).optString("title") ?: ""
                val linkUrl = it.optJSONObject(i).optString("linkUrl") ?: ""
                val action = it.optJSONObject(i).optString("action") ?: ""
                result.list.add(
                    AboutBean(
                        title = title,
                        linkUrl = linkUrl,
                        action = action
                    )
                )
            }
        }
        return result
    }
}
