/*
 * Maps one feed JSON object into a doc bean, and the matcher uses it for the doc1, doc3 and tabAd
 * types. Flat fields are copied with optString and optInt, so a missing key becomes an empty
 * string or 0. The nested about object and the src and litPic arrays are read only when they are
 * present, and the arrays only when they are non-empty. A null input returns a bean that keeps its
 * defaults.
 */
package com.dortefen.newcar.commonlib.feed.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarDetailVideoModel
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedDocBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHomeFeedItemBaseBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 文章解析类
 */
class NewCarHomeFeedDoc1Parser : NewCarBaseParser<NewCarHomeFeedItemBaseBean>() {
    override fun parse(json : JSONObject?): NewCarHomeFeedItemBaseBean {
        val bean = NewCarHomeFeedDocBean()
        if (json != null) {
            bean.cate = json.optString("cate")
            bean.pubDay = json.optString("pubDay")
            bean.title = json.optString("title")
            bean.action = json.optString("action")
            bean.index = json.optString("index")
            bean.pic = json.optString("pic")
            // The item type is read from the itemtype key, not from a key named type.
            bean.type = json.optString("itemtype")
            // optInt gives 0 when the key is missing or its value can't be converted, so isAd and
            // isLike read as 0 by default.
            bean.isAd = json.optInt("isAd")
            bean.isLike = json.optInt("isLike")
            bean.playNum = json.optString("playNum")
            bean.likeNum = json.optString("likeNum")
            bean.docType = json.optString("docType")
            bean.infoId = json.optString("infoId")
            bean.infoType = json.optString("infoType")
            bean.logPageType = json.optString("logPageType")
            bean.subClass = json.optString("subClass")
            bean.playBtn = json.optString("playBtn")
            bean.reason = json.optString("reason")
            // Width and height are kept as strings, so a numeric value such as 670 is stored as
            // the text "670".
            bean.width = json.optString("width")
            bean.height = json.optString("height")

            // The about fields keep their defaults when the key is absent or its value is not an
            // object.
            if (json.has("about")) {

                val aboutObj = json.optJSONObject("about")
                if (aboutObj != null) {
                    bean.aboutTitle = aboutObj.optString("title")
                    bean.aboutAction = aboutObj.optString("action")
                    bean.aboutLineId = aboutObj.optString("lineId")
                }
            }

            if (json.has("src")) {
                val videoArr: JSONArray? = json.optJSONArray("src")
                // An absent or empty src array leaves bean.src untouched.
                if (videoArr != null && videoArr.length() > 0) {
                    val videos = arrayListOf<NewCarDetailVideoModel>()
                    for (i in 0 until videoArr.length()) {
                        // Entries that are not objects are skipped, so a two-entry array holding
                        // one object and one number yields a single video model.
                        val item: JSONObject = videoArr.optJSONObject(i) ?: continue
                        val videoItem = NewCarDetailVideoModel()
                        videoItem.src = item.optString("src")
                        videoItem.type = item.optString("type")
                        videos.add(videoItem)
                    }

                    // The list replaces bean.src even when every entry was skipped and the list is
                    // empty.
                    bean.src = videos
                }
            }

            // No has() check is needed here because optJSONArray returns null for a missing key.
            val litPicArr: JSONArray? = json.optJSONArray("litPic")
            if (litPicArr != null && litPicArr.length() > 0) {
                val litPic = arrayListOf<String>()
                for (i in 0 until litPicArr.length()) {
                    // Each position adds one string, so litPic keeps the array's length and order.
                    val item: String = litPicArr.optString(i)
                    litPic.add(item)
                }

                bean.litPic = litPic
            }



        }
        return bean
    }
}
