/*
 * Copies the popup object's fields into a NewCarHomePopUphBean, returning null when the object is
 * absent so the caller can tell there is no popup. The title is read from the keyword key, and
 * cool comes from optInt, so a missing cool value becomes 0.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.NewCarHomePopUphBean
import org.json.JSONObject

class NewCarHomeCtrlPopUpParser : NewCarBaseParser<NewCarHomePopUphBean>() {
    override fun parse(jsonObject: JSONObject?): NewCarHomePopUphBean? {
        if (jsonObject != null) {
            val result = NewCarHomePopUphBean()
            result.jumpAction = jsonObject.optString("jumpAction")
            result.title = jsonObject.optString("keyword")
            result.pic = jsonObject.optString("pic")
            result.cool = jsonObject.optInt("cool")
            return result
        } else {
            return null
        }
    }
}
