/*
 * Carries the multi-card message at the transport layer, converting between its JSON body and a
 * list of NewCarListCardMessage.ListItem. decode reads the "list" array into items, encode writes
 * them back through fastjson, and encodeForSending reuses encode, so the sent body is the same as
 * the encoded one.
 */
package com.dortefen.newcar.im.card

import com.alibaba.fastjson.JSON
import com.common.gmacs.msg.IMMessage
import com.dortefen.commons.log.LOGGER
import com.dortefen.newcar.im.IMConstants
import org.json.JSONArray
import org.json.JSONObject

class NewCarListCardMsg : IMMessage(IMConstants.NEWCAR_CONTENT_MULTIPLE_CARD) {
    var list: List<NewCarListCardMessage.ListItem>? = null

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun decode(jsonObject: JSONObject) {
        try {
            val array = jsonObject.optJSONArray("list")
            if (array != null) {
                val itemList = ArrayList<NewCarListCardMessage.ListItem>()
                val size = array.length()
                // Entries that are not JSON objects are skipped; optInt gives 0 and optString
                // gives "" for missing keys, so a missing type becomes 0, which the list adapter
                // draws as a bottom row.
                repeat(size) { i ->
                    val itemObj = array.optJSONObject(i)
                    if (itemObj != null) {
                        val item = NewCarListCardMessage.ListItem().apply {
                            type = itemObj.optInt("type")
                            picUrl = itemObj.optString("picUrl")
                            width = itemObj.optInt("width")
                            height = itemObj.optInt("height")
                            title = itemObj.optString("title")
                            action = itemObj.optString("action")
                        }
                        itemList.add(item)
                    }
                }
                // Assigned only after every entry is read, so an absent "list" or a parse error
                // leaves the previous list in place.
                list = itemList
            }
        } catch (e: Exception) {
            LOGGER.e("im_wuba", "NewCarListCardMsg:parse", e)
        }
    }

    override fun encode(jsonObject: JSONObject) {
        try {
            // A null or empty list writes no "list" key at all.
            if (list != null && !list!!.isEmpty()) {
                // Serialized with fastjson, then parsed back into an org.json array so it can be
                // put into the org.json object.
                jsonObject.put("list", JSONArray(JSON.toJSONString(list)))
            }
        } catch (e: Exception) {
            LOGGER.e("im_wuba", "NewCarListCardMsg:putInfoToJson", e)
        }
    }

    override fun encodeForSending(jsonObject: JSONObject) {
        encode(jsonObject)
    }

    override fun getPlainText(): String {
        // Returns a fixed text for this message type, whatever the items contain.
        return "为您带来汽车的故事"
    }
}
