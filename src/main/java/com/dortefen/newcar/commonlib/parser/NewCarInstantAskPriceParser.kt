/*
 * Parses the instant price-inquiry response text into NewCarInstantAskBean: message into msg,
 * status, and the action inside result.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarInstantAskBean
import org.json.JSONObject

class NewCarInstantAskPriceParser : NewCarBaseParser<NewCarInstantAskBean>() {

    /**
     * A null string returns an empty bean. Otherwise result is always set, with an empty ResultDTO
     * when the result object is missing. Malformed text makes JSONObject throw JSONException.
     */
    override fun parse(str: String?): NewCarInstantAskBean {
        val instantAskBean = NewCarInstantAskBean()
        if (null != str) {
            val jsonObject: JSONObject = JSONObject(str)
            instantAskBean.msg = jsonObject.optString("message")
            instantAskBean.status = jsonObject.optInt("status")
            val result = jsonObject.optJSONObject("result")
            val resultDTO: NewCarInstantAskBean.ResultDTO = NewCarInstantAskBean.ResultDTO()
            if (null != result) {
                resultDTO.action = result.optString("action")
            }
            instantAskBean.result = resultDTO
        }

        return instantAskBean
    }
}
