/*
 * Parses a recommendation-list response into a SeriesDetailMoreRecommendBean, reading nextpage and
 * delegating the list array to SeriesRecommendParser.getRecommendList. A bean is returned in every
 * case, even when parsing fails.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import android.util.Log
import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDetailMoreRecommendBean
import org.json.JSONArray
import org.json.JSONObject

class SeriesDetailMoreRecommendDataParser : NewCarBaseParser<SeriesDetailMoreRecommendBean>() {
    /**
     * 列表推荐接口
     *
     * @param value
     * @return
     */
    override fun parse(value: String?): SeriesDetailMoreRecommendBean? {
        val bean: SeriesDetailMoreRecommendBean = SeriesDetailMoreRecommendBean()
        try {
            val rootobject: JSONObject = JSONObject(value)
            rootobject.optInt("status", 1)
            val dataBean: JSONObject? = rootobject.optJSONObject("result")
            if (dataBean != null) {
                bean.nextpage = dataBean.optInt("nextpage", 0)
                val array: JSONArray? = dataBean.optJSONArray("list")
                if (array != null) {
                    val beans = SeriesRecommendParser.getRecommendList(array)
                    bean.list = beans
                }
            }
        } catch (e: Exception) {
            // The exception is only logged, so the caller gets whatever was filled before the
            // failure, e.g. nextpage set but list left at its default.
            Log.e("RecommendDataParser", e.message.orEmpty())
        }
        return bean
    }
}
