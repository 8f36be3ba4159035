/*
 * Turns the title response JSON into an IMNewCarTitleBean: parse checks the status and the result
 * object, then parseDataArray maps each tabList entry into a TabList.
 */
package com.dortefen.newcar.im.bean

import com.dortefen.newcar.base.parser.NewCarBaseParser
import org.json.JSONArray
import org.json.JSONObject

class IMNewCarTitleParser:NewCarBaseParser<IMNewCarTitleBean>() {
  override fun parse(value: String?): IMNewCarTitleBean? {
    value?.let {
      if(it == ""){
        return null
      }
      // Malformed JSON throws JSONException out of parse, since nothing here catches it.
      val jsonObject = JSONObject(it)
      val status = jsonObject.optInt("status")
      // optInt reads a missing status as 0, so only a present non-zero status or a missing result
      // object leads to null.
      if (status == 0){
        jsonObject.optJSONObject("result")?.let {
          return IMNewCarTitleBean().apply {
            tabList = parseDataArray(it.optJSONArray("tabList"))
          }
        }
      }
    }
    return null
  }

  fun parseDataArray(itemArrayObj:JSONArray?):MutableList<TabList>{
    val items = mutableListOf<TabList>()
    // A missing tabList yields an empty list, so a bean returned by parse always has a non-null
    // tabList.
    if (itemArrayObj == null) {
      return items
    }
    val length = itemArrayObj.length()
    for (i in 0 until length) {
      val item = itemArrayObj.optJSONObject(i)
      items.add(TabList().apply {
        // optString gives an empty string for absent keys, matching TabList's defaults.
        title = item.optString("title")
        icon = item.optString("icon")
        action = item.optString("action")
      })
    }
    return items
  }
}
