/*
 * Turns the recommend-car JSON response into a NewCarSeriesRecommandBean by walking the object
 * under "result". parse hands that object to parseResult, which fills the top bar, icon list and
 * line list independently. Each section has its own helper that descends into nested objects and
 * arrays. Every helper returns null for a missing object, and the array helpers also return null
 * for an empty array, so callers get null rather than empty lists. Missing scalar fields fall back
 * to org.json defaults: "" for strings, 0 for ints, false for booleans and NaN for doubles.
 */
package com.dortefen.newcar.serieslist

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.serieslist.vh.SeriesLineItemVh
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

class NewCarSeriesParser : NewCarBaseParser<NewCarSeriesRecommandBean>() {
    /**
     * Null or empty text yields null. Text that is not a JSON object makes the JSONObject
     * constructor throw JSONException, which is not caught here.
     */
    override fun parse(value: String?): NewCarSeriesRecommandBean? {
        if (!value.isNullOrEmpty()) {
            val response = JSONObject(value)
            // A response without a "result" object also yields null.
            return parseResult(response.optJSONObject("result"))
        }
        return null
    }

    /**
     * The three sections are parsed separately, so a missing section leaves only that field null
     * while the others are still filled.
     */
    private fun parseResult(obj: JSONObject?): NewCarSeriesRecommandBean? {
        if (obj == null) return null
        val recommandBean = NewCarSeriesRecommandBean()
        recommandBean.topBarInfo = parseTopBarInfo(obj.optJSONObject("topBarInfo"))
        recommandBean.iconListInfo = parseIconList(obj.optJSONArray("iconListInfo"))
        recommandBean.lineListInfo = parseLineList(obj.optJSONObject("lineListInfo"))
        return recommandBean
    }

    private fun parseLineList(obj: JSONObject?): NewCarSeriesRecommandBean.LineListInfo? {
        if (obj == null) return null
        val lineListInfo = NewCarSeriesRecommandBean.LineListInfo()
        // optInt gives 0 when nextPage is absent or not numeric.
        lineListInfo.nextPage = obj.optInt("nextPage")
        lineListInfo.data = parseSeries(obj.optJSONArray("data"))
        return lineListInfo
    }

    private fun parseSeries(arr: JSONArray?): ArrayList<NewCarSeriesRecommandBean.SeriesBean>? {
        // An empty array returns null instead of an empty list; the fragment shows its no-data
        // status in that case.
        if (arr == null || arr.length() == 0) return null
        val seriesList = ArrayList<NewCarSeriesRecommandBean.SeriesBean>()
        val len = arr.length()
        for (i in 0 until len) {
            val json = arr.optJSONObject(i)
            val series = NewCarSeriesRecommandBean.SeriesBean()
            // Missing string fields become "" through optString, not null.
            series.lineId = json.optString("lineId")
            series.name = json.optString("name")
            series.property = json.optString("property")
            series.pic = json.optString("pic")
            series.priceInfo = json.optString("priceInfo")
            // moreInfo and productList are optional, so a series may carry null for either.
            series.moreInfo = parseMoreInfo(json.optJSONObject("moreInfo"))
            series.productList = parseProductList(json.optJSONArray("productList"))
            seriesList.add(series)
        }
        return seriesList
    }

    private fun parseProductList(optJSONArray: JSONArray?): ArrayList<NewCarSeriesRecommandBean.Product>? {
        // Follows the same null-for-empty rule as parseSeries, so a series without products keeps
        // productList null.
        if (optJSONArray == null || optJSONArray.length() == 0) return null
        val list = ArrayList<NewCarSeriesRecommandBean.Product>()
        val len = optJSONArray.length()
        for (i in 0 until len) {
            val itemPro = NewCarSeriesRecommandBean.Product()
            val obj = optJSONArray.optJSONObject(i)
            itemPro.productId = obj.optString("productId")
            itemPro.name = obj.optString("name")
            itemPro.icon = obj.optString("icon")
            itemPro.action = obj.optString("action")
            itemPro.property = obj.optString("property")
            itemPro.dealerPriceInfo = parseDealerPriceInfo(obj.optJSONObject("dealerPriceInfo"))
            // the first product starts expanded
            if (i == 0) {
                // Because of the ?. call, a first product without dealerPriceInfo gets no expanded
                // state. The index restarts at 0 for each series. For example, three series with
                // products give three expanded products, one at the head of each list.
                itemPro.dealerPriceInfo?.state = SeriesLineItemVh.State.EXPANDED
            }
            itemPro.phoneInfo = parsePhoneInfo(obj.optJSONObject("phoneInfo"))
            list.add(itemPro)
        }
        return list
    }

