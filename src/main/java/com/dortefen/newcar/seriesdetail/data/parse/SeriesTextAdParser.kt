/*
 * Turns the response's "data" array into a TextAdBean holding one TextAdItemBean per entry, with
 * action, icon, text and index copied as strings. Any non-null input yields a bean.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.TextAdBean
import com.dortefen.newcar.seriesdetail.data.bean.TextAdItemBean
import org.json.JSONObject

class SeriesTextAdParser: NewCarBaseParser<TextAdBean>() {
    override fun parse(jsonObject: JSONObject?): TextAdBean? {
        if (jsonObject != null) {
            val jOArrUserEvalLabel = jsonObject.optJSONArray("data")
            val textAdBean = TextAdBean()
            val textAdItemList = ArrayList<TextAdItemBean>()
            // A missing "data" array gives a loop count of 0, so the bean gets an empty list
            // rather than null.
            for (i in 0 until (jOArrUserEvalLabel?.length() ?: 0)) {
                val textAdItemBean = TextAdItemBean()
                val objUserEvalLabel = jOArrUserEvalLabel.optJSONObject(i)
                textAdItemBean.action = objUserEvalLabel.optString("action")
                textAdItemBean.icon = objUserEvalLabel.optString("icon")
                textAdItemBean.text = objUserEvalLabel.optString("text")
                textAdItemBean.index = objUserEvalLabel.optString("index")
                textAdItemList.add(textAdItemBean)
            }
            textAdBean.data = textAdItemList
            return textAdBean
        }

        return null
    }
}
