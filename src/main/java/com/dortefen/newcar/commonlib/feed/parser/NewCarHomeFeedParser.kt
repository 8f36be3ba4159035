/*
 * Turns a home feed response string into a feed bean. It first reads the top-level msg and status,
 * then a result object with paging fields, a list of feed items and an optional map of control
 * items. Each dataArr entry is dispatched by its itemtype through NewCarHomeFeedParserMatcher. The
 * commonList entries go through NewCarHomeCtrlParserMatcher instead. Both helpers return null when
 * their array is absent.
 */
package com.dortefen.newcar.commonlib.feed.parser

import android.text.TextUtils
import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.base.parser.NewCarParserException
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedResultBean
import com.dortefen.newcar.commonlib.parser.NewCarHomeCtrlParserMatcher
import org.json.JSONArray
import org.json.JSONObject

/**
 * Homefeed!!
 */
class NewCarHomeFeedParser : NewCarBaseParser<NewCarHomeFeedBean>() {
/**
 * A null string returns an empty bean. Malformed text makes the JSONObject constructor throw
 * JSONException, which this method does not catch.
 */
@Throws(NewCarParserException::class)
    override fun parse(str : String?): NewCarHomeFeedBean {

        val bean = NewCarHomeFeedBean()
        if (str != null) {

            val obj = JSONObject(str)

                bean.msg = obj.optString("msg")
                bean.status = obj.optInt("status")

                val result: JSONObject? = obj.optJSONObject("result")
                val resultBean = NewCarHomeFeedResultBean()
            resultBean.abId = result?.optString("abId")

                // When result is missing, bean.result keeps its default and the result bean built
                // above is discarded.
                if (result != null) {
                    resultBean.tid = result.optInt("tid")
                    resultBean.nextPage = result.optInt("nextPage")

                    resultBean.dataArr = parseDataArr(result.optJSONArray("dataArr"))

                    // commonList keeps its default when the key is absent; a present value that is
                    // not an array sets it to null.
                    if (result.has("commonList")) {

                        resultBean.commonList = parseCommonList(result.optJSONArray("commonList"))
                    }

                    bean.result = resultBean
                }


                    return bean



        }
        return bean

    }

    /**
     * The map is keyed by itemtype, so a later entry of the same type replaces the earlier value
     * and keeps the position of the first one. Entries that are not objects, have an empty
     * itemtype or match no parser are skipped, so the map can be empty.
     */
    private fun parseCommonList(commonListArr: JSONArray?): LinkedHashMap<String, Any>? {
        commonListArr?.let {
            val commonListBeans = linkedMapOf<String, Any>()
            val dataLen = it.length()
            for (i in 0 until dataLen) {
                val dataObj = it.optJSONObject(i)
                dataObj?.let {
                    val type = dataObj.optString("itemtype")
                    if (!TextUtils.isEmpty(type)) {
                        val parser = NewCarHomeCtrlParserMatcher.match(type)
                        parser?.let {
                            val commonListBean = parser.parse(dataObj)
                            commonListBeans[type] = commonListBean
                        }
                    }
                }
            }
            return commonListBeans
        }
        return null
    }

    /**
     * Each object entry yields exactly one item; entries that are not objects are skipped. Types without a
     * parser become a bare base bean carrying only the type.
     */
    private fun parseDataArr(jsonArray: JSONArray?): MutableList<NewCarHomeFeedItemBaseBean>? {
        jsonArray?.let {
            val homeFeedItemBeans = mutableListOf<NewCarHomeFeedItemBaseBean>()
            val dataLen = it.length()
            for (i in 0 until dataLen) {
                // A JSON null or a primitive entry is skipped here, before any bean is created.
                val dataObj = it.optJSONObject(i) ?: continue
                val type = dataObj.optString("itemtype")
                var homeFeedItemBean = NewCarHomeFeedItemBaseBean()
                homeFeedItemBean.type = type
                val parser = NewCarHomeFeedParserMatcher.match(type)
                parser?.let {
                    // If the parser returns null, the bare bean with only its type set is kept.
                    homeFeedItemBean = parser.parse(dataObj) ?: homeFeedItemBean
                }
                homeFeedItemBeans.add(homeFeedItemBean)
            }
            return homeFeedItemBeans
        }
        return null
    }
}
