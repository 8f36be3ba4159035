/*
 * Turns the home-page suggestion feed JSON into a NewCarHomeSuggestBean. It returns null when the
 * input is null or the top-level status is not 0. A single pass walks result.carList and builds
 * one SuggestCarListItem per element. Each item's nested lists, more button and play-end float are
 * filled from sub-objects, and each of these is left null when its sub-object is absent. Missing
 * string fields come back from optString as empty strings, so callers see "" rather than null.
 */
package com.dortefen.newcar.home.data.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.NewCarHomeSuggestBean
import com.dortefen.newcar.home.data.bean.PlayEndFloat
import com.dortefen.newcar.home.data.bean.SuggestCarListItem
import com.dortefen.newcar.home.data.bean.SuggestSlideMoreBtn
import com.dortefen.newcar.home.data.bean.SuggestSlidePicItem
import com.dortefen.newcar.home.data.bean.SuggestTypeListItem

import org.json.JSONArray
import org.json.JSONObject

class NewCarHomeSuggestParser : NewCarBaseParser<NewCarHomeSuggestBean?>() {
    override fun parse(value: String?): NewCarHomeSuggestBean? {
        value ?: return null
        // The JSONObject constructor throws JSONException on text that is not valid JSON, so
        // malformed input fails here instead of returning null.
        val json = JSONObject(value)
        // A missing status reads as 0 through optInt, so a body without a status field is treated
        // as success.
        if (json.optInt("status") != 0) {
            return null
        }
        val resultJson = json.optJSONObject("result")
        val dataBean = NewCarHomeSuggestBean()
        // Defaults to 1 when nextPage is absent or not numeric.
        dataBean.nextPage = resultJson.optInt("nextPage", 1)
        // Without a carList key, dataBean.carList keeps whatever default the bean gives it, and a
        // key holding a non-array value yields null through optJSONArray.
        if (resultJson.has("carList")) {
            val array: JSONArray? = resultJson.optJSONArray("carList")
            val carList: MutableList<SuggestCarListItem>? = array?.run {
                val list = mutableListOf<SuggestCarListItem>()
                // Items keep the server order, one item per array element.
                for (i in 0 until length()) {
                    val carListItem = SuggestCarListItem()
                    val itemJson = optJSONObject(i)
                    carListItem.type = itemJson.optString("type")
                    carListItem.lineId = itemJson.optString("lineId")
                    carListItem.name = itemJson.optString("name")
                    carListItem.pic = itemJson.optString("pic")
                    carListItem.property = itemJson.optString("property")
                    carListItem.lowPrice = itemJson.optString("lowPrice")
                    carListItem.showPrice = itemJson.optString("showPrice")
                    carListItem.action = itemJson.optString("action")
                    carListItem.title = itemJson.optString("title")
                    carListItem.content = itemJson.optString("content")
                    val typeItemArray = itemJson.optJSONArray("picList")
                    // This is null when picList is absent, and each element contributes only its
                    // pic and action.
                    carListItem.carList = typeItemArray?.run {
                        val typeItems = mutableListOf<SuggestTypeListItem>()
                        for (i in 0 until length()) {
                            val json = optJSONObject(i)
                            val suggestItem = SuggestTypeListItem()
                            suggestItem.pic = json.optString("pic")
                            suggestItem.action = json.optString("action")
                            typeItems.add(suggestItem)
                        }
                        typeItems
                    }
                    val moreBtnJson = itemJson.optJSONObject("moreBtn")
                    // The button is built only when moreBtn is a JSON object; otherwise the field
                    // is null.
                    carListItem.moreBtn = moreBtnJson?.run {
                        val btn = SuggestSlideMoreBtn()
                        btn.text = optString("text")
                        btn.action = optString("action")
                        btn
                    }
                    carListItem.icon = itemJson.optString("icon")
                    val slidePicArray = itemJson.optJSONArray("picList")
                    // Reads picList again, this time keeping title as well as pic and action for
                    // each element.
                    carListItem.picList = slidePicArray?.run {
                        val slidePics = mutableListOf<SuggestSlidePicItem>()
                        for (i in 0 until length()) {
                            val json = optJSONObject(i)
                            val picItem = SuggestSlidePicItem()
                            picItem.pic = json.optString("pic")
                            picItem.title = json.optString("title")
                            picItem.action = json.optString("action")
                            slidePics.add(picItem)
                        }
                        slidePics
                    }
                    carListItem.adType = itemJson.optString("adType")
                    carListItem.video = itemJson.optString("video")
                    // The fallback sizes 173.0 and 230.0 apply when width or height is missing or
                    // not a number.
                    carListItem.width = itemJson.optDouble("width", 173.0)
                    carListItem.height = itemJson.optDouble("height", 230.0)
                    val playEndFloatJson = itemJson.optJSONObject("playEndFloat")
                    // The float and its inner btn are optional independently, so a float without
                    // btn keeps its title and leaves btn null.
                    carListItem.playEndFloat = playEndFloatJson?.run {
                        val playEndFloat = PlayEndFloat()
                        playEndFloat.title = optString("title")
                        val btnJson = optJSONObject("btn")
                        playEndFloat.btn = btnJson?.run {
                            val moreBtn = SuggestSlideMoreBtn()
                            moreBtn.text = optString("text")
                            moreBtn.action = optString("action")
                            moreBtn
                        }
                        playEndFloat
                    }
                    // optBoolean gives false when isAd is missing.
                    carListItem.isAd = itemJson.optBoolean("isAd")
                    list.add(carListItem)
                }
                list
            }
            dataBean.carList = carList
        }
        return dataBean
    }
}
