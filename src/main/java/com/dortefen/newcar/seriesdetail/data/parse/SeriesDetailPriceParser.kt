/*
 * Converts a price-card response string into a SeriesProductPriceBean with type, title, city and
 * two item lists. parse returns null for null input, a non-zero status or a missing result.
 * Otherwise it builds the city info inline and sends both the timeline and questions arrays
 * through the same parseArray, so both lists hold SeriesProductCardQuestionBean items.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.SeriesCityInfo
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardQuestionBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductPriceBean
import org.json.JSONArray
import org.json.JSONObject

class SeriesDetailPriceParser : NewCarBaseParser<SeriesProductPriceBean>() {
    override fun parse(value: String?): SeriesProductPriceBean? {
        if (value == null) return null
        val rootObject = JSONObject(value)
        // A missing status reads as 0 via optInt and passes the check below.
        val status = rootObject.optInt("status")
        val bean: SeriesProductPriceBean?

        if (status != 0) {

            // 数据错误返回 null
            return null
        }
        val dataBean = rootObject.optJSONObject("result")

        if(dataBean != null ){
            bean = SeriesProductPriceBean()
            bean.type = dataBean.optString("type")
            bean.title = dataBean.optString("title")
            val cityInfo = SeriesCityInfo()
            // The city object is looked up once per field; when it is absent each field falls back
            // to an empty string, so cityInfo is still assigned.
            cityInfo.ccId = dataBean.optJSONObject("city")?.optString("ccId") ?: ""
            cityInfo.cityId = dataBean.optJSONObject("city")?.optString("cityId") ?: ""
            cityInfo.cityName = dataBean.optJSONObject("city")?.optString("cityName") ?: ""
            bean.cityInfo = cityInfo
            bean.timeBean = parseArray(dataBean.optJSONArray("timeline"))
            bean.questions = parseArray(dataBean.optJSONArray("questions"))
        }else{

            // 数据错误返回 null
            return null
        }

        return bean
    }

    /**
     * Returns an empty list when the array is missing, so timeBean and questions are set after a
     * successful parse; index is kept as a string.
     */
    private fun parseArray(itemArrayObj: JSONArray?): List<SeriesProductCardQuestionBean> {
        val items: MutableList<SeriesProductCardQuestionBean> = ArrayList()
        if (itemArrayObj != null) {
            val length: Int = itemArrayObj.length()
            for (i in 0 until length) {
                val questionBean = SeriesProductCardQuestionBean()
                val jsonObject: JSONObject = itemArrayObj.optJSONObject(i)
                questionBean.icon = jsonObject.optString("icon")
                questionBean.title = jsonObject.optString("title")
                questionBean.action = jsonObject.optString("action")
                questionBean.index = jsonObject.optString("index")
                items.add(questionBean)
            }
        }
        return items
    }
}
