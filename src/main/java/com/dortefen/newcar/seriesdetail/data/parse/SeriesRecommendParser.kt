/*
 * Turns a recommendation response into a NewCarSeriesRecommendBean holding a title, a list of
 * Recommend entries and optional paging parameters. getRecommendList lives in the companion
 * object, so it can be called on a bare JSONArray without a parser instance. It maps each
 * recommendation object, together with its nested action data and tag list. parse checks the
 * response shape and adds paging data taken from the top-level moreParam object.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.feed.bean.DataContentInfo
import com.dortefen.newcar.commonlib.feed.bean.MoreParam
import com.dortefen.newcar.commonlib.feed.bean.NewCarSeriesRecommendBean
import com.dortefen.newcar.commonlib.feed.bean.Recommend
import com.dortefen.newcar.commonlib.feed.bean.Tag
import org.json.JSONArray
import org.json.JSONObject

class SeriesRecommendParser : NewCarBaseParser<NewCarSeriesRecommendBean?>() {
    companion object {
        /**
         * Entries that are not JSON objects are skipped, so the result can be shorter than the
         * array.
         */
        fun getRecommendList(recommendArray: JSONArray): List<Recommend> {
            val list: MutableList<Recommend> = ArrayList()
            for (i in 0 until recommendArray.length()) {
                val recommendObj = recommendArray.optJSONObject(i)
                if (recommendObj != null) {
                    val recommend: Recommend = Recommend()
                    recommend.type = recommendObj.optString("type")
                    recommend.line_id = recommendObj.optString("line_id")
                    recommend.title = recommendObj.optString("title")
                    recommend.level = recommendObj.optString("level")
                    recommend.nation = recommendObj.optString("nation")
                    recommend.buytime = recommendObj.optString("buytime")
                    recommend.rundistance = recommendObj.optString("rundistance")
                    recommend.low_price = recommendObj.optString("low_price")
                    recommend.show_price = recommendObj.optString("show_price")
                    recommend.pic_Url = recommendObj.optString("pic_Url")
                    recommend.itemtype = recommendObj.optString("itemtype")
                    // A recommendation with no isAd key counts as an ad, because the fallback is
                    // true.
                    recommend.isAd = recommendObj.optBoolean("isAd", true)

                    // A DataContentInfo is attached even when "data" is missing, so recommend.data
                    // is never null here. Without data, its index is left at the class default
                    // rather than the -1 fallback used below.
                    val dataObj = DataContentInfo()
                    val data = recommendObj.optJSONObject("data")
                    if (data != null) {
                        dataObj.action = data.optString("action")
                        dataObj.img = data.optString("img")
                        dataObj.logaction = data.optString("logaction")
                        dataObj.index = data.optInt("index", -1)
                    }
                    recommend.data = dataObj

                    val tagArray = recommendObj.optJSONArray("tag")
                    val tags: MutableList<Tag> = ArrayList<Tag>()
                    if (tagArray != null) {
                        for (j in 0 until tagArray.length()) {
                            val tagData = Tag()
                            val tag = tagArray.optJSONObject(j)
                            // A tag entry that is not an object still adds an empty Tag, so the
                            // tags list always has the same length as the JSON tag array.
                            if (tag != null) {
                                tagData.text = tag.optString("text")
                                tagData.icon = tag.optString("icon")
                            }
                            tags.add(tagData)
                        }
                    }
                    recommend.tag = tags

                    recommend.action = recommendObj.optString("action")
                    list.add(recommend)
                }
            }
            return list
        }
    }

    /**
     * Returns null unless the input has a "data" object containing a "list" array. An empty array
     * still produces a bean with an empty list.
     */
    override fun parse(jsonObject: JSONObject?): NewCarSeriesRecommendBean? {
        if (jsonObject != null) {
            val data: JSONObject? = jsonObject.optJSONObject("data")
            // moreParam is read as a sibling of "data" at the top level, not from inside "data".
            val moreParam: JSONObject? = jsonObject.optJSONObject("moreParam")
            if (data != null) {
                val recommendArray: JSONArray? = data.optJSONArray("list")
                if (recommendArray != null) {
                    val recommendBean: NewCarSeriesRecommendBean = NewCarSeriesRecommendBean()
                    recommendBean.title = data.optString("title")
                    recommendBean.list = getRecommendList(recommendArray)
                    // Without moreParam, the bean's moreParam is left unset. With it, missing page
                    // and line_id become 0 and a missing no_line_id becomes an empty string.
                    if (moreParam != null) {
                        val jsonParam = MoreParam()
                        jsonParam.page = moreParam.optInt("page", 0)
                        jsonParam.line_id = moreParam.optInt("line_id", 0)
                        jsonParam.no_line_id = moreParam.optString("no_line_id", "")
                        recommendBean.moreParam = jsonParam
                    }
                    return recommendBean
                }
            }
        }
        return null
    }
}
