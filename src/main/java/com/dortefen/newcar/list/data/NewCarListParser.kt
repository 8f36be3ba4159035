/*
 * Turns the new-car list response JSON string into a NewCarListBean tree. parse reads the
 * envelope's status and msg, then hands each known key of the "result" object to a private helper.
 * Helpers call further helpers for nested objects and arrays, so data flows strictly downward with
 * no state shared between calls and no required call order. Missing keys fall back to org.json's
 * opt* defaults: strings become empty, numbers zero and booleans false. Some missing blocks become
 * null (top bar, banner, list info, successor line, ask-price button) while others become a
 * default-constructed bean, so callers need to null-check only the first group.
 */
package com.dortefen.newcar.list.data

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.NewCarHomeTopBarBean
import com.dortefen.newcar.home.data.parser.NewCarHomeCtrlDataParser

import org.json.JSONArray
import org.json.JSONObject

/**
 * 新车列表页数据解析器
 */
class NewCarListParser : NewCarBaseParser<NewCarListBean>() {

    /**
     * A null input skips all parsing and returns a bean holding only its constructor defaults; a
     * non-null string that is not valid JSON makes the JSONObject constructor throw JSONException,
     * which is not caught here.
     */
    override fun parse(value: String?): NewCarListBean {
        val bean = NewCarListBean()
        value?.let {
            val jsonObject = JSONObject(it)
            // optInt yields 0 when "status" is absent or not numeric, so a zero here cannot be
            // told apart from a missing status.
            bean.status = jsonObject.optInt("status")
            bean.msg = jsonObject.optString("msg")
            
            val resultObj = jsonObject.optJSONObject("result")
            // When "result" is absent or not an object, result is set to null rather than to an
            // empty data bean.
            bean.result = resultObj?.let { resultJson ->
                NewCarListBean.NewCarListDataBean().apply {
                    topBarInfo = parseTopBarInfo(resultJson.optJSONObject("topBarInfo"))
                    getFilterInfo = parseFilterInfoList(resultJson.optJSONArray("getFilterInfo"))
                    // The elvis fallback means getBrandPackage is never null: a missing block
                    // yields a BrandPackage with empty show, key and itemType and an empty data
                    // list.
                    getBrandPackage = parseBrandPackage(resultJson.optJSONObject("getBrandPackage") ?: JSONObject())
                    getSortInfo = parseSortInfoList(resultJson.optJSONArray("getSortInfo"))
                    getBannerInfo = parseBannerInfo(resultJson.optJSONObject("getBannerInfo"))
                    // filterTagInfo uses the same item parser as each car row's quickFilter list,
                    // so both hold FilterItem entries with itemType, itemValue and itemText.
                    filterTagInfo = parseFilterItemList(resultJson.optJSONArray("filterTagInfo"))
                    getListInfo = parseCarListInfo(resultJson.optJSONObject("getListInfo"))
                }
            }
        }
        return bean
    }

    /**
     * Reads the three string fields one level deep plus the brand entries; the explicit ""
     * fallbacks give the same result optString gives for absent keys.
     */
    private fun parseBrandPackage(json: JSONObject): NewCarListBean.BrandPackage {
        return NewCarListBean.BrandPackage(
            show = json.optString("show", ""),
            key = json.optString("key", ""),
            itemType = json.optString("itemType", ""),
            data = parseBrandDataArray(json.optJSONArray("data"))
        )
    }
    
