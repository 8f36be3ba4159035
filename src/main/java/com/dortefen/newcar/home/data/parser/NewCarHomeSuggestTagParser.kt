/*
 * Parses the suggestion tag response into SuggestCoverData, returning null for null input or a
 * nonzero status. Besides the tag list, it builds a comma-joined string of all tag types.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.SuggestCoverData
import com.dortefen.newcar.home.data.bean.SuggestTagListItem

import org.json.JSONObject

class NewCarHomeSuggestTagParser : NewCarBaseParser<SuggestCoverData?>() {
    override fun parse(value: String?): SuggestCoverData? {
        value ?: return null
        val json = JSONObject(value)
        if (json.optInt("status") != 0) {
            return null
        }
        val resultJson = json.optJSONObject("result")
        val coverData = SuggestCoverData()
        // hasTag defaults to false when absent.
        coverData.isCover = resultJson.optBoolean("hasTag", false)
        if (resultJson.has("tagList")) {
            val array = resultJson.optJSONArray("tagList")
            var joinedTypes = ""
            val tagList: MutableList<SuggestTagListItem>? = array?.run {
                val list = mutableListOf<SuggestTagListItem>()
                for (i in 0 until length()) {
                    val tagItem = SuggestTagListItem()
                    val json = optJSONObject(i)
                    tagItem.name = json.optString("name")
                    tagItem.action = json.optString("action")
                    tagItem.type = json.optString("type")
                    // Only the last element skips the trailing comma, so types "suv" and "mpv"
                    // give "suv,mpv", and an empty array leaves an empty string.
                    if (i == length() - 1) {
                        joinedTypes += json.optString("type")
                    } else {
                        joinedTypes += json.optString("type") + ","
                    }
                    list.add(tagItem)
                }
                list
            }
            // Both fields are set only when tagList exists; otherwise they keep the bean's
            // defaults.
            coverData.tagList = tagList
            coverData.types = joinedTypes
        }
        return coverData
    }
}
