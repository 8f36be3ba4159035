/*
 * Fills a NewCarHomeBannerItemBean from one banner JSON object, including its optional
 * end-of-playback float with a nested button. NewCarHomeCtrlADParser and NewCarHomeCtrlFocusParser
 * both route their items through it. A null object returns an empty bean.
 */
package com.dortefen.newcar.commonlib.parser

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerItemBean
import com.dortefen.newcar.home.data.bean.PlayEndFloat
import com.dortefen.newcar.home.data.bean.SuggestSlideMoreBtn
import org.json.JSONObject

class NewCarHomeCtrlBannerItemParser : NewCarBaseParser<NewCarHomeBannerItemBean>() {

    override fun parse(jsonObject: JSONObject?): NewCarHomeBannerItemBean {
        val newCarHomeBannerItemBean = NewCarHomeBannerItemBean()
        jsonObject?.run {
            newCarHomeBannerItemBean.action = jsonObject.optString("action")
            newCarHomeBannerItemBean.pic = jsonObject.optString("pic")
            newCarHomeBannerItemBean.isAd = jsonObject.optBoolean("isAd")
            newCarHomeBannerItemBean.type = jsonObject.optString("type")
            newCarHomeBannerItemBean.adType = jsonObject.optString("adType")
            newCarHomeBannerItemBean.video = jsonObject.optString("video")
            // Width and height fall back to 670 and 377 when absent or not numeric.
            newCarHomeBannerItemBean.width = jsonObject.optDouble("width", 670.0)
            newCarHomeBannerItemBean.height = jsonObject.optDouble("height", 377.0)
            // run is called without a safe call, so this may be null here; the let below leaves
            // playEndFloat null when the key is missing.
            jsonObject.optJSONObject("playEndFloat").run {
                newCarHomeBannerItemBean.playEndFloat = this?.let {
                    PlayEndFloat().apply {
                        this.title = it.optString("title")
                        // Inside this let, it refers to the "btn" object, not the float; btn stays
                        // null when "btn" is absent.
                        this.btn = it.optJSONObject("btn")?.let {
                            SuggestSlideMoreBtn().apply {
                                this.text = it.optString("text")
                                this.action = it.optString("action")
                            }
                        }
                    }
                }
            }
            return newCarHomeBannerItemBean
        }
        return newCarHomeBannerItemBean
    }
}
