/*
 * Converts a hot-block JSON object into a bean holding its type, block name, a "more" link and a
 * list of items. Each item comes from one object in "blockArr", with an optional button action
 * read from a nested "btn" object. A null input returns the bean untouched.
 */
package com.dortefen.newcar.commonlib.feed.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.feed.bean.NewCarHotArrBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHotArrItemBean
import com.dortefen.newcar.commonlib.feed.bean.NewCarHotMoreBean
import org.json.JSONObject

class NewCarHomeHotArrParser :NewCarBaseParser<NewCarHotArrBean>() {
    override fun parse(json: JSONObject?): NewCarHotArrBean {

        var hotArrBean = NewCarHotArrBean()

        if(json == null) {
            return hotArrBean
        }

        hotArrBean.type = json.optString("itemtype")

        // blockMore is set even when the JSON has no "blockMore" object, in which case its action
        // and title keep their defaults.
        hotArrBean.blockMore = NewCarHotMoreBean()
        json.optJSONObject("blockMore")?.apply {
            hotArrBean.blockMore?.action = optString("action")
            hotArrBean.blockMore?.title = optString("title")
        }

        hotArrBean.blockName = json.optString("blockName")

        var blockArr = json?.optJSONArray("blockArr")
        // When "blockArr" is missing or not an array, the bean's blockArr is not assigned here and
        // keeps the bean's default.
        blockArr?.let {
            val blockItems = mutableListOf<NewCarHotArrItemBean>()
            // Builds one item per object entry, in array order; an entry that is not an object is
            // skipped.
            for (index in 0 until blockArr.length()) {
                var obj = blockArr.optJSONObject(index) ?: continue
                NewCarHotArrItemBean().apply {
                    action = obj.optString("action")
                    tips = obj.optString("tips")
                    name = obj.optString("name")
                    price = obj.optString("price")
                    pic = obj.optString("pic")
                    obj.let {
                        if(it.has("btn")){
                            val detail = it.optJSONObject("btn")
                            detail?.let {
                                // btnAction is written only when "btn" is an object that has an
                                // "action" key, so any other entry keeps the default button
                                // action.
                                if (it.has("action")) {
                                    btnAction = detail.optString("action")
                                }
                            }
                        }
                    }
                }.run {
                    blockItems.add(this)
                }
            }
            hotArrBean.blockArr =  blockItems
        }



        return hotArrBean
    }
}
