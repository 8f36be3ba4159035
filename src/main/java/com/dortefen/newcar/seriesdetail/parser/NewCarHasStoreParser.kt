/*
 * Turns a JSON response string into SeriesHasStoreBean. It returns null for empty input or a
 * non-zero status. isStore is true only when the field equals 1, and param is built from the
 * nested "param" object when present.
 */
package com.dortefen.newcar.seriesdetail.parser

import android.text.TextUtils
import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.Param
import com.dortefen.newcar.seriesdetail.data.bean.SeriesHasStoreBean
import org.json.JSONObject

class NewCarHasStoreParser : NewCarBaseParser<SeriesHasStoreBean>() {
    override fun parse(value: String?): SeriesHasStoreBean? {
        if (TextUtils.isEmpty(value)) {
            return null
        }
        val dataBean = SeriesHasStoreBean()
        // JSONObject throws JSONException on malformed text; this method does not catch it.
        val rootObject = JSONObject(value)
        // optInt yields 0 when "status" is absent, so a response without it is treated as
        // successful.
        val status = rootObject.optInt("status")

        if (0 != status) {
            return null
        }
        dataBean.isStore = 1 == rootObject.optInt("isStore")
        dataBean.param = parseParam(rootObject.optJSONObject("param"))
        return dataBean
    }

    private fun parseParam(obj: JSONObject?): Param? {
        obj ?: return null
        val param = Param()

        param.businessId = (obj.optString("businessId"))
        param.lineId = (obj.optString("lineId"))

        return param
    }
}
