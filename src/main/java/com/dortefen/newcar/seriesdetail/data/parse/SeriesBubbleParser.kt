/*
 * Parses a raw response string into a SeriesBubbleBean. It reads the min and max bubble-line
 * limits from the "result" object and turns its "data" array into SeriesBubbleItemBean entries in
 * order. It also adds an optional "left" item that carries only an icon and text.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBubbleBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBubbleItemBean

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class SeriesBubbleParser : NewCarBaseParser<SeriesBubbleBean>() {


    /**
     * Overrides the String form of parse, so it unwraps the response itself; a malformed string
     * makes the JSONObject constructor throw JSONException, which is not caught here.
     */
    override fun parse(value: String?): SeriesBubbleBean? {
        var result: SeriesBubbleBean? = null
        if (value != null) {

            val dataObj = JSONObject(value)
            val status = dataObj.optInt("status")
            // A missing "result" becomes an empty object, so min and max are 0 and data is an
            // empty list.
            val resultObj = dataObj.optJSONObject("result") ?: JSONObject()
            result = SeriesBubbleBean()

            val lineMin = resultObj.optInt("line_bubbles_min")
            val lineMax = resultObj.optInt("line_bubbles_max")
            result.line_bubbles_min = lineMin
            result.line_bubbles_max = lineMax
            val bubbleData = resultObj.optJSONArray("data") ?: JSONArray()
            val bubbleArr = ArrayList<SeriesBubbleItemBean>()
            // For an empty array length()-1 is -1 and 0..-1 is empty, so no items are added; with
            // 3 elements the loop visits 0, 1 and 2.
            for (i in 0..bubbleData.length() - 1) {

                val tmpObj = bubbleData.optJSONObject(i)
                val bubbleItem = SeriesBubbleItemBean()
                bubbleItem.text = tmpObj.optString("text")
                bubbleItem.type = tmpObj.optString("type")
                bubbleItem.icon = tmpObj.optString("icon")
                bubbleItem.action = tmpObj.optString("action")

                bubbleArr.add(bubbleItem)
            }
            result.data = bubbleArr

            val leftObj = resultObj.optJSONObject("left")
            // left stays unset when the "left" key is absent.
            if (leftObj != null){
                val bubbleItem = SeriesBubbleItemBean()
                bubbleItem.icon = leftObj.optString("icon")
                bubbleItem.text = leftObj.optString("text")
                result.left = bubbleItem
            }
        }
        return result
    }
}
