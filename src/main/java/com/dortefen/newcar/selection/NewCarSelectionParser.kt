/*
 * Turns the selection-page JSON into one NewCarBaseSelectionBean. Its datas list holds the page's
 * rows in order, and the bean also carries a top bar and a letter index. parse reads "result",
 * then parseCommon creates datas and fills it from the "common" entries by type. parseBrand
 * appends one letter group per brand initial, parseBrandAd splices text ads in front of the group
 * with the same letter, and generateLetters indexes the finished list. All steps share datas as
 * mutable state, so their order matters: later steps add to the list parseCommon made, and letter
 * positions are only right after every insertion.
 */
package com.dortefen.newcar.selection

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrandItemBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeHotBrandBean
import com.dortefen.newcar.commonlib.bean.NewCarPriceRangeBean
import com.dortefen.newcar.commonlib.bean.NewCarPriceRangeItemBean
import com.dortefen.newcar.commonlib.widget.letterview.Letter
import com.dortefen.newcar.home.data.parser.NewCarHomeCtrlDataParser
import com.dortefen.newcar.selection.bean.NewCarBaseSelectionBean
import com.dortefen.newcar.selection.bean.NewCarSelectionAd
import com.dortefen.newcar.selection.bean.NewCarSelectionPriceAreaBean
import com.dortefen.newcar.selection.bean.NewCarSelectionZimuBrand
import org.json.JSONArray
import org.json.JSONObject

