/*
 * Turns a dealer-list response string into a SeriesDealerBean holding a header and a list of
 * dealer items. parse checks the top-level status, then hands result's header_info to
 * parseHeaderInfo and its items array to parseDataArray. Inside each item, sale_range and
 * phoneButton go through parseSaleRange and parsePhoneButton. The helpers keep no state and accept
 * a possibly null node, so an absent sub-object becomes a null field rather than an error.
 * Malformed top-level JSON makes the JSONObject constructor throw out of parse.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.SeriesCityInfo
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerItemBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerPhoneButton
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerSaleRange
import com.dortefen.newcar.seriesdetail.data.bean.SeriesHeaderInfo
import org.json.JSONArray
import org.json.JSONObject

class SeriesDetailDealerDataParser : NewCarBaseParser<SeriesDealerBean>() {
    override fun parse(value: String?): SeriesDealerBean? {

        // A null or zero-length string returns null without attempting to parse.
        if (value == null || value.equals("")) return null

        val rootObject = JSONObject(value)
        // optInt yields 0 when status is missing or not numeric, so a response without status
        // passes as success; any other value, e.g. 1, returns null.
        val status = rootObject.optInt("status")
        val bean: SeriesDealerBean?

        if (status != 0) {

            // 数据错误返回 null
            return null
        }
        // A missing or non-object result also returns null, so a bean is only produced when status
        // is 0 and result exists.
        val dataBean = rootObject.optJSONObject("result")

        if(dataBean != null ){
            bean = SeriesDealerBean()
            bean.headerInfo = parseHeaderInfo(dataBean.optJSONObject("header_info"))
            bean.dataList = parseDataArray(dataBean.optJSONArray("items"))
        }else{

            // 数据错误返回 null
            return null
        }

        return bean
    }

    /**
     * Returns a list in every case, empty when items is absent, so dataList is set after a
     * successful parse; order follows the JSON array.
     */
    private fun parseDataArray(itemArrayObj: JSONArray?): List<SeriesDealerItemBean> {
        val items: MutableList<SeriesDealerItemBean> = ArrayList()
        if (itemArrayObj != null) {
            val length: Int = itemArrayObj.length()
            for (i in 0 until length) {
                val item = SeriesDealerItemBean()
                val jsonObject: JSONObject = itemArrayObj.optJSONObject(i)
                item.dealerId = jsonObject.optString("dealer_id")
                item.name = jsonObject.optString("name")
                item.address = jsonObject.optString("address")
                item.iconPromotion = jsonObject.optString("iconPromotion")
                item.promotion = jsonObject.optString("promotion")
                item.lowPrice = jsonObject.optString("lowPrice")
                item.iconPosition = jsonObject.optString("iconPosition")
                item.distance = jsonObject.optString("distance")
                // saleRange and phoneButton are null for an item whose JSON lacks those objects.
                item.saleRange = parseSaleRange(jsonObject.optJSONObject("sale_range"))
                item.action = jsonObject.optString("action")
                item.phoneButton = parsePhoneButton(jsonObject.optJSONObject("phoneButton"))
                items.add(item)
            }
        }
        return items
    }

    private fun parseHeaderInfo(obj: JSONObject?): SeriesHeaderInfo? {
        if (obj == null) return null
        val headers = SeriesHeaderInfo()
        headers.title = obj.optString("title")
        headers.sort = obj.optString("sort")
        headers.sortSelect = obj.optString("sort_icon_select")
        headers.sortUnSelect = obj.optString("sort_icon_unselect")
        headers.noData = obj.optString("noData")
        headers.noDataText = obj.optString("noDataText")
        headers.sortShow = obj.optString("sortShow")

        // nearByCities stays null when nearbyCity is absent, unlike the empty list an empty array
        // produces.
        var nearByCities: MutableList<SeriesCityInfo>? = null
        var cityObj: JSONObject?
        val citiesArray = obj.optJSONArray("nearbyCity")

        if (citiesArray != null) {
            val cities: MutableList<SeriesCityInfo> = ArrayList()
            val length: Int = citiesArray.length()
            for (i in 0 until length) {
                cityObj = citiesArray.optJSONObject(i)
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (cityObj == null) continue
                val city = SeriesCityInfo()
                city.ccId = cityObj.optString("ccId")
                city.cityId = cityObj.optString("cityId")
                city.cityName = cityObj.optString("cityName")
                cities.add(city)
            }
            nearByCities = cities
        }
        headers.nearbyCity = nearByCities
        // headers.city is only assigned when a city object exists; otherwise it keeps the
        // SeriesHeaderInfo default.
        val current = obj.optJSONObject("city")
        if (current != null) {
            val currentCity = SeriesCityInfo()
            currentCity.ccId = current.optString("ccId")
            currentCity.cityId = current.optString("cityId")
            currentCity.cityName = current.optString("cityName")
            headers.city = currentCity
        }
        return headers
    }

    /**
     * Null in, null out; colors are kept as the raw strings from the response.
     */
    private fun parseSaleRange(obj: JSONObject?): SeriesDealerSaleRange? {
        if (obj == null) return null
        val bean = SeriesDealerSaleRange()
        bean.text = obj.optString("text")
        bean.bgColor = obj.optString("bgColor")
        bean.textColor = obj.optString("textColor")
        return bean
    }

    private fun parsePhoneButton(obj: JSONObject?): SeriesDealerPhoneButton? {
        if (obj == null) return null
        val bean = SeriesDealerPhoneButton()
        bean.icon_text = obj.optString("icon_text")
        bean.action = obj.optString("action")
        bean.icon = obj.optString("icon")
        return bean
    }
}
