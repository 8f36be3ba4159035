/*
 * Parses the same-price series block: the top-level object supplies itemtype and itemname, and
 * each entry of its "data" array becomes one SeriesSamePriceItemBean in dataList, in array order.
 * A missing or empty array gives null instead of an empty bean. getBtn maps a button object to a
 * ProductItemButtonBean, or returns null for null input.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.ProductItemButtonBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesSamePriceBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesSamePriceItemBean

import org.json.JSONObject

class SeriesSamePriceParser : NewCarBaseParser<SeriesSamePriceBean?>() {



    public override fun parse(jsonObject: JSONObject?): SeriesSamePriceBean? {

        var itemBean: SeriesSamePriceBean? = null
        val array = jsonObject?.optJSONArray("data")

        array?.let {
            // The length check means a response with "data": [] yields null, while an array of
            // three entries yields a bean with three items.
            if (array.length() > 0) {
                itemBean = SeriesSamePriceBean()
                // These header fields come from the outer object, not from the array entries.
                itemBean?.itemtype = jsonObject.optString("itemtype")
                itemBean?.itemname = jsonObject.optString("itemname")
                itemBean?.dataList = ArrayList()
                for (i in 0 until array.length()) {
                    val data: JSONObject = array.optJSONObject(i)
                    if (itemBean?.dataList != null) {
                        val bean =
                            SeriesSamePriceItemBean().also {
                                it.line_id = data.optString("line_id")
                                it.name = data.optString("name")
                                it.low_price = data.optString("low_price")
                                it.pic_Url = data.optString("pic_Url")
                                // The entry's "action" key is stored as jump_url.
                                it.jump_url = data.optString("action")
                            }

                        itemBean?.dataList?.add(bean)
                    }
                }
            }
        }
        return itemBean
    }
    private fun getBtn(obj: JSONObject?): ProductItemButtonBean? {

        var bean: ProductItemButtonBean? = null
        obj?.let {
            bean = ProductItemButtonBean().also {
                it.text = obj.optString("text")
                it.action = obj.optString("action")
                it.icon = obj.optString("icon")
                it.icon_gray = obj.optString("icon_gray")
            }
        }
        return bean
    }
}
