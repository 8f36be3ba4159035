/*
 * Converts a JSON array of tab objects into one NewCarTagTabBean, taking tid, name and type from
 * each entry in order. A null array returns null, while an array that produces no tabs is rejected
 * with NewCarParserException.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.base.parser.NewCarParserException
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean

import org.json.JSONArray
import org.json.JSONObject

class SeriesTabParser : NewCarBaseParser<NewCarTagTabBean?>() {



    public override fun parse(jsonArray: JSONArray?): NewCarTagTabBean? {

        var tabBean: NewCarTagTabBean? = null
        jsonArray?.let {
            tabBean = NewCarTagTabBean()

            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val obj: JSONObject = jsonArray.optJSONObject(i)

                    val tab = NewCarTagTabBean.Tab()
                    tab.tid = (obj.optInt("tid"))
                    tab.name = (obj.optString("name"))
                    tab.type = (obj.optString("type"))

                    tabBean?.tabs?.add(tab)
                }
            }

            // Empty input such as [] reaches this check with no tabs, so callers get an exception
            // rather than a bean with nothing to show.
            if (tabBean?.tabs == null || tabBean?.tabs!!.isEmpty()) {
                throw NewCarParserException("tab数据不合法或为空！")
            }
        }
        return tabBean
    }


}
