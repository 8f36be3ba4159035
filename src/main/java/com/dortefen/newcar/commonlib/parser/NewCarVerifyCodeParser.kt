/*
 * Parses the verification-code response text into NewCarVerifyCodeBean's message and status. A
 * null string returns an empty bean, and a missing status reads as 0 through optInt.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarVerifyCodeBean
import org.json.JSONObject

class NewCarVerifyCodeParser : NewCarBaseParser<NewCarVerifyCodeBean>() {

    override fun parse(str: String?): NewCarVerifyCodeBean {
        val codeBean: NewCarVerifyCodeBean = NewCarVerifyCodeBean()
        if (null != str) {
            val jsonObject: JSONObject = JSONObject(str)
            codeBean.message = jsonObject.optString("message")
            codeBean.status = jsonObject.optInt("status")
        }
        return codeBean
    }
}
