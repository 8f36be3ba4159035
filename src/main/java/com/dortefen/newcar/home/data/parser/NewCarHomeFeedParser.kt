/*
 * Turns a home feed JSON response into a NewCarHomeFeedBean. parse reads msg and status, then the
 * result object's tid, nextPage and dataArr. parseDataArr hands each array entry to the parser
 * that the matcher picks from its itemtype. Missing fields fall back to the opt defaults: an empty
 * string, 0 or null. Text that is not valid JSON throws JSONException from the JSONObject
 * constructor.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.base.parser.NewCarParserException
import com.dortefen.newcar.home.data.NewCarHomeFeedParserMatcher
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedBean
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedItemBaseBean
import com.dortefen.newcar.home.data.bean.NewCarHomeFeedResultBean
import org.json.JSONArray
import org.json.JSONObject

class NewCarHomeFeedParser : NewCarBaseParser<NewCarHomeFeedBean>() {

    @Throws(NewCarParserException::class)
    override fun parse(str: String?): NewCarHomeFeedBean {
        var bean = NewCarHomeFeedBean()
        // A null input returns a bean whose msg, status and result keep their initial values.
        if (str != null) {
            val dataObj = JSONObject(str)
            bean.msg = dataObj.optString("msg")
            bean.status = dataObj.optInt("status")
            val resultObj = dataObj.optJSONObject("result")
            var resultBean = NewCarHomeFeedResultBean()
            // The result bean is attached only when a result object is present. Otherwise
            // bean.result keeps its default. A missing tid or nextPage becomes 0.
            if (resultObj != null) {
                resultBean.tid = resultObj.optInt("tid")
                resultBean.nextPage = resultObj.optInt("nextPage")
                resultBean.dataArr = parseDataArr(resultObj.optJSONArray("dataArr"))
                bean.result = resultBean
            }
        }
        return bean
    }

    @Throws(NewCarParserException::class)
    private fun parseDataArr(array: JSONArray?): MutableList<NewCarHomeFeedItemBaseBean>? {
        if (array != null) {
            val list = ArrayList<NewCarHomeFeedItemBaseBean>()
            // For an empty array the range 0..-1 is empty, so an empty list is returned. A null
            // array returns null instead.
            for (index in 0..(array.length() - 1)) {
                val dataObj = array.optJSONObject(index) ?: continue
                // A missing itemtype gives an empty string, which matches no parser.
                val type = dataObj.optString("itemtype")
                var itemBean = NewCarHomeFeedItemBaseBean()
                itemBean.type = type
                // Items whose type has no parser stay as base beans holding only their type; entries
                // that are not objects are skipped.
                val parser = NewCarHomeFeedParserMatcher.match(type)
                if (parser != null) {
                    // The matcher returns an out-projected parser, so its result is cast back to
                    // the base bean type.
                    itemBean = parser.parse(dataObj) as NewCarHomeFeedItemBaseBean
                }
                list.add(itemBean)

            }
            return list
        }
        return null
    }
}
