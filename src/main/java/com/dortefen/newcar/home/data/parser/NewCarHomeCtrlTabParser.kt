/*
 * Turns the home control JSON into a NewCarFollowAndNewsBean holding the preselected type, the
 * hidden flag, the tabs, per-type entries and the focus block. The "types" array is read twice,
 * once through NewCarHomeCtrlTagParser for the tabs and once by hand into NewCarNewsListBean
 * entries, and both passes rewrite a "careList" entry the same way so the two views agree.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.base.parser.NewCarParserException
import com.dortefen.newcar.commonlib.parser.NewCarHomeCtrlFocusParser
import com.dortefen.newcar.home.data.bean.NewCarFollowAndNewsBean
import com.dortefen.newcar.home.data.bean.NewCarNewsListBean

import org.json.JSONObject

class NewCarHomeCtrlTabParser : NewCarBaseParser<NewCarFollowAndNewsBean>() {
    /**
     * 对应json：
     * {
    "normalSelectType": "news",
    "hidden": "0",
    "types": [
    {
    "title": "我的关注",
    "type": "careList",
    "tagArr": []
    },
    {
    "title": "今日车市",
    "type": "news",
    "tagArr": [
    {
    "title": "车源",
    "type": "news"
    },
    {
    "title": "车型库",
    "type": "carBrand"
    },
    {
    "title": "导购",
    "type": "daogou"
    }
    ]
    }
    ]
    }
     */
    @Throws(NewCarParserException::class)
    override fun parse(json: JSONObject?): NewCarFollowAndNewsBean? {
        // A null object yields null rather than an empty bean, so callers must check the result.
        if (json != null) {
            var item = NewCarFollowAndNewsBean()
            // Missing keys fall back to "news" for the preselected type and to an empty string for
            // hidden.
            item.normalSelectType = json.optString("normalSelectType", "news")
            item.hidden = json.optString("hidden", "")
            val tabArray = NewCarHomeCtrlTagParser().parse(json.optJSONArray("types"))
            //careList 标签改为今日车市
            for ((index, value) in tabArray.tabs.withIndex()) {
                if (value.type == "careList") {
                    tabArray.tabs[index].type = "todayCarMarket"
                    tabArray.tabs[index].name = "今日车市"
                }

            }
            item.tabArr = tabArray
            val typesArr = json.optJSONArray("types")
            var typesList: MutableList<NewCarNewsListBean>? = null
            if (typesArr != null) {
                typesList = mutableListOf()
                for (i in 0 until typesArr.length()) {
                    val obj = typesArr.optJSONObject(i)
                    var bean = NewCarNewsListBean()
                    // Example: {"type":"careList","title":"我的关注"} becomes type "todayCarMarket"
                    // with title "今日车市", matching the tab rewrite above; other types and titles
                    // pass through unchanged.
                    bean.type = if (obj.optString("type") == "careList") "todayCarMarket" else obj.optString("type")
                    bean.title = if (obj.optString("title") == "我的关注") "今日车市" else obj.optString("title")
                    // Tags are parsed only when the key exists and holds a non-empty array, so a
                    // missing or empty "tagArr" leaves bean.tagArr at its default.
                    val tagArr = if (obj.has("tagArr")) obj.optJSONArray("tagArr")?.takeIf { it.length() > 0 } else null
                    if (tagArr != null) {
                        bean.tagArr = NewCarHomeCtrlTagParser().parse(tagArr)
                    }

                    typesList.add(bean)

                }
            }
            // types stays null when the JSON has no "types" array and is an empty list when that
            // array is empty.
            item.types = typesList
            item.focusArrNew = NewCarHomeCtrlFocusParser().parse(json.optJSONObject("focusArrNew"))
            return item
        } else {
            return null
        }
    }
}
