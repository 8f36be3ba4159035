/*
 * Builds an ImgAreaBean from the data field of an already parsed JSON object: background and image
 * URLs plus up to three text buttons, each set only when its object is present.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.BtnTextBean
import com.dortefen.newcar.seriesdetail.data.bean.ImgAreaBean
import org.json.JSONException
import org.json.JSONObject

class SeriesImgParser : NewCarBaseParser<ImgAreaBean?>() {
    override fun parse(obj: JSONObject?): ImgAreaBean? {
        if (obj ==null) return null
        // data is read as a string and parsed again, so it may hold JSON text; when that text
        // cannot be parsed the whole result is null.
        val json = obj.optString("data")
        val obj = try { JSONObject(json) } catch (e: JSONException) { return null }

        val bean = ImgAreaBean()

        bean.bg_url  = obj.optString("bg_url")
        bean.img_url  = obj.optString("img_url")


        // btn_text, btn_text1 and btn_text2 follow the same pattern; an absent button leaves its
        // field at the bean's default.
        obj.optJSONObject("btn_text")?.apply {
            val text = optString("text")
            val action = optString("action")
            bean.btn_text = BtnTextBean(text, action)
        }


        obj.optJSONObject("btn_text1")?.apply {
            val text = optString("text")
            val action = optString("action")
            bean.btn_text1 = BtnTextBean(text, action)
        }

        obj.optJSONObject("btn_text2")?.apply {
            val text = optString("text")
            val action = optString("action")
            bean.btn_text2 = BtnTextBean(text, action)
        }

        return bean
    }
}
