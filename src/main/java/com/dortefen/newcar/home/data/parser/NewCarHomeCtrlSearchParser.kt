/*
 * Unlike the popup and pull ad parsers, this one never returns null: an absent search object
 * yields a NewCarHomeSearchBean with default action and keyword values.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.NewCarHomeSearchBean
import org.json.JSONObject

class NewCarHomeCtrlSearchParser : NewCarBaseParser<NewCarHomeSearchBean>() {
    override fun parse(jsonObject: JSONObject?): NewCarHomeSearchBean {
        val result = NewCarHomeSearchBean()
        if (jsonObject != null) {
            result.action = jsonObject.optString("action")
            result.keyword = jsonObject.optString("keyword")
        }
        return result
    }
}
