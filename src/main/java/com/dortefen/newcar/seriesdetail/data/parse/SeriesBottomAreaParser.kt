/*
 * Builds a SeriesBottomAreaBean from a JSON object. It first reads four fixed button or popup
 * objects plus a guide area, and each becomes an empty instance when its key is missing. It then
 * turns the optional "button" array into ButtonItem entries. The reduce, appoint and pop_window
 * dialogs go through parseBox, and each button's "data" array goes to parseShare or parseDealer
 * depending on that button's type.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.share.ShareBean
import com.dortefen.newcar.seriesdetail.data.bean.BoxBean
import com.dortefen.newcar.seriesdetail.data.bean.ButtonItem
import com.dortefen.newcar.seriesdetail.data.bean.DealerItem
import com.dortefen.newcar.seriesdetail.data.bean.GuideArea
import com.dortefen.newcar.seriesdetail.data.bean.PhoneButton
import com.dortefen.newcar.seriesdetail.data.bean.PrivacyUrl
import com.dortefen.newcar.seriesdetail.data.bean.ReduceBtn
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBottomAreaBean

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class SeriesBottomAreaParser : NewCarBaseParser<SeriesBottomAreaBean>() {
    /**
     * Returns null only when jsonObject is null; otherwise a bean always comes back with all five
     * sub-objects set, even if the response has none of their keys.
     */
    override fun parse(jsonObject: JSONObject?): SeriesBottomAreaBean? {
        var bean: SeriesBottomAreaBean? = null
        if (jsonObject != null) {
            //砍价
            val json1 = jsonObject.optJSONObject("reduce_price_btn")
            // Created before the null check so the bean never holds null here; a missing
            // "reduce_price_btn" leaves a ReduceBtn with default fields, and only this button
            // reads "icon".
            val reduce_prce_btn = ReduceBtn()
            if (json1 != null) {
                reduce_prce_btn.icon = json1.optString("icon")
                reduce_prce_btn.text = json1.optString("text")
                val box_json = json1.optJSONObject("box")
                // A missing "box" is replaced by an empty JSONObject, so parseBox still returns a
                // BoxBean, with empty strings and a select of 0.
                reduce_prce_btn.box = parseBox(box_json ?: JSONObject())
            }

            //预约
            val json2 = jsonObject.optJSONObject("appoint_btn")
            val appoint_btn = ReduceBtn()
            if (json2 != null) {
                appoint_btn.text = json2.optString("text")
                appoint_btn.sub_text = json2.optString("sub_text")
                val box_json = json2.optJSONObject("box")
                appoint_btn.box = parseBox(box_json ?: JSONObject())
            }
            //获取底价
            val json = jsonObject.optJSONObject("obtain_price_btn")
            // Unlike the other buttons, this one reads "action" and gets no box.
            val obtain_price_btn = ReduceBtn()
            if (json != null) {
                obtain_price_btn.sub_text = json.optString("sub_text")
                obtain_price_btn.text = json.optString("text")
                obtain_price_btn.action = json.optString("action")
            }

            //退出弹框
            val json3 = jsonObject.optJSONObject("pop_window")
            val pop_window = ReduceBtn()
            if (json3 != null) {
                // optInt yields 0 when "is_pop" is absent or not numeric.
                pop_window.is_pop = json3.optInt("is_pop")
                val box_json = json3.optJSONObject("box")
                pop_window.box = parseBox(box_json ?: JSONObject())
            }

            //引导
            val guide_bean = GuideArea()
            val json4 = jsonObject.optJSONObject("guide_area")
            if (json4 != null) {
                guide_bean.guideText = json4.optString("guideText")
                // optBoolean gives false when "isGuide" is missing.
                guide_bean.isGuide = json4.optBoolean("isGuide")
                guide_bean.guideType = json4.optString("guideType")
            }

            bean = SeriesBottomAreaBean()
            bean.appoint_btn = appoint_btn
            bean.obtain_price_btn = obtain_price_btn
            bean.reduce_prce_btn = reduce_prce_btn
            bean.pop_window = pop_window
            bean.guide_area = guide_bean

            //parent json
            if (jsonObject.has("button")) {
                val buttonObj = jsonObject.optJSONArray("button")
                val buttons = parseButtons(buttonObj)
                bean.button = buttons
            }
        }
        return bean
    }

    /**
     * Builds one ButtonItem per array element, keeping the array order; a zero-length array gives
     * null rather than an empty list.
     */
    private fun parseButtons(btnObj: JSONArray): ArrayList<ButtonItem>? {

        if (btnObj == null || btnObj.length() == 0) {
            return null
        }
        val result = ArrayList<ButtonItem>()
        // Child json
        for (i in 0 until btnObj.length()) {
            val child = btnObj.optJSONObject(i)
            val button = ButtonItem()
            button.icon = child.optString("icon")
            button.icon_dark = child.optString("icon_dark")
            button.type = child.optString("type")
            button.text = child.optString("text")
            button.subText = child.optString("subText")
            // Only the integer 1 counts as stored; 0, 2 or a missing key all give false.
            button.isStore = child.optInt("isStore") == 1
            button.param = child.optString("param")
            button.action = child.optString("action")
            button.num = child.optInt("num")

            val dataArray = child.optJSONArray("data")
            // The data array is parsed only for the types "share" and "dealer"; for any other
            // type, or when "data" is absent, shareData and dealerData stay unset.
            dataArray?.run {
                when (button.type) {
                    "share" -> button.shareData = parseShare(dataArray)
                    "dealer" -> button.dealerData = parseDealer(dataArray)
                }
            }
            result.add(button)
        }
        return result
    }

    /**
     * 解析经销商
     */
    private fun parseDealer(dataArray: JSONArray?): MutableList<DealerItem>? {

        // Null or empty data gives null, so a dealer button with "data": [] keeps dealerData null.
        if (dataArray == null || dataArray.length() == 0) {
            return null
        }
        val result = ArrayList<DealerItem>()
        val count = dataArray.length()
        for (i in 0 until count) {
            val dealerItem = DealerItem()
            val dealerObj = dataArray.optJSONObject(i)
            dealerItem.dealer_id = dealerObj.optString("dealer_id")
            dealerItem.location_pic = dealerObj.optString("location_pic")
            dealerItem.name = dealerObj.optString("name")
            dealerItem.address = dealerObj.optString("address")
            // "distance" and "realDis" are kept as the raw JSON strings, not converted to numbers.
            dealerItem.distance = dealerObj.optString("distance")
            dealerItem.realDis = dealerObj.optString("realDis")
            dealerItem.action = dealerObj.optString("action")
            result.add(dealerItem)
        }
        return result
    }

    /**
     * Copies text, icon, icon_dark and param into a PhoneButton, or returns null for null input.
     */
    private fun parsePhoneButton(jsonObject: JSONObject?): PhoneButton? {

        if (jsonObject == null) {
            return null
        }

        val button = PhoneButton()
        button.text = jsonObject.optString("text")
        button.icon = jsonObject.optString("icon")
        button.icon_dark = jsonObject.optString("icon_dark")
        button.param = jsonObject.optString("param")

        return button
    }

    /**
     * 解析分享数据
     */
    private fun parseShare(dataArray: JSONArray?): MutableList<ShareBean.ShareEntity>? {
        // shareto: "wechat"
        // content: "赶快邀请好友一起来抢，一起来赚，边聊边抢更省钱！"

        if (dataArray == null || dataArray.length() == 0) {
            return null
        }

        // One ShareEntity per element; the lowercase JSON key "shareto" maps onto shareTo.
        val result = ArrayList<ShareBean.ShareEntity>()
        val dataCount = dataArray.length()
        for (i in 0 until dataCount) {
            val shareItem = ShareBean.ShareEntity()
            val shaeObj = dataArray.optJSONObject(i)
            shareItem.shareTo = shaeObj.optString("shareto")
            shareItem.url = shaeObj.optString("url")
            shareItem.title = shaeObj.optString("title")
            shareItem.content = shaeObj.optString("content")
            shareItem.img_url = shaeObj.optString("img_url")

            result.add(shareItem)
        }
        return result
    }

    /**
     * Always returns a BoxBean; the four privacy values are passed to the PrivacyUrl constructor
     * by position, so their order must match its parameters: text1, text2, select, action.
     */
    private fun parseBox(obj: JSONObject): BoxBean {
        val box = BoxBean()

        box.title = obj.optString("title")
        box.sub_title = obj.optString("sub_title")
        // A missing "privacy_url" becomes an empty object, giving PrivacyUrl("", "", 0, "").
        val privacy_url = obj.optJSONObject("privacy_url") ?: JSONObject()
        val url = PrivacyUrl(
                privacy_url.optString("text1"),
                privacy_url.optString("text2"),
                privacy_url.optInt("select"),
                privacy_url.optString("action")
        )
        box.privacy_url = url
        return box
    }
}
