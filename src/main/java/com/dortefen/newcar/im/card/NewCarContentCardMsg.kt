/*
 * Reads and writes the JSON body of a multi-car card message. decode fills title, moreBtn and list
 * from an org.json object, and getCarInfoList parses the nested car entries and their tags. encode
 * goes the other way: fastjson serializes list and moreBtn, and the result is wrapped in org.json
 * types. Failures are logged under one tag instead of thrown, so a bad payload can leave the
 * fields partly filled.
 */
package com.dortefen.newcar.im.card

import com.alibaba.fastjson.JSON
import com.common.gmacs.msg.IMMessage
import com.dortefen.commons.log.LOGGER
import com.dortefen.newcar.im.IMConstants
import com.dortefen.newcar.im.card.NewCarContentCardMessage.CarDetails
import com.dortefen.newcar.im.card.NewCarContentCardMessage.MoreButton
import com.dortefen.newcar.im.card.NewCarContentCardMessage.NewCarInfo
import com.dortefen.newcar.im.card.NewCarContentCardMessage.Tag
import org.json.JSONArray
import org.json.JSONObject

class NewCarContentCardMsg : IMMessage(IMConstants.NEWCAR_INFO_MULTIPLE_CARD) {

    var title: String? = null
    var list: List<NewCarInfo>? = null
    var moreBtn: MoreButton? = null

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun decode(jsonObject: JSONObject) {
        try {
            jsonObject.let { obj ->
                title = obj.optString("title")
                // moreBtn is replaced with a new MoreButton even when the key is absent, and then
                // its text and action stay null.
                moreBtn = MoreButton().also {
                    obj.optJSONObject("moreBtn")?.let { json ->
                        it.text = json.optString("text")
                        it.action = json.optString("action")
                    }
                }
                // When "list" is missing, list keeps its previous value instead of being cleared.
                obj.optJSONArray("list")?.let {
                    list = getCarInfoList(it)
                }
            }
        } catch (e: Exception) {
            LOGGER.e("im_wuba", "NewCarContentCardMsg:parse", e)
        }
    }

    /**
     * Returns null when jsonArray is null or when parsing any entry throws; otherwise it returns
     * one NewCarInfo per index.
     */
    private fun getCarInfoList(jsonArray: JSONArray?): ArrayList<NewCarInfo>? {
        try {
            jsonArray?.run {
                val length = length()
                return ArrayList<NewCarInfo>().apply {
                    for (i in 0..(length - 1)) {
                        val jsonObject = optJSONObject(i)
                        add(NewCarInfo().apply {
                            title = jsonObject.optString("title")
                            action = jsonObject.optString("action")
                            car = CarDetails().apply {
                                jsonObject.optJSONObject("car")?.let {
                                    picUrl = it.optString("picUrl")
                                    // optInt gives 0 for a missing or non-numeric value, so 0
                                    // rather than null reaches CarDetails.
                                    width = it.optInt("width")
                                    height = it.optInt("height")
                                    title = it.optString("title")
                                    desc = it.optString("desc")
                                }
                            }
                            tags = jsonObject.optJSONArray("tags")?.run {
                                ArrayList<Tag>().apply {
                                    for (i in 0..(length()-1)){
                                        // Tag elements that are not objects are skipped, so tags
                                        // can hold fewer items than the JSON array.
                                        optJSONObject(i)?.let {
                                            add(Tag().apply {
                                                text = it.optString("text")
                                                action = it.optString("action")
                                            })
                                        }
                                    }
                                }

                            }
                        })
                    }
                }
            }
        } catch (e: Exception) {
            LOGGER.e("im_wuba", "NewCarContentCardMsg:parse", e)
        }
        return null
    }

    override fun encode(jsonObject: JSONObject) {
        jsonObject.run {
            try {
                put("title", title)
                if (!list.isNullOrEmpty()) {
                    // fastjson writes the data classes to a string, which is parsed again so that
                    // org.json gets a JSONArray; an empty or null list writes no key.
                    put("list", JSONArray(JSON.toJSONString(list)))
                }
                moreBtn?.let {  moredBtn->
                    put("moreBtn", JSONObject(JSON.toJSONString(moredBtn)))
                }
            } catch (e: Exception) {
                LOGGER.e("im_wuba", "NewCarContentCardMsg:putInfoToJson", e)
            }
        }
    }

    override fun encodeForSending(jsonObject: JSONObject) {
        encode(jsonObject)
    }

    override fun getPlainText(): String? {
        // The same fixed text is returned for every card, whatever its title or list.
        return "这辆车很不错哦~"
    }
}
