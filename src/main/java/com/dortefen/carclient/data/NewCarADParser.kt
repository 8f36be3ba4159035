/*
 * Turns the launch-ad JSON reply into a LauchBean, copying status, msg and the result field as a
 * raw string; a null input yields an empty bean rather than null.
 */
package com.dortefen.carclient.data

import com.dortefen.carclient.data.bean.LauchBean
import com.dortefen.newcar.base.parser.NewCarBaseParser
import org.json.JSONObject

/**
 * app启动广告数据  服务器返回json解析类
 */
class NewCarADParser : NewCarBaseParser<LauchBean>() {
    override fun parse(input: String?): LauchBean {
        val lauchBean = LauchBean()
        if (input != null) {
            val jsonObject = JSONObject(input)
            lauchBean.status = jsonObject.optInt("status")
            lauchBean.msg = jsonObject.optString("msg")
            val result = jsonObject.optString("result")
            if (result != null) lauchBean.result = result
        }

        return lauchBean
    }
}
