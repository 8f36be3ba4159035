/*
 * Builds a DiscountBean from an already parsed JSON object: a list of discount items from data and
 * an optional button from btn.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.DiscountBean
import com.dortefen.newcar.seriesdetail.data.bean.DiscountBtn
import com.dortefen.newcar.seriesdetail.data.bean.DiscountItem
import org.json.JSONObject

class SeriesDiscountParser : NewCarBaseParser<DiscountBean?>() {

    override fun parse(jsonObject: JSONObject?): DiscountBean? {
        jsonObject?.run {
            val model = DiscountBean()
            val array = optJSONArray("data")
            // An absent or empty data array returns null for the whole bean, even if btn is
            // present.
            if (array == null || array.length() == 0) return null
            val data: MutableList<DiscountItem> = ArrayList()
            val length = array.length()
            for (i in 0 until length) {
                val discountItem = DiscountItem()
                val jb = array.optJSONObject(i)
                // Non-object entries still add an empty DiscountItem, so the list length equals
                // the array length.
                if (jb != null) {
                    discountItem.icon = jb.optString("icon")
                    discountItem.title = jb.optString("title")
                    discountItem.icon_title = jb.optString("icon_title")
                }
                data.add(discountItem)
            }
            model.data = data

            val jbBtn = optJSONObject("btn")
            // btn is optional; without it model.btn keeps its default.
            if (jbBtn != null) {
                val discountBtn = DiscountBtn()
                discountBtn.text = jbBtn.optString("text")
                discountBtn.action = jbBtn.optString("action")
                model.btn = discountBtn
            }
            return model
        }
        return null
    }

}
