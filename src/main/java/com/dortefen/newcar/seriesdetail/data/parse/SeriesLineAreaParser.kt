/*
 * Maps the "data" object of a series line-area response onto a LineAreaBean: title and tag
 * pictures, price texts, sale badge fields, action links, a firm discount and an optional business
 * ad. parse returns null when the input or its "data" object is absent. Otherwise each text field
 * is copied with optString, so a missing key becomes an empty string rather than null. The
 * discount is handed to a new SeriesDiscountParser, and a separate helper turns a label array into
 * beans.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import android.text.TextUtils
import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.BusinessAd
import com.dortefen.newcar.seriesdetail.data.bean.LableInfosBean
import com.dortefen.newcar.seriesdetail.data.bean.LineAreaBean
import org.json.JSONArray
import org.json.JSONObject

class SeriesLineAreaParser : NewCarBaseParser<LineAreaBean?>() {

    override fun parse(jsonObject: JSONObject?): LineAreaBean? {
        if (jsonObject != null) {
            val dataObj = jsonObject.optJSONObject("data") ?: return null
            val bean = LineAreaBean()
            bean.title = dataObj.optString("title")
            bean.tag_pic = dataObj.optString("tag_pic")
            bean.tag_pic_dark = dataObj.optString("tag_pic_dark")
            bean.title_desc = dataObj.optString("title_desc")
            // A title_desc that is missing or empty falls back to the "subtitle" key, so either
            // key in the response fills the same bean field.
            if (TextUtils.isEmpty(bean.title_desc)) {
                bean.title_desc = dataObj.optString("subtitle")
            }
            bean.low_price = dataObj.optString("low_price")
            bean.show_price = dataObj.optString("show_price")
            bean.brand_logo = dataObj.optString("brand_logo")
            bean.sale = dataObj.optString("sale")
            bean.sale_bg = dataObj.optString("sale_bg")
            bean.sale_icon = dataObj.optString("sale_icon")
            bean.sale_action = dataObj.optString("sale_action")
            bean.config_action = dataObj.optString("item_action")
            bean.price_tips = dataObj.optString("price_tips")
            bean.firm_discount = SeriesDiscountParser().parse(dataObj.optJSONObject("firm_discount"))

            // 广告
            val jsonAd = dataObj.optJSONObject("business_ad")
            if (jsonAd != null) {
                val businessAd = BusinessAd()
                businessAd.pic = jsonAd.optString("pic")
                businessAd.action = jsonAd.optString("action")
                businessAd.width = jsonAd.optString("width")
                businessAd.height = jsonAd.optString("height")
                bean.business_ad = businessAd
            }
            return bean
        }
        return null
    }

    /**
     * Creates one LableInfosBean per array element with its text and pic, in array order; a null
     * array gives an empty list.
     */
    private fun parseLables(dataArray: JSONArray?): List<LableInfosBean> {
        dataArray?.length()
        val labels = ArrayList<LableInfosBean>()
        dataArray?.let {
            for (i in 0 until it.length()) {
                val lableInfosBean = LableInfosBean()
                val labelObj = it.optJSONObject(i)
                lableInfosBean.text = labelObj.optString("text")
                lableInfosBean.pic = labelObj.optString("pic")
                labels.add(lableInfosBean)
            }
        }
        return labels
    }
}
