/*
 * Reads the list array of a price-range JSON object into NewCarPriceRangeItemBean entries that
 * hold action and name.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarPriceRangeBean
import com.dortefen.newcar.commonlib.bean.NewCarPriceRangeItemBean
import org.json.JSONObject

class NewCarPriceRangeParser : NewCarBaseParser<NewCarPriceRangeBean>() {

    override fun parse(jsonObject: JSONObject?): NewCarPriceRangeBean {
        val rangeBean: NewCarPriceRangeBean = NewCarPriceRangeBean()
        if (null != jsonObject) {
            // When the list array is missing, the bean is returned with list left at its default
            // rather than set to an empty list.
            val listA = jsonObject.optJSONArray("list") ?: return rangeBean
            val list = ArrayList<NewCarPriceRangeItemBean>()
            val len = listA.length()
            for (i in 0 until len) {
                val item = NewCarPriceRangeItemBean()
                // Elements that are not objects are skipped, so the result can be shorter than the
                // array.
                val obj = listA.optJSONObject(i) ?: continue
                item.action = obj.optString("action")
                item.name = obj.optString("name")
                list.add(item)
            }
            rangeBean.list = list
        }
        return rangeBean
    }
}
