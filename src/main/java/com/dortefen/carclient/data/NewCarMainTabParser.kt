/*
 * Builds the main tab bar model from the server's JSON: top-level status and msg, then a result
 * holding the selected page id and a list of tab items. Each array entry is copied key by key into
 * a NewCarMainTabItemBean, in server order, and the finished list is attached to the result. Null
 * input gives null rather than an empty bean.
 */
package com.dortefen.carclient.data

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.NewCarMainTabBean
import com.dortefen.newcar.home.data.bean.NewCarMainTabItemBean
import com.dortefen.newcar.home.data.bean.NewCarMainTabResultBean
import org.json.JSONObject

class NewCarMainTabParser : NewCarBaseParser<NewCarMainTabBean?>() {
    override fun parse(input: String?): NewCarMainTabBean? {
        if (input != null) {
            val newCarMainTabBean = NewCarMainTabBean()
            val jsonObject = JSONObject(input!!)
            newCarMainTabBean.status = jsonObject.optInt("status")
            newCarMainTabBean.msg = jsonObject.optString("msg")
            val result = jsonObject.optJSONObject("result")

            // Expects the reply to carry a result object with a list array; within items, missing
            // numeric or boolean keys fall back to 0 or false through optInt and optBoolean.
            val resultBean = NewCarMainTabResultBean()
            resultBean.sltPageId = result.optString("sltPageId")
            val jsonArray = result.optJSONArray("list")
            var items: MutableList<NewCarMainTabItemBean?>? = ArrayList<NewCarMainTabItemBean?>()
            val length = jsonArray.length()
            for (i in 0..<length) {
                val itemObject = jsonArray.optJSONObject(i)
                val item = NewCarMainTabItemBean()
                item.action = itemObject.optString("action")
                item.icon = itemObject.optString("icon")
                // The JSON key goTopIcon is stored as upIcon.
                item.upIcon = itemObject.optString("goTopIcon")
                item.darkIcon = itemObject.optString("darkIcon")
                item.lightIcon = itemObject.optString("lightIcon")
                item.pageId = itemObject.optString("pageId")
                item.title = itemObject.optString("title")
                item.actiontype = itemObject.optString("actiontype")
                item.url = itemObject.optString("url")
                item.type = itemObject.optString("type")
                item.userInterfaceStyle = itemObject.optInt("userInterfaceStyle")
                item.loadingtype = itemObject.optInt("loadingtype")
                item.fromCode = itemObject.optString("fromCode")
                item.isHideTitlePanel = itemObject.optBoolean("hideTitlePanel")
                //网页跳转类型不清空页签
                if ("jumpWeb" == item.type) {
                    // Only the jumpWeb type sets isClearTabs here; every other type keeps whatever
                    // default the bean gives it.
                    item.isClearTabs = false
                }
                items?.add(item)
            }
            resultBean.setList(items)
            newCarMainTabBean.result = resultBean
            return newCarMainTabBean
        } else {
            return null
        }
    }
}
