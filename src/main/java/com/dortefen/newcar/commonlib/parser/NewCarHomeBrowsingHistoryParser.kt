/*
 * Maps an already parsed JSON object onto the browsing-history bean. The "list" array becomes
 * NewCarHomeBrowsingHistoryItemBean entries with action, pic, name and id, and "title" is copied
 * alongside.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrowsingHistoryBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrowsingHistoryItemBean
import org.json.JSONObject

class NewCarHomeBrowsingHistoryParser : NewCarBaseParser<NewCarHomeBrowsingHistoryBean>() {

    override fun parse(jsonObject: JSONObject?): NewCarHomeBrowsingHistoryBean {
        val newCarHomeBrowsingHistoryBean = NewCarHomeBrowsingHistoryBean()
        jsonObject?.run {
            // If "list" is absent, the bean's list is left untouched, but the title is still read
            // below.
            jsonObject.optJSONArray("list")?.run {
                val list = ArrayList<NewCarHomeBrowsingHistoryItemBean>()
                for (i in 0 until this.length()) {
                    val newCarHomeBrowsingHistoryItemBean = NewCarHomeBrowsingHistoryItemBean()
                    optJSONObject(i).let {
                        newCarHomeBrowsingHistoryItemBean.action = it.optString("action")
                        newCarHomeBrowsingHistoryItemBean.pic = it.optString("pic")
                        newCarHomeBrowsingHistoryItemBean.name = it.optString("name")
                        newCarHomeBrowsingHistoryItemBean.id = it.optString("id")
                    }
                    list.add(newCarHomeBrowsingHistoryItemBean)
                }
                newCarHomeBrowsingHistoryBean.list = list
            }
            newCarHomeBrowsingHistoryBean.title = jsonObject.optString("title")
            // This return leaves parse itself, not just the run block; the return below is reached
            // only for a null input object.
            return newCarHomeBrowsingHistoryBean
        }
        return newCarHomeBrowsingHistoryBean
    }
}