class NewCarSelectionParser : NewCarBaseParser<NewCarBaseSelectionBean>() {
    override fun parse(jsonString: String?): NewCarBaseSelectionBean? {
        // The bean is created up front, so an exception in any later step still returns it with
        // whatever was filled in before the failure; only a missing "result" object makes parse
        // return null.
        var bean: NewCarBaseSelectionBean? = NewCarBaseSelectionBean()
        try {
            val jsonObject = JSONObject(jsonString)
            val result = jsonObject.optJSONObject("result") ?: return null

            val parser = NewCarHomeCtrlDataParser()
            val topBarJsonObj = result.optJSONObject("topBarInfo")
            bean!!.topBarInfo = parser.parseTopBarBean(topBarJsonObj)

            // parseCommon must run first because it creates datas, and the later steps add rows
            // with datas?.add, which does nothing while datas is null.
            parseCommon(result, bean)
            parseBrand(bean, result.optJSONObject("brand"))
            parseBrandAd(bean, result.optJSONArray("brandAd"))
            // This runs last because each Letter stores a position in datas, and parseBrandAd
            // shifts positions when it inserts ads.
            generateLetters(bean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bean
    }

    /**
     * 生成列表左侧快速导航的字母列表
     */
    private fun generateLetters(parentBean: NewCarBaseSelectionBean) {
        val datas = parentBean.datas
        // With no datas or an empty list, letters is left unset.
        if (datas == null || datas.size == 0) {
            return
        }
        // The first entry "选" points to row 0, the top of the list; each letter group then gets
        // its own index in datas, so [ad, hotBrand, A group, B group] gives 选→0, A→2, B→3.
        parentBean.letters = arrayListOf<Letter>()
        (parentBean.letters as ArrayList<Letter>).add(Letter("选", 0))
        for ((index, it) in datas.withIndex()) {
            if (it is NewCarSelectionZimuBrand) {
                (parentBean.letters as ArrayList<Letter>).add(Letter(it.letter, index))
            }
        }
    }

    private fun parseCommon(result: JSONObject, parentBean: NewCarBaseSelectionBean) {
        val commonDataJsonArr: JSONArray = result.optJSONArray("common")
        parentBean.datas = arrayListOf<NewCarBaseSelectionBean>()
        // For an empty array the range 0..-1 is empty and the body never runs; every loop in this
        // class uses the same inclusive-range form.
        for (i in 0..commonDataJsonArr.length() - 1) {
            val itemJsonObj: JSONObject = commonDataJsonArr.optJSONObject(i)
            val type: String? = itemJsonObj.optString("type")
            if (type != null) {

                // optString returns an empty string for a missing "type", so an entry with no
                // known type adds no row.
                when (type) {
                    "ad" -> parseAd(parentBean, itemJsonObj)
                    "hotBrand" -> parseHotBrand(parentBean, itemJsonObj)
                    "condition" -> parseCondition(parentBean, itemJsonObj)
                    "brandGroup" -> parseBrandGroup(parentBean, itemJsonObj)
                }
            }
        }
    }

    /**
     * Each "data" entry becomes a price area with title, price and action; its "brands" array
     * holds plain strings, and each string becomes a brand item with only pic set.
     */
    private fun parseBrandGroup(parentBean: NewCarBaseSelectionBean, brandGroup: JSONObject?) {
        brandGroup?.let {
            val groupBean = NewCarBaseSelectionBean()
            groupBean.type = brandGroup.optString("type")
            val jsonGroup = brandGroup.optJSONArray("data")
            if (jsonGroup != null && jsonGroup.length() > 0) {
                groupBean.brandGroup = arrayListOf()
                for (i in 0..jsonGroup.length() - 1) {
                    val jsonObject = jsonGroup.optJSONObject(i)
                    val priceAreaBean = NewCarSelectionPriceAreaBean()
                    priceAreaBean.title = jsonObject.optString("title")
                    priceAreaBean.price = jsonObject.optString("price")
                    priceAreaBean.action = jsonObject.optString("action")
                    val jsonArray = jsonObject.optJSONArray("brands")
                    jsonArray?.let {
                        val hotBrandBean = NewCarHomeHotBrandBean()
                        priceAreaBean.brands = hotBrandBean
                        hotBrandBean.list = arrayListOf<NewCarHomeBrandItemBean>()
                        for (index in 0..jsonArray.length() - 1) {
                            val itemBrandBean = NewCarHomeBrandItemBean()
                            itemBrandBean.pic = jsonArray.optString(index)
                            (hotBrandBean.list as ArrayList<NewCarHomeBrandItemBean>).add(itemBrandBean)
                        }
                    }
                    (groupBean.brandGroup as ArrayList<NewCarSelectionPriceAreaBean>).add(priceAreaBean)
                }
            }
            // The group row is added even when "data" is missing or empty, and in that case
            // brandGroup stays null.
            parentBean.datas?.add(groupBean)
        }
    }

    private fun parseBrand(parentBean: NewCarBaseSelectionBean, brand: JSONObject?) {
        brand?.let {
            val dataList = brand.optJSONArray("data")
            // Stores the brand "total" in preferences under "brand_num" before the letter groups
            // are read; optInt gives 0 when "total" is absent.
            PublicPreferencesUtils.saveInt("brand_num", brand.optInt("total"))
            for (index in 0..dataList.length() - 1) {
                val zimuBrand = NewCarSelectionZimuBrand()
                // oprtLetterBrand only inserts ads in front of rows that have exactly this type
                // and a non-empty letter.
                zimuBrand.type = "zimuBrand"
                val letterObject = dataList.optJSONObject(index)
                zimuBrand.letter = letterObject.optString("letter")
                val jsonArr: JSONArray? = letterObject.optJSONArray("data")
                jsonArr?.let {
                    val hotBrandBean = NewCarHomeHotBrandBean()
                    hotBrandBean.list = arrayListOf()
                    for (i in 0..jsonArr.length() - 1) {
                        val jsonObject = jsonArr.optJSONObject(i)
                        val brandItem = NewCarHomeBrandItemBean()
                        brandItem.name = jsonObject.optString("name")
                        brandItem.action = jsonObject.optString("action")
                        brandItem.id = jsonObject.optString("id")
                        brandItem.pic = jsonObject.optString("pic")
                        (hotBrandBean.list as ArrayList<NewCarHomeBrandItemBean>).add(brandItem)
                    }
                    // result stays unset when a letter entry has no "data" array, but the letter
                    // row is still added and still gets an index in generateLetters.
                    zimuBrand.result = hotBrandBean
                }
                parentBean.datas?.add(zimuBrand)
            }
        }

    }

    private fun parseHotBrand(parentBean: NewCarBaseSelectionBean, hotBrand: JSONObject?) {
        hotBrand?.let {
            val hotBrandBean = NewCarBaseSelectionBean()
            hotBrandBean.hotBrandInfo = NewCarHomeHotBrandBean()
            hotBrandBean.hotBrandInfo!!.list = arrayListOf<NewCarHomeBrandItemBean>()
            // The row type comes from the JSON, and parseCommon has already matched it as
            // "hotBrand".
            hotBrandBean.type = hotBrand.optString("type")

            val jsons = hotBrand.optJSONArray("data")

            for (i in 0..jsons.length() - 1) {
                val json = jsons.optJSONObject(i)
                val brand = NewCarHomeBrandItemBean()
                brand.action = json.optString("action")
                brand.pic = json.optString("pic")
                brand.name = json.optString("name")
                hotBrandBean.hotBrandInfo!!.list!!.add(brand)
            }
            parentBean.datas?.add(hotBrandBean)
        }
    }

    /**
     * Builds one price-range row; the title and background colors of each range item are kept as
     * the raw strings from the JSON.
     */
    private fun parseCondition(parentBean: NewCarBaseSelectionBean, condition: JSONObject?) {
        condition?.let {
            val priceRangeSelectionBean = NewCarBaseSelectionBean()
            priceRangeSelectionBean.type = condition.optString("type")
            priceRangeSelectionBean.priceRangeFilter = NewCarPriceRangeBean()
            priceRangeSelectionBean.priceRangeFilter!!.list = arrayListOf<NewCarPriceRangeItemBean>()
            val jsons = condition.optJSONArray("data")
            for (i in 0..jsons.length() - 1) {
                val json = jsons.optJSONObject(i)
                val priceRangeItem = NewCarPriceRangeItemBean()
                priceRangeItem.action = json.optString("action")
                priceRangeItem.titleColor = json.optString("titleColor")
                priceRangeItem.backgroundColor = json.optString("backgroundColor")
                priceRangeItem.name = json.optString("name")
                (priceRangeSelectionBean.priceRangeFilter!!.list as ArrayList<NewCarPriceRangeItemBean>).add(priceRangeItem)
            }
            parentBean.datas?.add(priceRangeSelectionBean)
        }
    }


    /**
     * Each element groups ads under a "letter". Its ads are collected into one carrier object and
     * spliced into datas by oprtLetterBrand, so each group works on the list the previous group
     * left.
     */
    private fun parseBrandAd(parentBean: NewCarBaseSelectionBean, brandAds: JSONArray?) {
        val adBean = NewCarBaseSelectionBean()
        adBean.brandAd = arrayListOf<NewCarSelectionAd>()
        brandAds?.let { brandAdsArr ->
            for (i in 0..brandAdsArr.length() - 1) {
                val textAd = brandAdsArr.optJSONObject(i)
                val adsInLetter = NewCarSelectionAd()
                val letter = textAd.optString("letter")
                adsInLetter.letter = letter
                adsInLetter.brandAd = arrayListOf()
                val data = textAd.optJSONArray("data")
                for (index in 0..data.length() - 1) {
                    val adBeanItem = data.optJSONObject(index)
                    val ad = NewCarSelectionAd()
                    // Each inserted row gets type "ad", the same type value that parseCommon uses
                    // for ad entries.
                    ad.type = "ad"
                    ad.pic = adBeanItem.optString("pic")
                    ad.action = adBeanItem.optString("action")
                    ad.ad = adBeanItem.optBoolean("isAd")
                    ad.width = adBeanItem.optInt("width")
                    ad.height = adBeanItem.optInt("height")
                    (adsInLetter.brandAd as ArrayList<NewCarSelectionAd>).add(ad)
                }
                oprtLetterBrand(letter, adsInLetter, parentBean)
            }

        }
    }

    /**
     * 将文字广告插入对应字母的品牌中去
     */
    private fun oprtLetterBrand(letter: String?, adsInLetter: NewCarSelectionAd, containerBean: NewCarBaseSelectionBean) {
        // Nothing is inserted for an empty letter or an empty ad list.
        if (letter.isNullOrEmpty() || adsInLetter.brandAd!!.size == 0) {
            return
        }
        val datas = containerBean.datas
        val iterator = datas?.listIterator()
        // The loop walks the current list while inserting into a copy, so the insertions never
        // disturb the iterator; the copy then replaces datas.
        val newDatas = arrayListOf<NewCarBaseSelectionBean>()
        containerBean.datas?.let { newDatas.addAll(it) }
        if (iterator != null) {
            while (iterator.hasNext()) {
                val cur = iterator.next()
                if (cur is NewCarSelectionZimuBrand) {
                    val letterTemp = cur.letter
                    if (letterTemp.isNullOrEmpty()) {
                        continue
                    }
                    if (cur.type.equals("zimuBrand")) {
                        if (letterTemp.equals(letter)) {
                            // After next(), nextIndex() - 1 is the index of cur, so the ads land
                            // just before its group: with [ad, hotBrand, A, B] and two ads for B,
                            // B sits at 3 and the result is [ad, hotBrand, A, ad1, ad2, B].
                            val adPosition = Math.max(iterator.nextIndex() - 1, 0)
                            newDatas.addAll(adPosition, adsInLetter.brandAd!!)
                        }
                    }

                }
            }
            // datas is replaced only when it existed, and generateLetters later reads this new
            // list.
            containerBean.datas = newDatas
        }
    }

    private fun parseAd(parentBean: NewCarBaseSelectionBean, ad: JSONObject?) {
        val adBean = NewCarSelectionAd()

        ad?.let {
            adBean.type = ad.optString("type")
            adBean.pic = ad.optString("pic")
            adBean.type = ad.optString("type")
            adBean.action = ad.optString("action")
            // The explicit false default means a missing "isAd" counts as not an ad.
            adBean.ad = ad.optBoolean("isAd", false)
            adBean.width = ad.optInt("width")
            adBean.height = ad.optInt("height")
        }
        // The ad row is appended even when the JSON object is null, as an empty NewCarSelectionAd.
        parentBean.datas?.add(adBean)
    }

}
