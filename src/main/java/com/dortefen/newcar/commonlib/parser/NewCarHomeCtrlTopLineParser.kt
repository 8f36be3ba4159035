/*
 * Converts a top-line JSON object into NewCarHomeTopLineBean. Each "list" entry becomes an item
 * with action, pic, name, tips and price, in array order. A null object or a missing list leaves
 * the bean's list at its default.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarHomeTopLineBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeTopLineItemBean
import org.json.JSONObject

class NewCarHomeCtrlTopLineParser : NewCarBaseParser<NewCarHomeTopLineBean>() {

    override fun parse(jsonObject: JSONObject?): NewCarHomeTopLineBean {
        val newCarHomeTopLineBean = NewCarHomeTopLineBean()
        jsonObject?.run {
            jsonObject.optJSONArray("list")?.run {
                val list = ArrayList<NewCarHomeTopLineItemBean>()
                for (i in 0 until this.length()) {
                    val newCarHomeTopLineItemBean = NewCarHomeTopLineItemBean()
                    // Each field falls back to an empty string when its key is missing.
                    optJSONObject(i).let {
                        newCarHomeTopLineItemBean.action = it.optString("action")
                        newCarHomeTopLineItemBean.pic = it.optString("pic")
                        newCarHomeTopLineItemBean.name = it.optString("name")
                        newCarHomeTopLineItemBean.tips = it.optString("tips")
                        newCarHomeTopLineItemBean.price = it.optString("price")
                    }
                    list.add(newCarHomeTopLineItemBean)
                }
                newCarHomeTopLineBean.list = list
            }
            // Returning here exits parse; the final return only serves a null input.
            return newCarHomeTopLineBean
        }
        return newCarHomeTopLineBean
    }
}
