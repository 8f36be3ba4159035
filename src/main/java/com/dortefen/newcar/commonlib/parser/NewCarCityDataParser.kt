/*
 * Turns a city-list JSON string into a CityResultBean grouped by letter. parse copies status and
 * msg onto the bean. Only when status is 0 does it hand the "result" array to parseDataArr, which
 * builds one CityListBean per group and calls parseCityItem for each group's "cityList". A null
 * input string returns an empty bean with nothing set.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.CityBean
import com.dortefen.newcar.commonlib.bean.CityListBean
import com.dortefen.newcar.commonlib.bean.CityResultBean
import org.json.JSONArray
import org.json.JSONObject

class NewCarCityDataParser : NewCarBaseParser<CityResultBean>() {

    override fun parse(jsonString: String?): CityResultBean {
        val cityResultBean = CityResultBean()
        jsonString?.run {
            val jsonObject = JSONObject(jsonString)
            // optInt yields 0 when "status" is absent, so a response without a status is treated
            // like a success and its result is parsed.
            val status = jsonObject.optInt("status")
            val msg = jsonObject.optString("msg")
            cityResultBean.msg = msg
            cityResultBean.status = status
            if (status == 0) {
                cityResultBean.result = parseDataArr(jsonObject.optJSONArray("result"))
            }
        }
        return cityResultBean
    }

    /**
     * Returns null when the array is absent and an empty list when it has no entries; groups keep
     * their array order.
     */
    private fun parseDataArr(jsonArray: JSONArray?): ArrayList<CityListBean>? {
        return jsonArray?.run {
            val result = ArrayList<CityListBean>()
            for (i in 0 until length()) {
                val jsonObject = optJSONObject(i)
                val bean = CityListBean()
                bean.zimu = jsonObject.optString("zimu")
                bean.cityList = parseCityItem(jsonObject.optJSONArray("cityList"))
                result.add(bean)
            }
            result
        }
    }

    private fun parseCityItem(jsonArray: JSONArray?): List<CityBean>? {
        return jsonArray?.run {
            val result = ArrayList<CityBean>()
            for (i in 0 until length()) {
                val jsonObject = optJSONObject(i)
                val bean = CityBean()
                // Each field falls back to an empty string when its key is missing.
                bean.ccId = jsonObject.optString("ccId")
                bean.city = jsonObject.optString("city")
                bean.cityId = jsonObject.optString("cityId")
                bean.name = jsonObject.optString("name")
                result.add(bean)
            }
            result
        }
    }
}
