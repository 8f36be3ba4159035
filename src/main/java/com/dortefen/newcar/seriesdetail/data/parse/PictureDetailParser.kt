/*
 * Turns a JSON response string into a PictureDetailBean that holds the result object's scalar
 * fields plus the domain, pic, cate, color and pro arrays and a bottom section. parse drives the
 * flow: it checks status, then hands each sub-array or sub-object to a private helper that builds
 * beans one element at a time. The helpers accept null input and return empty containers instead
 * of null, so only parse itself can yield null.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailBean
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailBottomBean
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailBtnBean
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailCateBean
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailColorBean
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailPicBean
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailProBean
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailProBtnBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 图片详情解析器
 */
class PictureDetailParser : NewCarBaseParser<PictureDetailBean>() {

    /**
     * Returns null when json is null, when status is non-zero, when result is absent or not an
     * object, or when any exception is thrown while parsing; failures are printed and swallowed
     * rather than rethrown.
     */
    override fun parse(json: String?): PictureDetailBean? {
        var result : PictureDetailBean? = null
        try {
            if(json == null) {
                return result
            }
            val dataJson = JSONObject(json)
            // optInt yields 0 for a missing or non-numeric status, so a response with no status
            // field is treated the same as status 0 and is parsed.
            if(dataJson.optInt("status") == 0) {
                val resultJson = dataJson.optJSONObject("result")

                if(resultJson != null) {
                    val detailBean = PictureDetailBean()
                    // optString gives an empty string for absent keys, so missing scalar fields
                    // end up as "" rather than null.
                    detailBean.lineId = resultJson.optString("lineId")
                    detailBean.lineName = resultJson.optString("lineName")
                    detailBean.smallSize = resultJson.optString("smallSize")
                    detailBean.largeSize = resultJson.optString("largeSize")
                    detailBean.yearTag = resultJson.optString("yearTag")

                    // Each helper below tolerates a null array or object from optJSONArray or
                    // optJSONObject, so absent sections become empty lists or a default bottom
                    // bean.
                    detailBean.domain = parseDomain(resultJson.optJSONArray("domain"))
                    detailBean.pic = parsePictureDetailPicBeanList(resultJson.optJSONArray("pic"))
                    detailBean.cate = parsePictureDetailCateBeanList(resultJson.optJSONArray("cate"))
                    detailBean.color = parsePictureDetailColorBeanList(resultJson.optJSONArray("color"))
                    detailBean.pro = parsePictureDetailProBeanList(resultJson.optJSONArray("pro"))
                    detailBean.bottom = parsePictureDetailBottomBean(resultJson.optJSONObject("bottom"))

                    // result is assigned only after every section has parsed, so an exception
                    // partway through leaves it null rather than partly filled.
                    result = detailBean
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Copies each element as a string in array order; non-string elements are converted to their
     * text form, and no element is filtered out.
     */
    private fun parseDomain(jsonArray: JSONArray?): List<String> {
        val list = ArrayList<String>()

        if(jsonArray != null) {
            for(index in 0 until jsonArray.length()) {
                list.add(jsonArray.optString(index))
            }
        }

        return list
    }

    /**
     * 解析图片数据
     */
    private fun parsePictureDetailPicBeanList(jsonArray: JSONArray?): MutableList<PictureDetailPicBean> {
        val list = ArrayList<PictureDetailPicBean>()

        if(jsonArray != null) {
            for(count in 0 until jsonArray.length()) {
                val jsonObj = jsonArray.optJSONObject(count)
                val detailBean = PictureDetailPicBean()
                detailBean.picId = jsonObj.optString("picId")
                detailBean.url = jsonObj.optString("url")
                detailBean.cateId = jsonObj.optString("cateId")
                detailBean.colorId = jsonObj.optString("colorId")
                detailBean.proId = jsonObj.optString("proId")

                // Entries for which the bean's own isEmpty check returns true are dropped, so the
                // returned list can be shorter than the JSON array and its indexes need not line
                // up with it.
                if(!detailBean.isEmpty()) {
                    list.add(detailBean)
                }
            }
        }

        return list
    }

    /**
     * 解析分类数据
     */
    private fun parsePictureDetailCateBeanList(jsonArray: JSONArray?): MutableList<PictureDetailCateBean> {
        val list = ArrayList<PictureDetailCateBean>()

        if(jsonArray != null) {
            for(count in 0 until jsonArray.length()) {
                val jsonObj = jsonArray.optJSONObject(count)
                val detailBean = PictureDetailCateBean()
                detailBean.cateId = jsonObj.optString("cateId")
                detailBean.cateName = jsonObj.optString("cateName")
                // cateSort falls back to 0 when it is missing or not an integer.
                detailBean.cateSort = jsonObj.optInt("cateSort", 0)

                if(!detailBean.isEmpty()) {
                    list.add(detailBean)
                }
            }
        }

        return list
    }

    /**
     * 解析颜色数据
     */
    private fun parsePictureDetailColorBeanList(jsonArray: JSONArray?): MutableList<PictureDetailColorBean> {
        val list = ArrayList<PictureDetailColorBean>()

        if(jsonArray != null) {
            for(count in 0 until jsonArray.length()) {
                val jsonObj = jsonArray.optJSONObject(count)
                val detailBean = PictureDetailColorBean()
                detailBean.colorId = jsonObj.optString("colorId")
                detailBean.colorName = jsonObj.optString("colorName")
                detailBean.colorHex = jsonObj.optString("colorHex")
                // notSale falls back to false when it is missing or not a boolean.
                detailBean.notSale = jsonObj.optBoolean("notSale")

                if(!detailBean.isEmpty()) {
                    list.add(detailBean)
                }
            }
        }

        return list
    }

    /**
     * 解析车型数据
     */
    private fun parsePictureDetailProBeanList(jsonArray: JSONArray?): MutableList<PictureDetailProBean> {
        val list = ArrayList<PictureDetailProBean>()

        if(jsonArray != null) {
            for(count in 0 until jsonArray.length()) {
                val jsonObj = jsonArray.optJSONObject(count)
                val detailBean = PictureDetailProBean()
                detailBean.proId = jsonObj.optString("proId")
                detailBean.proPic = jsonObj.optString("proPic")
                detailBean.showName = jsonObj.optString("showName")
                detailBean.lowPrice = jsonObj.optString("lowPrice")
                detailBean.showPrice = jsonObj.optString("showPrice")
                detailBean.priceTitle = jsonObj.optString("priceTitle")
                detailBean.itemtype = jsonObj.optString("itemtype")
                detailBean.lab = jsonObj.optString("lab")
                detailBean.btnPriceTitle = jsonObj.optString("btnPriceTitle")

                // btnText is set only when this object exists; otherwise the bean keeps whatever
                // default its class gives the field.
                val btnTextJson = jsonObj.optJSONObject("btnText")

                if(btnTextJson != null) {
                    val detailBtnBean = PictureDetailProBtnBean()

                    // dealer and askprice are always assigned fresh beans, even when their
                    // sub-objects are missing, so a present btnText never carries null buttons;
                    // dealer reads only text and subText, while askprice also reads action.
                    val dealerBtnBean = PictureDetailBtnBean()
                    val dealerJson = btnTextJson.optJSONObject("dealer")
                    if(dealerJson != null) {
                        dealerBtnBean.text = dealerJson.optString("text")
                        dealerBtnBean.subText = dealerJson.optString("subText")
                    }
                    detailBtnBean.dealer = dealerBtnBean

                    val askPriceBtnBean = PictureDetailBtnBean()
                    val askPriceJson = btnTextJson.optJSONObject("askprice")
                    if(askPriceJson != null) {
                        askPriceBtnBean.text = askPriceJson.optString("text")
                        askPriceBtnBean.subText = askPriceJson.optString("subText")
                        askPriceBtnBean.action = askPriceJson.optString("action")
                    }
                    detailBtnBean.askprice = askPriceBtnBean

                    detailBean.btnText = detailBtnBean
                }

                // Filtering happens only after btnText is attached, so the isEmpty check sees the
                // fully built bean.
                if(!detailBean.isEmpty()) {
                    list.add(detailBean)
                }
            }
        }

        return list
    }

    /**
     * 解析底部数据
     */
    private fun parsePictureDetailBottomBean(jsonObject: JSONObject?): PictureDetailBottomBean {
        // A bean is returned even when jsonObject is null: the three price strings fall back to ""
        // through the elvis operator, and both button lists come back empty.
        val bottomBean = PictureDetailBottomBean()

        bottomBean.priceKey = jsonObject?.optString("priceKey") ?: ""
        bottomBean.lowPrice = jsonObject?.optString("lowPrice") ?: ""
        bottomBean.priceTitle = jsonObject?.optString("priceTitle") ?: ""
        bottomBean.btn = parsePictureDetailBtnBeanList(jsonObject?.optJSONArray("btn"))
        bottomBean.picListBtn = parsePictureDetailBtnBeanList(jsonObject?.optJSONArray("picListBtn"))

        return bottomBean
    }

    /**
     * Shared by the btn and picListBtn arrays of the bottom section; unlike the other list
     * helpers, it keeps every element with no isEmpty filtering, so the list length matches the
     * array length. For example, an array of 3 button objects yields 3 beans.
     */
    private fun parsePictureDetailBtnBeanList(jsonArray: JSONArray?): List<PictureDetailBtnBean> {
        val list = ArrayList<PictureDetailBtnBean>()

        if(jsonArray != null) {
            for(count in 0 until jsonArray.length()) {
                val jsonObj = jsonArray.optJSONObject(count)
                val detailBean = PictureDetailBtnBean()
                detailBean.type = jsonObj.optString("type")
                detailBean.text = jsonObj.optString("text")
                detailBean.subText = jsonObj.optString("subText")
                detailBean.action = jsonObj.optString("action")

                list.add(detailBean)
            }
        }

        return list
    }
}
