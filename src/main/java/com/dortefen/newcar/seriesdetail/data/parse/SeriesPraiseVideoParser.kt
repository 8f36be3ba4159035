/*
 * Copies one video item's fields onto a SeriesVideoBean, reading them straight from the object
 * passed in, and returns null only for a null input. Each text field uses optString, so absent
 * keys become empty strings. When the "src" array is present, it becomes a list of
 * NewCarDetailVideoModel entries, one per element in array order, and each entry holds that
 * element's src and type.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarDetailVideoModel
import com.dortefen.newcar.commonlib.feed.bean.SeriesVideoBean
import org.json.JSONObject

class SeriesPraiseVideoParser : NewCarBaseParser<SeriesVideoBean?>() {

    override fun parse(jsonObject: JSONObject?): SeriesVideoBean? {
        if (jsonObject != null) {
            val bean = SeriesVideoBean()
            bean.itemType = jsonObject.optString("itemType")
            bean.logPageType = jsonObject.optString("logPageType")
            bean.docType = jsonObject.optString("docType")
            bean.infoId = jsonObject.optString("infoId")
            bean.infoType = jsonObject.optString("infoType")
            bean.pic = jsonObject.optString("pic")
            bean.videoPic = jsonObject.optString("videoPic")
            bean.title = jsonObject.optString("title")
            bean.playNum = jsonObject.optString("playNum")
            bean.playBtn = jsonObject.optString("playBtn")
            bean.reason = jsonObject.optString("reason")
            bean.videoLen = jsonObject.optString("videoLen")

            // bean.src is set only when "src" exists and is a non-empty array. A missing key, a
            // non-array value or an empty array leaves the bean's own default in place.
            if (jsonObject.has("src")) {
                val itemArray = jsonObject.optJSONArray("src")
                if (itemArray != null && itemArray.length() > 0) {
                    val srcList = ArrayList<NewCarDetailVideoModel>()
                    for (i in 0 until itemArray.length()) {
                        val itemObj = itemArray.optJSONObject(i)
                        val item = NewCarDetailVideoModel().apply {
                            src = itemObj.optString("src")
                            type = itemObj.optString("type")
                        }
                        srcList.add(item)
                    }
                    bean.src = srcList
                }
            }
            return bean
        }
        return null
    }
}
