/*
 * Reads the data array of an already parsed JSON object into a GuideAreaBean whose data list gets
 * one ImgAdBean per entry, carrying title, img, action and logaction.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.GuideAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.ImgAdBean
import org.json.JSONObject

class SeriesGuideAreaParser : NewCarBaseParser<GuideAreaBean?>(){

    override fun parse(jsonObject: JSONObject?): GuideAreaBean? {
        jsonObject?.run {
            val array = jsonObject.optJSONArray("data")
            // An empty array still returns a bean with no items; only null input or a missing data
            // array returns null.
            if(array != null){
                val bean = GuideAreaBean()
                for (i in 0 until array.length()){
                    val itemObj = array.optJSONObject(i)
                    val item = ImgAdBean()
                    item.title = itemObj.optString("title")
                    item.img = itemObj.optString("img")
                    item.action = itemObj.optString("action")
                    item.logaction = itemObj.optString("logaction")
                    // Items are appended, in array order, to the list GuideAreaBean already holds.
                    bean.data.add(item)
                }
                return bean
            }
        }
        return null
    }

}
