package com.dortefen.newcar.seriesdetail.data.parse

import android.text.TextUtils
import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.BusinessAd
import com.dortefen.newcar.seriesdetail.data.bean.LableInfosBean
import com.dortefen.newcar.seriesdetail.data.bean.LineAreaBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the line-area header from the response's "data" object. Returns null when the input or
 * "data" is absent.
 */
class SeriesLineAreaParser : NewCarBaseParser<LineAreaBean?>() {

    override fun parse(jsonObject: JSONObject?): LineAreaBean? {
        if (jsonObject != null) {
            val jsonObject1 = jsonObject.optJSONObject("data") ?: return null
            val bean = LineAreaBean()
            // optString yields an empty string, never null, for a missing key, so each string
            // field below is at worst empty.
            bean.title = jsonObject1.optString("title")
            bean.tag_pic = jsonObject1.optString("tag_pic")
            bean.tag_pic_dark = jsonObject1.optString("tag_pic_dark")
            bean.title_desc = jsonObject1.optString("title_desc")
            // "subtitle" is the fallback for title_desc, read only when "title_desc" is missing or
            // empty.
            if (TextUtils.isEmpty(bean.title_desc)) {
                bean.title_desc = jsonObject1.optString("subtitle")
            }
            bean.low_price = jsonObject1.optString("low_price")
            bean.show_price = jsonObject1.optString("show_price")
            bean.brand_logo = jsonObject1.optString("brand_logo")
            bean.sale = jsonObject1.optString("sale")
            bean.sale_bg = jsonObject1.optString("sale_bg")
            bean.sale_icon = jsonObject1.optString("sale_icon")
            bean.sale_action = jsonObject1.optString("sale_action")
            // The JSON key "item_action" is stored in config_action; the key and the field name
            // differ.
            bean.config_action = jsonObject1.optString("item_action")
            bean.price_tips = jsonObject1.optString("price_tips")
            // Discount parsing is delegated, and a missing "firm_discount" hands null to
            // SeriesDiscountParser.
            bean.firm_discount = SeriesDiscountParser().parse(jsonObject1.optJSONObject("firm_discount"))

            // 广告
            val jsonAd = jsonObject1.optJSONObject("business_ad")
            // business_ad stays unset without a "business_ad" object. Width and height are kept as
            // strings, not numbers.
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
