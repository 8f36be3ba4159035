/*
 * Copies action and pic from the pull ad object into a NewCarHomePullAdBean; a null object gives
 * null, and a missing key gives an empty string through optString.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.NewCarHomePullAdBean
import org.json.JSONObject

class NewCarHomeCtrlPullAdParser : NewCarBaseParser<NewCarHomePullAdBean>() {
    override fun parse(jsonObject: JSONObject?): NewCarHomePullAdBean? {
        if (jsonObject != null) {
            val result = NewCarHomePullAdBean()
            result.action = jsonObject.optString("action")
            result.pic = jsonObject.optString("pic")
            return result
        } else {
            return null
        }
    }
}
