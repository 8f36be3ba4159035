/*
 * Parses one store section from JSON text into a StoreListData, copying its header fields and
 * parsing each data entry with NCarStoreListItemParser. Entries that are not JSON objects come
 * back as null and are skipped. When hasNext is true and at least one item survived, a bare item
 * with isMore true is appended as the last row.
 */
package com.dortefen.newcar.store.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.store.data.bean.StoreItemData
import com.dortefen.newcar.store.data.bean.StoreListData
import org.json.JSONObject

class NCarStoreListParser :NewCarBaseParser<StoreListData?>(){

    override fun parse(value: String?): StoreListData? {
        if(value == null) return null

        var obj = JSONObject(value)
        var data = StoreListData()
        data.type = obj.optString("type")
        data.title = obj.optString("title")
        data.totalNum = obj.optString("totalNum")
        data.hasNext = obj.optBoolean("hasNext", false)

        var modelArray = obj.optJSONArray("data")
        // An empty or missing data array returns the header alone, with no more row.
        if((modelArray == null) || (modelArray.length() == 0)){
            return data
        }

        var modelList = mutableListOf<StoreItemData>()
        for(i in 0 until modelArray.length()){
            var jsonObj = modelArray.optJSONObject(i)
            var itemData = NCarStoreListItemParser().parse(jsonObj)
            if(itemData != null){
                modelList.add(itemData)
            }
        }

        //末尾追加“更多”项
        if(obj.optBoolean("hasNext", false) && (modelList.size > 0)){
            var nextData = StoreItemData()
            nextData.isMore = true
            modelList.add(nextData)
        }

        data.data = modelList
        return data
    }
}
