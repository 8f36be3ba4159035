/*
 * Parses the city list response into a CityResultBean. When the string is present, status and msg
 * are always copied, but the result array is read only when status is 0. Each array entry becomes
 * a CityListBean holding its zimu value and a list of CityBean built by parseCityItem.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.CityBean
import com.dortefen.newcar.commonlib.bean.CityListBean
import com.dortefen.newcar.commonlib.bean.CityResultBean
import org.json.JSONArray
import org.json.JSONObject

class NewCarCityDataParserNew : NewCarBaseParser<CityResultBean>() {
    /**
     * A null string returns a CityResultBean with its default fields, not null, so callers must
     * check status and result themselves.
     */
    override fun parse(str: String?): CityResultBean {
        val result = CityResultBean()
        if (str != null) {
            val json = JSONObject(str)
            val status = json.optInt("status")
            val msg = json.optString("msg")
            result.msg = msg
            result.status = status
            // For status 1 the result field is left unset even if the body carries a result array.
            if (status == 0) {
                val data = json.optJSONArray("result")
                result.result = parseDataArr(data)
            }
        }
        return result
    }

    /**
     * Returns null when the result array is absent, and an empty list when the array is present
     * but empty.
     */
    private fun parseDataArr(array: JSONArray?): ArrayList<CityListBean>? {
        if (array != null) {
            val result = ArrayList<CityListBean>()
            var length = array.length()
            for (i in 0 until length) {
                val subJson = array.optJSONObject(i)
                val item = CityListBean()
                val zimu = subJson.optString("zimu")
                item.zimu = zimu
                item.cityList = parseCityItem(subJson.optJSONArray("cityList"))
                result.add(item)
            }
            return result
        } else {
            return null
        }
    }

    /**
     * Absent cityList gives null and an empty array gives an empty list; entries keep their JSON
     * order.
     */
    private fun parseCityItem(array: JSONArray?): List<CityBean>? {
        if (array != null) {
            val result = ArrayList<CityBean>()
            var length = array.length()
            for (i in 0 until length) {
                val subJson = array.optJSONObject(i)
                val item = CityBean()
                // optString yields an empty string for missing keys, so a city without ccId still
                // gets a bean with ccId set to "".
                item.ccId = subJson.optString("ccId")
                item.city = subJson.optString("city")
                item.cityId = subJson.optString("cityId")
                item.name = subJson.optString("name")
                result.add(item)
            }
            return result
        } else {
            return null
        }
    }
}
