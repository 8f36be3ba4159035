/*
 * Parses the app update check reply into an AppUpdateBean, mapping the nested result object field
 * by field into an AppUpdateResultBean.
 */
package com.dortefen.carclient.data

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.bean.AppUpdateBean
import com.dortefen.newcar.bean.AppUpdateResultBean
import org.json.JSONObject

class NewCarCheckUpdateParser : NewCarBaseParser<AppUpdateBean?>() {
    /**
     * A null input still returns a fresh bean with default fields, so this method never hands back
     * null itself.
     */
    override fun parse(input: String?): AppUpdateBean? {
        val bean = AppUpdateBean()
        if (input != null) {
            val jsonObject = JSONObject(input)
            bean.status = jsonObject.optInt("status")
            bean.setMsg(jsonObject.optString("msg"))
            bean.setResult(parseResult(jsonObject.optJSONObject("result")))
        }
        return bean
    }

    /**
     * Returns null when the reply has no result object; each field is read with optString, so a
     * missing key becomes an empty string.
     */
    private fun parseResult(jsonObject: JSONObject?): AppUpdateResultBean? {
        if (jsonObject != null) {
            val result = AppUpdateResultBean()
            result.channel_id = jsonObject.optString("channel_id")
            result.download_url = jsonObject.optString("download_url")
            result.is_necessary = jsonObject.optString("is_necessary")
            result.log = jsonObject.optString("log")
            result.size = jsonObject.optString("size")
            result.version = jsonObject.optString("version")
            return result
        }
        return null
    }
}
