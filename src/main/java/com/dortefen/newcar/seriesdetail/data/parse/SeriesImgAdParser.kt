/*
 * Reads the single data object of an already parsed JSON object into one ImgAdBean, returning null
 * when the input or data is missing.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.ImgAdBean
import org.json.JSONObject

class SeriesImgAdParser : NewCarBaseParser<ImgAdBean?>(){

    override fun parse(jsonObject: JSONObject?): ImgAdBean? {
        jsonObject?.run {
            val dataObj = jsonObject.optJSONObject("data")
            if(dataObj != null){
                val bean = ImgAdBean()
                bean.title = dataObj.optString("title")
                bean.img = dataObj.optString("img")
                bean.action = dataObj.optString("action")
                bean.logaction = dataObj.optString("logaction")
                bean.index = dataObj.optString("index")
                // isAd falls back to true when the key is absent or cannot be read as a boolean.
                bean.isAd = dataObj.optBoolean("isAd",true)
                return bean
            }
        }
        return null
    }

}
