/*
 * Turns a used-car section's JSON into a SeriesUsedCarBean by copying itemtype and itemname from
 * the outer object and mapping each element of its data array to a SeriesUsedCarItemBean, with
 * every value read as a string. A null object, a missing data array or an empty one all give null.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.ProductItemButtonBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesUsedCarBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesUsedCarItemBean

import org.json.JSONArray
import org.json.JSONObject

/**
 * 车系详情 - 二手车
 */
class SeriesBrandUsedCarParser : NewCarBaseParser<SeriesUsedCarBean>() {
    override fun parse(jsonObject: JSONObject?): SeriesUsedCarBean? {
        var itemBean: SeriesUsedCarBean? = null
        val dataObj: JSONArray? = jsonObject?.optJSONArray("data")
        // All three conditions must hold; otherwise itemBean stays null and is returned as is.
        if (jsonObject != null && dataObj != null && dataObj.length() > 0) {
            itemBean = SeriesUsedCarBean()

            itemBean.itemtype = jsonObject.optString("itemtype")
            itemBean.itemname = jsonObject.optString("itemname")
            itemBean.dataList = ArrayList()

            val length = dataObj.length()
            for (i in 0 until length) {
                val itemObj = dataObj.optJSONObject(i)
                // dataList was assigned just above with nothing in between, so the !! does not
                // throw here.
                itemBean.dataList!!.add(SeriesUsedCarItemBean().apply {
                    buytime = itemObj.optString("buytime")
                    infodetailurl = itemObj.optString("infodetailurl")
                    infoid = itemObj.optString("infoid")
                    picture = itemObj.optString("picture")
                    price = itemObj.optString("price")
                    rundistance = itemObj.optString("rundistance")
                    title = itemObj.optString("title")
                    // The item's jump_url is taken from the JSON action key, not from a jump_url
                    // key.
                    jump_url = itemObj.optString("action")
                    tags = itemObj.optString("tags")
                })
            }
        }
        return itemBean
    }

    private fun getBtn(obj: JSONObject?): ProductItemButtonBean? {
        var bean: ProductItemButtonBean? = null
        if (obj != null) {
            bean = ProductItemButtonBean()
            bean.text = obj.optString("text")
            bean.action = obj.optString("action")
            bean.icon = obj.optString("icon")
            bean.icon_gray = obj.optString("icon_gray")
        }
        return bean
    }
}
