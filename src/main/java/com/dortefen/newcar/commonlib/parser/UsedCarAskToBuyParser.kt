/*
 * Parses the used-car ask-to-buy response text into UsedCarAskBuyBean's msg, result flag and
 * status. A null string returns an empty bean. Missing keys give an empty string, false and 0 from
 * optString, optBoolean and optInt.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.UsedCarAskBuyBean
import org.json.JSONObject

class UsedCarAskToBuyParser : NewCarBaseParser<UsedCarAskBuyBean>(){

    override fun parse(value: String?): UsedCarAskBuyBean {
        val usedCarAskBuyBean = UsedCarAskBuyBean()
        if (value!= null){
            val jsonObject =JSONObject(value)
            usedCarAskBuyBean.msg = jsonObject.optString("msg")
            usedCarAskBuyBean.result = jsonObject.optBoolean("result")
            usedCarAskBuyBean.status = jsonObject.optInt("status")
        }
        return usedCarAskBuyBean
    }
}
