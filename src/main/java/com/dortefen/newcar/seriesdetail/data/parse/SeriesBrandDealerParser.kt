/*
 * Turns a dealer section's JSON into a SeriesDealerBean. parse reads the outer data array, where
 * each element is one tab: its name becomes a ProductYearBean in topList, and its own data array
 * goes through parseDataArray into a full dealer list in dataList and a shortened list in
 * showList. The three lists are appended in the same loop step, so index i refers to the same tab
 * in each. parseDataArray hands nested objects to getBtn, getDocArr and getPhoneParam, each
 * returning null when its JSON object is absent.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.ProductItemButtonBean
import com.dortefen.newcar.seriesdetail.data.bean.ProductYearBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerDocItemBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerItemBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesPhoneParam

import org.json.JSONArray
import org.json.JSONObject

class SeriesBrandDealerParser : NewCarBaseParser<SeriesDealerBean>() {
    override fun parse(jsonObject: JSONObject?): SeriesDealerBean? {
        var itemBean: SeriesDealerBean? = null
        if (jsonObject == null) return itemBean
        val dataObj = jsonObject.optJSONArray("data") ?: return itemBean
        // An empty data array leaves itemBean null, so callers get the same null as for a null
        // object or a missing data key.
        if (dataObj.length() > 0) {
            itemBean = SeriesDealerBean().apply {
                // itemtype and itemname come from the outer object, not from any tab.
                itemtype = jsonObject.optString("itemtype")
                itemname = jsonObject.optString("itemname")
                topList = ArrayList()
                dataList = ArrayList()
                showList = ArrayList()
            }
            val length = dataObj.length()
            for (i in 0 until length) {
                val itemObj = dataObj.optJSONObject(i)
                itemBean.topList?.add(ProductYearBean().apply {
                    name = itemObj.optString("name")
                    // Every tab starts unselected; pos keeps its index so a tab maps back to the
                    // same position in dataList and showList.
                    selected = false
                    pos = i
                })
                val list = parseDataArray(itemObj.optJSONArray("data"))
                itemBean.dataList?.add(list)
                // Caps the visible dealers at six: 9 dealers give showCount 6, 4 dealers give 4,
                // and an empty list gives 0 and an empty sublist.
                val showCount: Int = if (list.size > 6) 6 else list.size
                // subList is a view over list, not a copy, so it shares its elements with the
                // matching dataList entry.
                itemBean.showList?.add(list.subList(0, showCount))
            }
        }
        return itemBean
    }

    /**
     * 解析经销商列表
     */
    private fun parseDataArray(itemArrayObj: JSONArray?): MutableList<SeriesDealerItemBean> {
        // A null array yields an empty mutable list, so a tab without dealers still gets entries
        // in dataList and showList.
        val list: MutableList<SeriesDealerItemBean> = ArrayList()
        if (itemArrayObj == null) {
            return list
        }
        val length = itemArrayObj.length()
        for (i in 0 until length) {
            val bean = SeriesDealerItemBean()
            val obj = itemArrayObj.optJSONObject(i)
            bean.apply {
                dealerId = obj.optString("dealer_id")
                name = obj.optString("name")
                tags = obj.optString("tags")
                show_price = obj.optString("show_price")
                dealerUrl = obj.optString("dealerUrl")
                action = obj.optString("action")
                askPriceUrl = obj.optString("askPriceUrl")
                phone = obj.optString("phone")
                sale_range = obj.optString("sale_range")
                // optInt gives 0 when is_fee is missing or not a number.
                is_fee = obj.optInt("is_fee")
                // Each nested button, doc and phone object becomes null when its key is absent, as
                // the helpers below return null for a null object.
                ask_price_btn = getBtn(obj.optJSONObject("ask_price_btn"))
                dealer_url = getBtn(obj.optJSONObject("dealer_url"))
                doc_arr = getDocArr(obj.optJSONObject("doc_arr"))
                val phoneParamObj = obj.optJSONObject("phone_param")
                phone_param = getPhoneParam(phoneParamObj)
            }
            list.add(bean)
        }
        return list
    }


    /**
     * Copies the three phone_param strings; a missing object gives null, so callers can tell
     * absent from empty values.
     */
    private fun getPhoneParam(obj: JSONObject?): SeriesPhoneParam? {
        var bean: SeriesPhoneParam? = null
        if (obj != null) {
            bean = SeriesPhoneParam()
            bean.dealer_id = obj.optString("dealer_id")
            bean.line_id = obj.optString("line_id")
            bean.f = obj.optString("f")
        }
        return bean
    }

    /**
     * Reads doc_arr as a single object, not an array, and returns null when it is absent.
     */
    private fun getDocArr(obj: JSONObject?): SeriesDealerDocItemBean? {
        var bean: SeriesDealerDocItemBean? = null
        if (obj != null) {
            bean = SeriesDealerDocItemBean()
            bean.title = obj.optString("title")
            bean.icon = obj.optString("icon")
            bean.url = obj.optString("url")
        }
        return bean
    }

    /**
     * Maps the JSON name key to the bean's text field, while action, icon and icon_gray keep their
     * key names; null input gives null.
     */
    private fun getBtn(obj: JSONObject?): ProductItemButtonBean? {
        var bean: ProductItemButtonBean? = null
        if (obj != null) {
            bean = ProductItemButtonBean()
            bean.text = obj.optString("name")
            bean.action = obj.optString("action")
            bean.icon = obj.optString("icon")
            bean.icon_gray = obj.optString("icon_gray")
        }
        return bean
    }
}
