/*
 * Maps a brand ad JSON object into a SeriesBrandADBean that holds its itemtype and a
 * BrandADInfoBean read from the nested "data" object.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.BrandADInfoBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandADBean

import org.json.JSONObject

/**
 * 品牌车源广告栏数据解析
 */
class SeriesBrandADParser : NewCarBaseParser<SeriesBrandADBean>() {

    /**
     * Null input gives null; a missing "data" is swapped for an empty object, so data is still set
     * but holds empty strings, and "index" is kept as a string.
     */
    override fun parse(obj: JSONObject?): SeriesBrandADBean? {
        var result: SeriesBrandADBean? = null
        if (obj != null) {
            result = SeriesBrandADBean()
            result.itemtype = obj.optString("itemtype")

            val dataObj = obj.optJSONObject("data") ?: JSONObject()
            val adInfo = BrandADInfoBean()
            adInfo.title = dataObj.optString("title")
            adInfo.img = dataObj.optString("img")
            adInfo.action = dataObj.optString("action")
            adInfo.index = dataObj.optString("index")

            result.data = adInfo
        }
        return result
    }

}
