/*
 * Converts a feed block object into a NewCarHotArrBean holding its item type, block name, a "more"
 * link and the entries of "blockArr"; a null object returns an empty bean rather than null.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.NewCarHotArrBean
import com.dortefen.newcar.home.data.bean.NewCarHotArrItemBean
import com.dortefen.newcar.home.data.bean.NewCarHotMoreBean

import org.json.JSONObject

class NewCarHomeHotArrParser : NewCarBaseParser<NewCarHotArrBean>() {
    override fun parse(json: JSONObject?): NewCarHotArrBean {
        val item = NewCarHotArrBean()
        if (json == null) {
            return item
        }
        item.type = json.optString("itemtype")
        val more = NewCarHotMoreBean()
        // blockMore is always assigned: a missing "blockMore" object is replaced by an empty one,
        // giving empty action and title strings.
        val objMore = json.optJSONObject("blockMore") ?: JSONObject()
        more.action = objMore.optString("action")
        more.title = objMore.optString("title")
        item.blockMore = more
        item.blockName = json.optString("blockName")
        val listArr = json.optJSONArray("blockArr")
        // blockArr is set only when the array exists; it keeps its default when absent and becomes
        // an empty list for an empty array.
        if (listArr != null) {
            val list = mutableListOf<NewCarHotArrItemBean>()
            for (i in 0 until listArr.length()) {
                val obj = listArr.optJSONObject(i)
                val it = NewCarHotArrItemBean()
                it.action = obj.optString("action")
                it.tips = obj.optString("tips")
                it.name = obj.optString("name")
                it.price = obj.optString("price")
                it.pic = obj.optString("pic")
                list.add(it)
            }
            item.blockArr = list
        }
        return item
    }
}
