/*
 * Maps one document-style feed entry onto a NewCarHomeFeedDocBean, copying its strings, the ad
 * flag and the small-picture list. A null object still returns a new, empty bean, so the result is
 * never null.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedDocBean
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedItemBaseBean

import org.json.JSONObject

class NewCarHomeFeedDoc1Parser : NewCarBaseParser<NewCarHomeFeedItemBaseBean>() {
    override fun parse(json: JSONObject?): NewCarHomeFeedItemBaseBean {
        val item = NewCarHomeFeedDocBean()
        if (json != null) {
            item.cate = json.optString("cate")
            item.pubDay = json.optString("pubDay")
            item.title = json.optString("title")
            item.action = json.optString("action")
            item.pic = json.optString("pic")
            // The item type comes from the "itemtype" key, and isAd defaults to 0 when absent.
            item.type = json.optString("itemtype")
            item.ad = json.optInt("isAd")
            var tagsArr = json.optJSONArray("litPic")
            // litPic is assigned only for a non-empty array; otherwise it keeps the bean's
            // default.
            if (tagsArr != null && tagsArr.length() > 0) {
                val list: MutableList<String> = ArrayList()
                for (i in 0 until tagsArr!!.length()) {
                    val tagStr = tagsArr.optString(i)
                    list.add(tagStr)
                }
                item.litPic = list
            }
            return item
        } else {
            return item
        }
    }
}
