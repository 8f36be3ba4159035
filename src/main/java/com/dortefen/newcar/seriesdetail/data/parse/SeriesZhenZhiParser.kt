/*
 * Parses a block with title, subtitle, background and a feed list into a ZhenZhiBean. Each list
 * entry is dispatched by its "itemtype" through NewCarHomeFeedParserMatcher, so this parser reuses
 * the home feed item parsers instead of reading item layouts itself. A null input returns null; a
 * non-null input always returns a bean, left with default fields when "data" is missing.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.base.parser.NewCarParserException
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.newcar.commonlib.feed.parser.NewCarHomeFeedParserMatcher
import com.dortefen.newcar.seriesdetail.data.bean.ZhenZhiBean

import org.json.JSONArray
import org.json.JSONObject

class SeriesZhenZhiParser : NewCarBaseParser<ZhenZhiBean?>() {



    @Throws(NewCarParserException::class)
    public override fun parse(jsonObject: JSONObject?): ZhenZhiBean? {

        var bean: ZhenZhiBean? = null
        jsonObject?.let {
            if (it != null) {

                bean = ZhenZhiBean()
                val data = it.optJSONObject("data")
                data?.let {
                    bean?.title = data.optString("title")
                    bean?.subtitle = data.optString("subtitle")
                    bean?.bg = data.optString("bg")
                    val array = data.optJSONArray("list")
                    bean?.list = parseDataArr(array)
                }
            }
        }


        return bean
    }

    @Throws(NewCarParserException::class)
    private fun parseDataArr(array: JSONArray?): MutableList<NewCarHomeFeedItemBaseBean?>? {
        var mList: MutableList<NewCarHomeFeedItemBaseBean?>? = null

        array?.let {
            mList = ArrayList<NewCarHomeFeedItemBaseBean?>()
            for (i in 0 until array.length()) {
                val obj: JSONObject = array.optJSONObject(i)

                val itemType = obj.optString("itemtype")
                var baseBean = NewCarHomeFeedItemBaseBean().apply {
                    type = itemType
                }
                // When no parser matches the type, a bare base bean carrying only the type is
                // kept, so the list keeps the same length and order as the array; a null array
                // gives a null list.
                val parser =
                    NewCarHomeFeedParserMatcher.match(itemType)

                parser?.let {
                    baseBean = parser.parse(obj) as NewCarHomeFeedItemBaseBean
                }
                mList?.add(baseBean)
            }
        }

        return mList
    }
}
