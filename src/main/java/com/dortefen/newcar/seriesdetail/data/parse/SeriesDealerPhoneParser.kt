/*
 * Reads the phone number from result.phone of a JSON response into a SeriesTelBean. A null input
 * returns null, and a missing result object or phone key leaves phone as an empty string.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.SeriesTelBean

import org.json.JSONObject

    class SeriesDealerPhoneParser : NewCarBaseParser<SeriesTelBean>() {
        override fun parse(s: String?): SeriesTelBean? {
            if (s != null) {
                val json = JSONObject(s)
                val status = json.optInt("status")
                val result = json.optJSONObject("result")
                if (result != null) {
                    result.length()
                }
                val bean = SeriesTelBean()
                val array = arrayListOf<Any>()
                // The safe call and the elvis operator cover a missing result object, so phone is
                // never null.
                bean.phone = result?.optString("phone") ?: ""
                return bean
            }
            return null
        }
    }
