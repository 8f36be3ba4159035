/*
 * Parses a raw JSON string rather than a JSONObject into a select-car bean. It holds the status,
 * the message, and the count, action and button text from the "result" object. A null string
 * returns an empty bean.
 */
package com.dortefen.newcar.commonlib.feed.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.feed.bean.NewCarSelectCarBean
import org.json.JSONObject

class NewCarSelectCarParser :NewCarBaseParser<NewCarSelectCarBean>(){
    override fun parse(value: String?): NewCarSelectCarBean {
        var mCarSelectBean = NewCarSelectCarBean()
        value?.let {
            // Malformed text makes this constructor throw a JSONException, which propagates to the
            // caller.
            var obj = JSONObject(it)
            mCarSelectBean.status = obj.optInt("status")
            mCarSelectBean.msg = obj.optString("msg")
            val resultObj = obj.optJSONObject("result")
            resultObj?.let {
                mCarSelectBean.apply {
                    count = it.optInt("count")
                    action = it.optString("action")
                    btnText = it.optString("btnText")
                }
            }
        }
        return mCarSelectBean
    }
}
