/*
 * Builds the hot-brand bean from a JSON object. Every entry of "list" becomes a
 * NewCarHomeBrandItemBean with action, pic, name, imgSub and an optional corner icon, and "abId"
 * is copied onto the bean. A null object or a missing list leaves the matching fields at their
 * defaults.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrandItemBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeHotBrandBean
import com.dortefen.newcar.commonlib.bean.NewCarTopIconBean
import org.json.JSONObject

class NewCarHomeCtrlHotBrandParser : NewCarBaseParser<NewCarHomeHotBrandBean>() {

    override fun parse(jsonObject: JSONObject?): NewCarHomeHotBrandBean {
        val newCarHomeHotBrandBean = NewCarHomeHotBrandBean()
        jsonObject?.run {
            jsonObject.optJSONArray("list")?.run {
                val list = ArrayList<NewCarHomeBrandItemBean>()
                for (i in 0 until this.length()) {
                    val newCarHomeBrandItemBean = NewCarHomeBrandItemBean()
                    optJSONObject(i).let {
                        newCarHomeBrandItemBean.action = it.optString("action")
                        newCarHomeBrandItemBean.pic = it.optString("pic")
                        newCarHomeBrandItemBean.name = it.optString("name")
                        newCarHomeBrandItemBean.imgSub = it.optString("imgSub")
                        // A new icon bean is made for every entry, but it is assigned only when an
                        // "icon" object exists, so items without one keep the item bean's default
                        // icon.
                        val newCarTopIconBean = NewCarTopIconBean()
                        it.optJSONObject("icon")?.run {
                            this.let {
                                // Each icon field is set only if its key is present, so missing
                                // keys keep the icon bean's defaults instead of becoming empty
                                // strings.
                                if (it.has("text")) {
                                    newCarTopIconBean.text = it.optString("text")
                                }
                                if (it.has("textColor")) {
                                    newCarTopIconBean.textColor = it.optString("textColor")
                                }
                                if (it.has("bgColor")) {
                                    newCarTopIconBean.bgColor = it.optString("bgColor")
                                }
                                newCarHomeBrandItemBean.icon = newCarTopIconBean
                            }
                        }
                    }
                    list.add(newCarHomeBrandItemBean)
                }
                newCarHomeHotBrandBean.list = list
            }
            // abId is read even when "list" is absent.
            newCarHomeHotBrandBean.abId = jsonObject.optString("abId")
            return newCarHomeHotBrandBean
        }
        return newCarHomeHotBrandBean
    }
}
