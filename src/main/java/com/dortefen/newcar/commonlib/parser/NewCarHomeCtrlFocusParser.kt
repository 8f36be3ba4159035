/*
 * Parses a focus banner block. Each element of "list" goes through a fresh
 * NewCarHomeCtrlBannerItemParser, keeping array order, and "itemtype" is copied to the bean.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerItemBean
import org.json.JSONObject

class NewCarHomeCtrlFocusParser : NewCarBaseParser<NewCarHomeBannerBean>() {

    override fun parse(value: JSONObject?): NewCarHomeBannerBean {
        val newCarHomeBannerBean = NewCarHomeBannerBean()
        value?.run {
            // Without a "list" array, the bean's list keeps its default, while itemtype is still
            // read.
            value.optJSONArray("list")?.run {
                val list = ArrayList<NewCarHomeBannerItemBean>()
                for (i in 0 until this.length()) {
                    list.add(NewCarHomeCtrlBannerItemParser().parse(optJSONObject(i)))
                }
                newCarHomeBannerBean.list = list
            }
            newCarHomeBannerBean.itemtype = value.optString("itemtype")
            return newCarHomeBannerBean
        }
        return newCarHomeBannerBean
    }
}
