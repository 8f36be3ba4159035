/*
 * Turns a store-info JSON response into an NCarStoreInfoBean. A response whose status is not 0
 * yields null, the top block contributes only its title, and up to three nested sections are each
 * handed to NCarStoreListParser. The sections go into one list in a fixed order: storeList,
 * noStoreList, historyList. A response carrying only historyList therefore gives a one-element
 * list.
 */
package com.dortefen.newcar.store.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.store.data.bean.NCarStoreInfoBean
import com.dortefen.newcar.store.data.bean.StoreListData
import com.dortefen.newcar.store.data.bean.StoreTopInfoBean
import org.json.JSONObject

/**
 *      #-SUMMARY:经销商信息解析
 */
public class NCarStoreInfoParser : NewCarBaseParser<NCarStoreInfoBean?>() {

    override fun parse(value: String?): NCarStoreInfoBean? {
        if(value == null){
            return null
        } else {
            var jsonObject = JSONObject(value)
            // optInt gives 0 for a missing status, so a response without one is parsed as a
            // success.
            if (jsonObject.optInt("status") != 0) {
                return null
            }
            var obj = jsonObject.optJSONObject("result")
            var nCarStoreInfoBean = NCarStoreInfoBean()
            
            if (obj.has("topInfo")) {
                var topInfo = obj.optJSONObject("topInfo")
                var topInfoBean = StoreTopInfoBean()
                topInfoBean.title = topInfo.optString("title")
                nCarStoreInfoBean.topInfo = topInfoBean
            }

            var list = ArrayList<StoreListData>()
            if (obj.has("storeList")) {
                // optString turns the nested object back into JSON text, which NCarStoreListParser
                // then parses again from a string.
                var data = NCarStoreListParser().parse(obj.optString("storeList"))
                if (data != null) {
                    list.add(data)
                }
            }
            if (obj.has("noStoreList")) {
                val store = NCarStoreListParser().parse(obj.optString("noStoreList"))
                if (store != null) {
                    list.add(store)
                }
            }
            if (obj.has("historyList")) {
                val history = NCarStoreListParser().parse(obj.optString("historyList"))
                if (history != null) {
                    list.add(history)
                }
            }
            nCarStoreInfoBean.list = list
            return nCarStoreInfoBean
        }
    }
}
