/*
 * Turns the "data" object of a product detail response into a SeriesBrandProductDetailBean that
 * holds product tabs and the id of the tab to select first. parse reads the flags and builds the
 * tab list through parseTabArray. It can also build an eligible-first copy, then picks the default
 * product from whichever list the flags choose. A null input or a missing "data" gives null.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.ProductTabBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandProductDetailBean
import org.json.JSONArray
import org.json.JSONObject

class SeriesProductDetailParser : NewCarBaseParser<SeriesBrandProductDetailBean?>() {
    override fun parse(jsonObject: JSONObject?): SeriesBrandProductDetailBean? {
        if (jsonObject != null) {
            val dataObj = jsonObject.optJSONObject("data") ?: return null
            val bean = SeriesBrandProductDetailBean()
            bean.itemname = dataObj.optString("title")
            bean.itemtype = dataObj.optString("itemtype")
            // Each flag is true only when its value reads as "1", and optString turns a numeric 1
            // into "1" as well.
            bean.showEligible = dataObj.optString("showEligible") == "1"
            bean.defaultEligible = dataObj.optString("defaultEligible") == "1"
            bean.eligibleText = dataObj.optString("eligibleText")
            val array = dataObj.optJSONArray("list")
            bean.list = parseTabArray(array ?: JSONArray())
            // sortList is a stable partition: eligible tabs come first, then the rest, and each
            // group keeps its original order. For tabs A, B*, C, D*, where the starred tabs are
            // eligible, it is B, D, A, C.
            if (bean.showEligible) {
                bean.sortList = bean.list?.filter { it.isEligible }?.toMutableList()
                val lowList = bean.list?.filter { !it.isEligible }
                bean.sortList?.addAll(lowList ?: mutableListOf())
            }
            // The sorted list is chosen only when both flags are set, so with those tabs the
            // default is B, and otherwise A. An empty list leaves defaultProductId at its starting
            // value.
            val targetList = if (bean.showEligible && bean.defaultEligible) bean.sortList else bean.list
            if (!targetList.isNullOrEmpty()) {
                val tab = targetList[0]
                bean.defaultProductId = tab.product_id
            }
            return bean
        }
        return null
    }

    private fun parseTabArray(itemArrayObj: JSONArray): List<ProductTabBean> {
        val list = ArrayList<ProductTabBean>()
        for (i in 0 until itemArrayObj.length()) {
            // Entries that are not JSON objects are skipped.
            val obj = itemArrayObj.optJSONObject(i)
            if (obj != null) {
                val item = ProductTabBean().apply {
                    product_id = obj.optString("product_id")
                    title = obj.optString("title")
                    price = obj.optString("price")
                    lowPrice = obj.optString("lowPrice")
                    samePrice = obj.optString("samePrice")
                    isEligible = obj.optString("isEligible") == "1"
                    askPriceTitle = obj.optString("askPriceTitle")
                    askPriceAction = obj.optString("askPriceAction")
                }
                list.add(item)
            }
        }
        return list
    }
}
