/*
 * Parses raw response text: the "result" value is read as a string, and optString turns a nested
 * object back into JSON text. Gson then maps that text onto SeriesPkResponseBean.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.google.gson.Gson
import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.SeriesPkResponseBean
import org.json.JSONObject

open class SeriesPkResponseParser : NewCarBaseParser<SeriesPkResponseBean>() {

    override fun parse(value: String?): SeriesPkResponseBean {
        val resultJson = JSONObject(value).optString("result")
        return Gson().fromJson<SeriesPkResponseBean>(resultJson, SeriesPkResponseBean::class.java)
    }
}