    private fun parsePhoneInfo(obj: JSONObject?): NewCarSeriesRecommandBean.PhoneInfo? {
        if (obj == null) return null
        val phoneInfo = NewCarSeriesRecommandBean.PhoneInfo()
        // optBoolean defaults to false, so a missing fill or agreementChecked reads as false.
        phoneInfo.fill = obj.optBoolean("fill")
        phoneInfo.btnText = obj.optString("btnText")
        phoneInfo.agreementChecked = obj.optBoolean("agreementChecked")
        // param and agreement are nested objects, and each is null when its key is absent.
        phoneInfo.param = parsePhoneParams(obj.optJSONObject("param"))
        phoneInfo.agreement = parseAgreement(obj.optJSONObject("agreement"))
        return phoneInfo
    }

    private fun parsePhoneParams(obj: JSONObject?): NewCarSeriesRecommandBean.PhoneParam? {
        if (obj == null) return null
        val phoneParam = NewCarSeriesRecommandBean.PhoneParam()
        phoneParam.productId = obj.optString("productId")
        phoneParam.lineId = obj.optString("lineId")
        phoneParam.ccId = obj.optString("ccId")
        phoneParam.from = obj.optString("from")
        phoneParam.from_code = obj.optString("from_code")
        return phoneParam
    }

    private fun parseAgreement(obj: JSONObject?): NewCarSeriesRecommandBean.Agreement? {
        if (obj == null) return null
        val agreement = NewCarSeriesRecommandBean.Agreement()
        agreement.text = obj.optString("text")
        // title and action come from a nested auth object. Without it only text is set on the
        // agreement.
        obj.optJSONObject("auth")?.let {
            agreement.title = it.optString("title")
            agreement.action = it.optString("action")
        }
        return agreement
    }

    private fun parseDealerPriceInfo(obj: JSONObject?): NewCarSeriesRecommandBean.DealerPriceInfo? {
        if (obj == null) return null
        val dealerPriceInfo = NewCarSeriesRecommandBean.DealerPriceInfo()
        // type reads as 0 when absent.
        dealerPriceInfo.type = obj.optInt("type")
        dealerPriceInfo.latestDealPrice = obj.optString("latestDealPrice")
        dealerPriceInfo.dealerPrice = obj.optString("dealerPrice")
        // optDouble returns NaN when diff is missing or not numeric, so such a diff reads as NaN
        // rather than 0.
        dealerPriceInfo.diff = obj.optDouble("diff")
        return dealerPriceInfo
    }

    private fun parseMoreInfo(obj: JSONObject?): NewCarSeriesRecommandBean.MoreInfo? {
        if (obj == null) return null
        val moreInfo = NewCarSeriesRecommandBean.MoreInfo()
        moreInfo.text = obj.optString("text")
        moreInfo.action = obj.optString("action")
        return moreInfo
    }

    private fun parseIconList(arr: JSONArray?): ArrayList<NewCarSeriesRecommandBean.IconBean>? {
        // An empty icon array gives null, and the fragment then skips updating the icon row.
        if (arr == null || arr.length() == 0) return null
        val iconList = ArrayList<NewCarSeriesRecommandBean.IconBean>()
        val len = arr.length()
        for (i in 0 until len) {
            val icon = NewCarSeriesRecommandBean.IconBean()
            val obj = arr.optJSONObject(i)
            icon.image = obj.optString("image")
            icon.title = obj.optString("title")
            icon.action = obj.optString("action")
            iconList.add(icon)
        }
        return iconList
    }

    private fun parseTopBarInfo(obj: JSONObject?): NewCarSeriesRecommandBean.TopBar? {
        if (obj == null) return null
        val topBarInfo = NewCarSeriesRecommandBean.TopBar()
        topBarInfo.title = obj.optString("title")
        // The JSON key is "search", stored as searchBean; without it the top bar keeps only its
        // title.
        topBarInfo.searchBean = parseSearchBean(obj.optJSONObject("search"))
        return topBarInfo
    }

    private fun parseSearchBean(obj: JSONObject?): NewCarSeriesRecommandBean.SearchBean? {
        if (obj == null) return null
        val searchBean = NewCarSeriesRecommandBean.SearchBean()
        searchBean.icon = obj.optString("icon")
        searchBean.action = obj.optString("action")
        return searchBean
    }
}
