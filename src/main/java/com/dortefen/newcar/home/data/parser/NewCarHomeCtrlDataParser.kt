/*
 * Parses the home page control response into a NewCarHomeDataBean. Each commonList entry is sent
 * to the parser that NewCarHomeCtrlParserMatcher picks by its itemtype and stored under that type
 * name. The search, popup, pullAd and followAndNews objects go to their own parsers, and
 * topBarInfo is parsed by parseTopBarBean. A NewCarHomeResultBean is always attached, even when
 * the input is null or has no result object.
 */
package com.dortefen.newcar.home.data.parser

import android.text.TextUtils
import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.base.parser.NewCarParserException
import com.dortefen.newcar.commonlib.parser.NewCarHomeCtrlParserMatcher
import com.dortefen.newcar.home.data.bean.NewCarHomeDataBean
import com.dortefen.newcar.home.data.bean.NewCarHomeResultBean
import com.dortefen.newcar.home.data.bean.NewCarHomeSearchsBean
import com.dortefen.newcar.home.data.bean.NewCarHomeTopBarBean
import com.dortefen.newcar.home.data.bean.NewCarRightItemsBean
import org.json.JSONObject

class NewCarHomeCtrlDataParser : NewCarBaseParser<NewCarHomeDataBean>() {
    @Throws(NewCarParserException::class)
    override fun parse(value: String?): NewCarHomeDataBean {
        val result = NewCarHomeDataBean()
        // LinkedHashMap keeps the order in which types arrive; a repeated itemtype overwrites the
        // value but keeps its first position, so types A, B, A give order A, B with A holding the
        // second bean.
        val items = LinkedHashMap<String, Any>()
        val resultBean = NewCarHomeResultBean()
        if (value != null) {
            val jsonObject = JSONObject(value)
            result.status = jsonObject.optInt("status")
            result.msg = jsonObject.optString("msg")
            // A missing result object makes resultJSON null, so every later safe call is skipped
            // and resultBean keeps its defaults.
            val resultJSON = jsonObject.optJSONObject("result")
            val common = resultJSON?.optJSONArray("commonList")
            val topBarJSON = resultJSON?.optJSONObject("topBarInfo")
            // abId stays null when result is missing and becomes an empty string when result
            // exists without abId.
            resultBean.abId = resultJSON?.optString("abId")
            common?.let {
                val length = it.length()
                for (i in 0 until length) {
                    val item = it.optJSONObject(i)
                    if (item != null) {
                        val typeName = item.optString("itemtype")
                        // Entries with an empty itemtype are skipped, and so are types for which
                        // the matcher returns no parser.
                        if (!TextUtils.isEmpty(typeName)) {
                            // the item type selects the parser for this entry
                            val parser = NewCarHomeCtrlParserMatcher.match(typeName)
                            parser?.let {
                                val bean = it.parse(item)
                                items[typeName] = bean
                            }
                        }
                    }
                }
                // commonList is assigned only when the commonList array exists; an empty array
                // gives an empty map.
                resultBean.commonList = items
            }
            // The sub-parsers may receive a null object: popup and pullAd then return null, while
            // search still returns an empty bean.
            resultJSON?.let {
                val searchJSON = resultJSON.optJSONObject("search")
                resultBean.search = NewCarHomeCtrlSearchParser().parse(searchJSON)
                val popupJSON = resultJSON.optJSONObject("popup")
                resultBean.popup = NewCarHomeCtrlPopUpParser().parse(popupJSON)
                val pullADJSON = resultJSON.optJSONObject("pullAd")
                resultBean.pullAd = NewCarHomeCtrlPullAdParser().parse(pullADJSON)
                val followAndNewsJSON = resultJSON.optJSONObject("followAndNews")
                resultBean.followAndNews = NewCarHomeCtrlTabParser().parse(followAndNewsJSON)
            }
            // topBar stays unset when topBarInfo is absent.
            topBarJSON?.let {
                resultBean.topBar = parseTopBarBean(topBarJSON)
            }
        }
        result.result = resultBean

        return result

    }

    /**
     * Lists whose arrays are absent are left unset on the bean rather than set to empty lists.
     */
    fun parseTopBarBean(topBarJSON: JSONObject): NewCarHomeTopBarBean {
        val result = NewCarHomeTopBarBean()
        result.subTitle = topBarJSON.optString("subTitle")
        val searchsArray = topBarJSON.optJSONArray("searchs")
        val rightItemsArray = topBarJSON.optJSONArray("rightItems")
        if (searchsArray != null) {
            val list = ArrayList<NewCarHomeSearchsBean>()
            val length = searchsArray.length()
            for (i in 0 until length) {
                // Non-object entries are skipped, so the list can be shorter than the array: [obj,
                // 5, obj] yields two beans.
                val subJson = searchsArray.optJSONObject(i)
                if (subJson != null) {
                    val searchsBean = NewCarHomeSearchsBean()
                    searchsBean.keyword = subJson.optString("keyword")
                    searchsBean.pagetype = subJson.optString("pagetype")
                    searchsBean.actiontype = subJson.optString("actiontype")
                    searchsBean.action = subJson.optString("action")
                    list.add(searchsBean)
                }
            }
            result.searchs = list
        }

        if (rightItemsArray != null) {
            val list = ArrayList<NewCarRightItemsBean>()
            val length = rightItemsArray.length()
            for (i in 0 until length) {
                val subJson = rightItemsArray.optJSONObject(i)
                if (subJson != null) {
                    val rightItemsBean = NewCarRightItemsBean()
                    rightItemsBean.title = subJson.optString("title")
                    rightItemsBean.image = subJson.optString("image")
                    rightItemsBean.action = subJson.optString("action")
                    list.add(rightItemsBean)
                }
            }
            result.rightItems = list
        }

        return result
    }
}
