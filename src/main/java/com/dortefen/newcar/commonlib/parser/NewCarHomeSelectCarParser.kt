/*
 * Builds a NewCarHomeSelectCarBean from a home-page car selection JSON object. It reads the header
 * text fields, then three filter groups from the nested list object under price, level and hobby.
 * Each group goes through getItem, which reads the group's entries and hands each entry's data
 * array to getSelectItems for the selectable options. When list is present, all three groups are
 * set even if a group key is missing, because getItem returns an empty DataP for null input.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarData
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarDataP
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarItemBean
import org.json.JSONArray
import org.json.JSONObject

class NewCarHomeSelectCarParser : NewCarBaseParser<NewCarHomeSelectCarBean>() {

    override fun parse(jsonObject: JSONObject?): NewCarHomeSelectCarBean {
        val selectCarBean: NewCarHomeSelectCarBean = NewCarHomeSelectCarBean()
        if (null != jsonObject) {
            selectCarBean.itemtype = jsonObject.optString("itemtype")
            selectCarBean.title = jsonObject.optString("title")
            selectCarBean.subtitle = jsonObject.optString("subtitle")
            selectCarBean.bg = jsonObject.optString("bg")
            val listObj = jsonObject.optJSONObject("list")
            // Without a list object, price, level and hobby keep the bean's defaults.
            if (null != listObj) {
                selectCarBean.price = getItem(listObj.optJSONObject("price"))
                selectCarBean.level = getItem(listObj.optJSONObject("level"))
                selectCarBean.hobby = getItem(listObj.optJSONObject("hobby"))
            }
        }
        return selectCarBean
    }

    /**
     * For null json this returns a DataP with no fields set. Otherwise data is always assigned, as
     * an empty list when the array is missing or has no elements.
     */
    private fun getItem(json: JSONObject?): NewCarHomeSelectCarDataP {
        val dataP = NewCarHomeSelectCarDataP()
        if (null != json) {
            dataP.title = json.optString("title")
            dataP.dialogtitle = json.optString("dialogtitle")
            val datas = json.optJSONArray("data")
            val list = ArrayList<NewCarHomeSelectCarData>()
            if (null != datas && datas.length() > 0) {
                val len = datas.length()
                for (i in 0 until len) {
                    val obj = datas.optJSONObject(i)
                    val data = NewCarHomeSelectCarData()
                    data.type = obj.optString("type")
                    data.name = obj.optString("name")
                    data.selectRange = obj.optString("selectRange")
                    data.selectRangeTitle = obj.optString("selectRangeTitle")
                    data.data = getSelectItems(obj.optJSONArray("data"))
                    list.add(data)
                }
            }
            dataP.data = list
        }
        return dataP
    }

    /**
     * Unlike getItem, this returns null rather than an empty list when the array is missing or
     * empty, so readers of the entry's data must handle null.
     */
    private fun getSelectItems(optJSONArray: JSONArray?): ArrayList<NewCarHomeSelectCarItemBean>? {
        if (null == optJSONArray || optJSONArray.length() <= 0) {
            return null
        }
        val list = ArrayList<NewCarHomeSelectCarItemBean>()
        val len = optJSONArray.length()
        for (i in 0 until len) {
            val obj: JSONObject = optJSONArray.optJSONObject(i)
            val item = NewCarHomeSelectCarItemBean()
            item.name = obj.optString("name")
            item.value = obj.optString("value")
            item.image = obj.optString("image")
            list.add(item)
        }
        return list
    }

}
