/*
 * Turns a home-page recommendation JSON object into a NewCarHomeRecommendBean with three levels:
 * the top object's itemtype and data array, each section's itemtype, title and data array, and
 * each section's entries. parse calls getList, which calls getDatas for each section. A missing
 * array becomes an empty list, and array elements that are not objects are skipped.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarHomeRecommendBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeRecommendData
import com.dortefen.newcar.commonlib.bean.NewCarRecommendDateItem
import org.json.JSONArray
import org.json.JSONObject

class NewCarHomeRecommendParser : NewCarBaseParser<NewCarHomeRecommendBean>() {

    /**
     * A null object returns a bean on which this method sets nothing, so itemtype and list keep
     * the bean's defaults.
     */
    override fun parse(jsonObject: JSONObject?): NewCarHomeRecommendBean {
        val spceCarBean: NewCarHomeRecommendBean = NewCarHomeRecommendBean()
        if (null != jsonObject) {
            spceCarBean.itemtype = jsonObject.optString("itemtype")
            val jsonArray = jsonObject.optJSONArray("data")
            spceCarBean.list =getList(jsonArray)
        }
        return spceCarBean
    }

    private fun getList(arrayObj: JSONArray?): ArrayList<NewCarHomeRecommendData> {
        val list = ArrayList<NewCarHomeRecommendData>()
        if (null != arrayObj && arrayObj.length() > 0) {
            val len = arrayObj.length()
            for (i in 0 until len) {
                val obj = arrayObj.optJSONObject(i)
                if (obj != null) {
                    val item = NewCarHomeRecommendData()
                    item.itemtype = obj.optString("itemtype")
                    item.title = obj.optString("title")
                    val dateItemArr = obj.optJSONArray("data")
                    item.data = getDatas(dateItemArr)
                    list.add(item)
                }
            }
        }

        return list
    }

    /**
     * Keeps at most six entries per section. The limit is checked before each element is read, so
     * skipped non-object elements do not count toward it. For example, two non-objects followed by
     * eight objects keep the first six of those eight objects.
     */
    private fun getDatas(dateItemArr: JSONArray?): ArrayList<NewCarRecommendDateItem> {
        val list = ArrayList<NewCarRecommendDateItem>()
        if (null != dateItemArr && dateItemArr.length() > 0) {
            val len = dateItemArr.length()
            for (i in 0 until len) {
                if (list.size>= 6){
                    break
                }
                val obj = dateItemArr.optJSONObject(i)
                if (obj != null) {
                    val dateItem = NewCarRecommendDateItem()
                    dateItem.id = obj.optString("id")
                    dateItem.name = obj.optString("name")
                    dateItem.pic = obj.optString("pic")
                    dateItem.reduce = obj.optString("reduce")
                    dateItem.action = obj.optString("action")
                    list.add(dateItem)
                }
            }
        }
        return list
    }

}
