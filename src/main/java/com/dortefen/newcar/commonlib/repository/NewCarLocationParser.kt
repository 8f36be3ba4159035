/*
 * Turns a location response string into a CityBean by copying four string fields from its result
 * object.
 */
package com.dortefen.newcar.commonlib.repository

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.CityBean
import org.json.JSONObject

class NewCarLocationParser : NewCarBaseParser<CityBean>() {
    override fun parse(str: String?): CityBean? {
        val cityBean = CityBean()
        // A null input skips parsing and returns an empty CityBean rather than null.
        if (str != null) {
            val json = JSONObject(str)
            val status = json.optInt("status")
            // Any non-zero status yields null, so the result is null for a rejected response but
            // never for a null input.
            if (status != 0) {
                return null
            }
            val result = json.optJSONObject("result")
            // optString gives an empty string for a missing key, so absent fields end up empty
            // rather than null.
            val ccId = result.optString("ccId")
            cityBean.ccId = ccId
            val city = result.optString("city")
            cityBean.city = city
            val cityId = result.optString("cityId")
            cityBean.cityId = cityId
            val name = result.optString("name")
            cityBean.name = name
        }
        return cityBean
    }
}