    /**
     * Returns an empty list, never null, when dataArray is null; each array element maps to one
     * BrandData, in array order.
     */
    private fun parseBrandDataArray(dataArray: JSONArray?): List<NewCarListBean.BrandData> {
        val brandDataList = mutableListOf<NewCarListBean.BrandData>()
        dataArray?.let { array ->
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i)
                brandDataList.add(
                    NewCarListBean.BrandData(
                        name = item.optString("name", ""),
                        value = item.optString("value", ""),
                        selected = item.optString("selected", ""),
                        pic = item.optString("pic", ""),
                        price = item.optString("price", "")
                    )
                )
            }
        }
        return brandDataList
    }

    /**
     * Delegates to the home page's control-data parser so the list page's top bar has the same
     * NewCarHomeTopBarBean shape; a new parser instance is created per call, and a null object
     * gives null.
     */
    private fun parseTopBarInfo(obj: JSONObject?): NewCarHomeTopBarBean? {
        return obj?.let {
            NewCarHomeCtrlDataParser().parseTopBarBean(it)
        }
    }

    /**
     * Each array element becomes one filter group; maxNum is read with optInt, so a missing or
     * non-numeric value becomes 0, while the price bounds and allowed bounds stay strings exactly
     * as sent.
     */
    private fun parseFilterInfoList(array: JSONArray?): List<NewCarListBean.FilterInfo> {
        val list = mutableListOf<NewCarListBean.FilterInfo>()
        array?.let {
            for (i in 0 until it.length()) {
                val obj = it.optJSONObject(i)
                list.add(
                    NewCarListBean.FilterInfo().apply {
                        itemType = obj.optString("itemType")
                        title = obj.optString("title")
                        isMulti = obj.optString("isMulti")
                        maxNum = obj.optInt("maxNum")
                        minPrice = obj.optString("minPrice")
                        maxPrice = obj.optString("maxPrice")
                        minAllow = obj.optString("minAllow")
                        maxAllow = obj.optString("maxAllow")
                        data = parseFilterDataList(obj.optJSONArray("data"))
                    }
                )
            }
        }
        return list
    }

    /**
     * Recursive: each option's own "data" array is parsed by this same method, so options nest as
     * deep as the JSON does. Recursion stops at an entry without a "data" array, because
     * optJSONArray returns null and the method returns an empty list. Example: a group holding two
     * entries, each with three children, yields a 2-element list whose entries each carry a
     * 3-element data list.
     */
    private fun parseFilterDataList(array: JSONArray?): List<NewCarListBean.FilterData> {
        val list = mutableListOf<NewCarListBean.FilterData>()
        array?.let {
            for (i in 0 until it.length()) {
                val obj = it.optJSONObject(i)
                list.add(
                    NewCarListBean.FilterData().apply {
                        letter = obj.optString("letter")
                        name = obj.optString("name")
                        title = obj.optString("title")
                        itemType = obj.optString("itemType")
                        value = obj.optString("value")
                        selected = obj.optString("selected")
                        pic = obj.optString("pic")
                        isMulti = obj.optString("isMulti")
                        maxNum = obj.optInt("maxNum")
                        minPrice = obj.optString("minPrice")
                        maxPrice = obj.optString("maxPrice")
                        minAllow = obj.optString("minAllow")
                        maxAllow = obj.optString("maxAllow")
                        data = parseFilterDataList(obj.optJSONArray("data"))
                    }
                )
            }
        }
        return list
    }

    /**
     * Each sort entry carries a single value/selected pair and separate up/down value and selected
     * pairs, all kept as raw strings for the caller to interpret.
     */
    private fun parseSortInfoList(array: JSONArray?): List<NewCarListBean.SortInfo> {
        val list = mutableListOf<NewCarListBean.SortInfo>()
        array?.let {
            for (i in 0 until it.length()) {
                val obj = it.optJSONObject(i)
                list.add(
                    NewCarListBean.SortInfo().apply {
                        sortType = obj.optString("sortType")
                        title = obj.optString("title")
                        isMulti = obj.optString("isMulti")
                        value = obj.optString("value")
                        selected = obj.optString("selected")
                        upValue = obj.optString("upValue")
                        downValue = obj.optString("downValue")
                        upSelected = obj.optString("upSelected")
                        downSelected = obj.optString("downSelected")
                    }
                )
            }
        }
        return list
    }

    /**
     * Returns null when "getBannerInfo" is missing, so callers test for the object itself rather
     * than reading show.
     */
    private fun parseBannerInfo(obj: JSONObject?): NewCarListBean.BannerInfoBean? {
        return obj?.let {
            NewCarListBean.BannerInfoBean().apply {
                show = it.optString("show")
                title = it.optString("title")
                bg = it.optString("bg")
                subTitle = it.optString("subTitle")
                btnText = it.optString("btnText")
                btnAction = it.optString("btnAction")
            }
        }
    }

    /**
     * Null when the list block is missing; otherwise nextPage and filterType are copied as
     * strings, and the more button and rows are built by the helpers below.
     */
    private fun parseCarListInfo(obj: JSONObject?): NewCarListBean.CarListBean? {
        return obj?.let {
            NewCarListBean.CarListBean().apply {
                nextPage = it.optString("nextPage")
                filterType = it.optString("filterType")
                more = parseStopMoreBtn(it.optJSONObject("more"))
                data = parseCarListItemList(it.optJSONArray("data"))
            }
        }
    }

    /**
     * Unlike the list block, a missing "more" object gives a default StopMoreBtn rather than null,
     * so CarListBean.more is always set once the list block exists.
     */
    private fun parseStopMoreBtn(obj: JSONObject?): NewCarListBean.StopMoreBtn {
        return obj?.let {
            NewCarListBean.StopMoreBtn().apply {
                showMoreBtn = it.optString("showMoreBtn")
                moreBtnText = it.optString("moreBtnText")
                nodataText = it.optString("nodataText")
                moreBtnParam = parseMoreBtnParam(it.optJSONObject("moreBtnParam"))
            }
        } ?: NewCarListBean.StopMoreBtn()
    }

    /**
     * page is kept as the string the server sent, not converted to a number; a missing object
     * gives a default MoreBtnParam.
     */
    private fun parseMoreBtnParam(obj: JSONObject?): NewCarListBean.MoreBtnParam {
        return obj?.let {
            NewCarListBean.MoreBtnParam().apply {
                filterType = it.optString("filterType")
                page = it.optString("page")
            }
        } ?: NewCarListBean.MoreBtnParam()
    }

    /**
     * A null entry in the array is still passed to parseCarListItem, which returns a default bean,
     * so the output size always equals the array length; for example [obj, null, obj] gives three
     * items, the middle one empty.
     */
    private fun parseCarListItemList(array: JSONArray?): List<NewCarListBean.CarListItemBean> {
        val list = mutableListOf<NewCarListBean.CarListItemBean>()
        array?.let {
            for (i in 0 until it.length()) {
                list.add(parseCarListItem(it.optJSONObject(i)))
            }
        }
        return list
    }

    /**
     * Car rows and ad rows share this bean: isAd, pic, width, height and the two action-type
     * fields are read for every entry alongside the car fields, so the caller tells them apart by
     * itemType or isAd.
     */
    private fun parseCarListItem(obj: JSONObject?): NewCarListBean.CarListItemBean {
        return obj?.let {
            NewCarListBean.CarListItemBean().apply {
                itemType = it.optString("itemType")
                lineId = it.optString("lineId")
                title = it.optString("title")
                subTitle = it.optString("subTitle")
                linePic = it.optString("linePic")
                lineStatus = it.optString("lineStatus")
                // statusTag, paramArea, priceSortArea, saleArea, quickFilter, proArea and
                // highlightArea fall back to default beans or empty lists when missing, whereas
                // successorLineArea and askPriceBtn below stay null.
                statusTag = parseStatusTag(it.optJSONObject("statusTag"))
                showPrice = it.optString("showPrice")
                dealerPrice = it.optString("dealerPrice")
                paramArea = parseParamAreaList(it.optJSONArray("paramArea"))
                action = it.optString("action")
                priceSortArea = parsePriceSortArea(it.optJSONObject("priceSortArea"))
                saleArea = parseSaleArea(it.optJSONObject("saleArea"))
                quickFilter = parseQuickFilter(it.optJSONObject("quickFilter"))
                proArea = parseProArea(it.optJSONObject("proArea"))
                highlightArea = parseHighlightArea(it.optJSONObject("highlightArea"))
                successorLineArea = parseSuccessorLineArea(it.optJSONObject("successorLineArea"))
                // The ask-price button is built inline from its three string fields and remains
                // null when "askPriceBtn" is absent or not an object.
                askPriceBtn = it.optJSONObject("askPriceBtn")?.let { btnObj ->
                    NewCarListBean.AskPriceBtn().apply {
                        action = btnObj.optString("action")
                        btnText = btnObj.optString("btnText")
                        show = btnObj.optString("show")
                    }
                }
                // optBoolean gives false for a missing or unconvertible value, so an absent "isAd"
                // reads as a normal row.
                isAd = it.optBoolean("isAd")
                pic = it.optString("pic")
                width = it.optString("width")
                height = it.optString("height")
                showActionType = it.optString("showActionType")
                clickActionType = it.optString("clickActionType")
                // Only the "name" field of logExtension is kept; the result is null when the
                // object is absent and an empty string when the object exists without "name".
                logExtension = it.optJSONObject("logExtension")?.optString("name")
            }
        } ?: NewCarListBean.CarListItemBean()
    }

    /**
     * Missing "statusTag" yields a default StatusTag, so a row always has a tag object and show
     * decides whether it is displayed.
     */
    private fun parseStatusTag(obj: JSONObject?): NewCarListBean.StatusTag {
        return obj?.let {
            NewCarListBean.StatusTag().apply {
                show = it.optString("show")
                tagText = it.optString("tagText")
                bgColor = it.optString("bgColor")
            }
        } ?: NewCarListBean.StatusTag()
    }

    /**
     * Same placeholder rule as the row list: null array entries become default ParamArea beans,
     * keeping positions aligned with the JSON array.
     */
    private fun parseParamAreaList(array: JSONArray?): List<NewCarListBean.ParamArea> {
        val list = mutableListOf<NewCarListBean.ParamArea>()
        array?.let {
            for (i in 0 until it.length()) {
                list.add(parseParamArea(it.optJSONObject(i)))
            }
        }
        return list
    }

    private fun parseParamArea(obj: JSONObject?): NewCarListBean.ParamArea {
        return obj?.let {
            NewCarListBean.ParamArea().apply {
                show = it.optString("show")
                upText = it.optString("upText")
                downText = it.optString("downText")
            }
        } ?: NewCarListBean.ParamArea()
    }

    /**
     * Dealer and guide prices have identical fields but separate types; each falls back to its own
     * default bean, so a parsed PriceSortArea always has both parts.
     */
    private fun parsePriceSortArea(obj: JSONObject?): NewCarListBean.PriceSortArea {
        return obj?.let {
            NewCarListBean.PriceSortArea().apply {
                dealer = parseDealer(it.optJSONObject("dealer"))
                guide = parseGuide(it.optJSONObject("guide"))
            }
        } ?: NewCarListBean.PriceSortArea()
    }

    private fun parseDealer(obj: JSONObject?): NewCarListBean.Dealer {
        return obj?.let {
            NewCarListBean.Dealer().apply {
                show = it.optString("show")
                highlightPrice = it.optString("highlightPrice")
                priceText = it.optString("priceText")
                strikethrough = it.optString("strikethrough")
            }
        } ?: NewCarListBean.Dealer()
    }

    private fun parseGuide(obj: JSONObject?): NewCarListBean.Guide {
        return obj?.let {
            NewCarListBean.Guide().apply {
                show = it.optString("show")
                highlightPrice = it.optString("highlightPrice")
                priceText = it.optString("priceText")
                strikethrough = it.optString("strikethrough")
            }
        } ?: NewCarListBean.Guide()
    }

    /**
     * All five sale fields, including the action, are plain strings; a missing "saleArea" gives a
     * default SaleArea.
     */
    private fun parseSaleArea(obj: JSONObject?): NewCarListBean.SaleArea {
        return obj?.let {
            NewCarListBean.SaleArea().apply {
                show = it.optString("show")
                saleText = it.optString("saleText")
                saleBg = it.optString("saleBg")
                saleIcon = it.optString("saleIcon")
                saleAction = it.optString("saleAction")
            }
        } ?: NewCarListBean.SaleArea()
    }

    /**
     * A missing "quickFilter" gives a default QuickFilter; a present one without "filterList" gets
     * an empty list.
     */
    private fun parseQuickFilter(obj: JSONObject?): NewCarListBean.QuickFilter {
        return obj?.let {
            NewCarListBean.QuickFilter().apply {
                show = it.optString("show")
                filterList = parseFilterItemList(it.optJSONArray("filterList"))
            }
        } ?: NewCarListBean.QuickFilter()
    }

    private fun parseFilterItemList(array: JSONArray?): List<NewCarListBean.FilterItem> {
        val list = mutableListOf<NewCarListBean.FilterItem>()
        array?.let {
            for (i in 0 until it.length()) {
                list.add(parseFilterItem(it.optJSONObject(i)))
            }
        }
        return list
    }

    private fun parseFilterItem(obj: JSONObject?): NewCarListBean.FilterItem {
        return obj?.let {
            NewCarListBean.FilterItem().apply {
                itemType = it.optString("itemType")
                itemValue = it.optString("itemValue")
                itemText = it.optString("itemText")
            }
        } ?: NewCarListBean.FilterItem()
    }

    /**
     * proNum is the only number in this block and becomes 0 when absent or non-numeric.
     */
    private fun parseProArea(obj: JSONObject?): NewCarListBean.ProArea {
        return obj?.let {
            NewCarListBean.ProArea().apply {
                show = it.optString("show")
                proNum = it.optInt("proNum")
                text = it.optString("text")
                showAction = it.optString("showAction")
                action = it.optString("action")
            }
        } ?: NewCarListBean.ProArea()
    }

    /**
     * A missing "highlightArea" yields a default HighlightArea; its textList is built by
     * parseTextItemList, which drops null entries.
     */
    private fun parseHighlightArea(obj: JSONObject?): NewCarListBean.HighlightArea {
        return obj?.let {
            NewCarListBean.HighlightArea().apply {
                show = it.optString("show")
                bg = it.optString("bg")
                icon = it.optString("icon")
                textList = parseTextItemList(it.optJSONArray("textList"))
            }
        } ?: NewCarListBean.HighlightArea()
    }

    /**
     * Unlike the other list helpers here, this one drops null entries instead of adding
     * placeholders, so [obj, null, obj] yields two TextItems and indices can differ from the JSON
     * array.
     */
    private fun parseTextItemList(array: JSONArray?): List<NewCarListBean.TextItem> {
        val list = mutableListOf<NewCarListBean.TextItem>()
        array?.let {
            for (i in 0 until it.length()) {
                val item = parseTextItem(it.optJSONObject(i))
                if (item != null) {
                    list.add(item)
                }
            }
        }
        return list
    }

    /**
     * Returns null only when obj is null, which is what lets the caller above filter those entries
     * out.
     */
    private fun parseTextItem(obj: JSONObject?): NewCarListBean.TextItem? {
        return obj?.let {
            NewCarListBean.TextItem().apply {
                text = it.optString("text", "")
                isHighlight = it.optString("isHighlight", "")
            }
        }
    }
    
    /**
     * 解析接班车型区域信息
     */
    private fun parseSuccessorLineArea(json: JSONObject?): NewCarListBean.SuccessorLineArea? {
        // Builds the bean through constructor arguments, with every field defaulting to an empty
        // string; the whole area is null when "successorLineArea" is absent.
        return json?.let {
            NewCarListBean.SuccessorLineArea(
                show = it.optString("show", ""),
                lineId = it.optString("lineId", ""),
                linePic = it.optString("linePic", ""),
                title = it.optString("title", ""),
                tag = it.optString("tag", ""),
                showPrice = it.optString("showPrice", ""),
                priceText = it.optString("priceText", ""),
                actionText = it.optString("actionText", ""),
                action = it.optString("action", "")
            )
        }
    }
}
