/*
 * Copies the action, pic, title and size of a business ad from a JSON object into
 * NewCarHomeBusinessAdBean; a null object yields an empty bean.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarHomeBusinessAdBean
import org.json.JSONObject

class NewCarHomeBusinessADParser : NewCarBaseParser<NewCarHomeBusinessAdBean>() {

    override fun parse(value: JSONObject?): NewCarHomeBusinessAdBean {
        val newCarHomeBusinessAd = NewCarHomeBusinessAdBean()
        value?.run {
            newCarHomeBusinessAd.action = value.optString("action")
            newCarHomeBusinessAd.pic = value.optString("pic")
            newCarHomeBusinessAd.title = value.optString("title")
            // Width and height default to 355 and 80 when missing or not numeric, so the ad always
            // has a size to lay out with.
            newCarHomeBusinessAd.width = value.optDouble("width", 355.0)
            newCarHomeBusinessAd.height = value.optDouble("height", 80.0)
            return newCarHomeBusinessAd
        }
        return newCarHomeBusinessAd
    }
}
