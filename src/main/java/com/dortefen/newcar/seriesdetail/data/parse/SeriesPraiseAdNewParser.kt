/*
 * Maps one ad item onto a SeriesAdNewBean, reading the object passed in directly rather than
 * through a "data" wrapper. It adds an optional end-of-play float, and that float may carry a
 * button. A null input returns null; any other input returns a bean.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.feed.bean.SeriesAdNewBean
import com.dortefen.newcar.home.data.bean.PlayEndFloat
import com.dortefen.newcar.home.data.bean.SuggestSlideMoreBtn
import org.json.JSONObject

class SeriesPraiseAdNewParser : NewCarBaseParser<SeriesAdNewBean?>() {

    override fun parse(jsonObject: JSONObject?): SeriesAdNewBean? {
        var suggestSlideMoreBtn: SuggestSlideMoreBtn? = null
        var playEndFloat: PlayEndFloat? = null
        var bean: SeriesAdNewBean? = null
        if (jsonObject != null) {
            bean = SeriesAdNewBean()
            bean.type = jsonObject.optString("itemtype")
            bean.adType = jsonObject.optString("adType")
            bean.image = jsonObject.optString("pic")
            bean.video = jsonObject.optString("video")
            bean.title = jsonObject.optString("title")
            bean.action = jsonObject.optString("action")
            // Absent sizes default to 670.0 by 377.0, so an item with neither key yields those two
            // values.
            bean.width = jsonObject.optDouble("width", 670.0)
            bean.height = jsonObject.optDouble("height", 377.0)

            val playFloatObj = jsonObject.optJSONObject("playEndFloat")
            if (playFloatObj != null) {
                playEndFloat = PlayEndFloat()
                playEndFloat.title = playFloatObj.optString("title")

                val btnObj = playFloatObj.optJSONObject("btn")
                if (btnObj != null) {
                    suggestSlideMoreBtn = SuggestSlideMoreBtn()
                    suggestSlideMoreBtn.text = btnObj.optString("text")
                    suggestSlideMoreBtn.action = btnObj.optString("action")
                }
                // btn is assigned even when "btn" is absent, so a float that has only a title gets
                // a null button.
                playEndFloat.btn = suggestSlideMoreBtn
            }
            bean.playEndFloat = playEndFloat
            // Only a value that reads as 1 marks the item as an ad; 0, 2 or a missing key all give
            // false.
            bean.isAd = jsonObject.optInt("isAd", 0) == 1
        }
        return bean
    }
}
