/*
 * Turns a car series' product JSON into one SeriesBrandProductBean, with each entry of data.list
 * treated as a named group of product items. parse walks the groups and feeds each group's nested
 * array to parseTabArray, which flattens its sub-arrays into ProductItemBean objects.
 * parseTabArray calls getBtn for each button object on an item. Each kept group adds one header to
 * topList, all of its items to dataList and a preview of up to six items to showList. The
 * top-level linkUrls array is then read into plain title/action items.
 */
package com.dortefen.newcar.seriesdetail.data.parse

import com.dortefen.newcar.base.BaseConfig
import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.commonlib.share.ShareBean
import com.dortefen.newcar.seriesdetail.data.bean.ProductItemBean
import com.dortefen.newcar.seriesdetail.data.bean.ProductItemButtonBean
import com.dortefen.newcar.seriesdetail.data.bean.ProductYearBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandProductBean
import com.dortefen.newcar.seriesdetail.data.bean.ShareParamBean
import org.json.JSONArray
import org.json.JSONObject

class SeriesProductParser: NewCarBaseParser<SeriesBrandProductBean>() {
    /**
     * Returns null when the input is null or has no "data" object. Otherwise the four lists are
     * created empty before any parsing, so a response with no usable groups still yields non-null,
     * empty lists.
     */
    override fun parse(jsonObject: JSONObject?): SeriesBrandProductBean? {
        if (jsonObject != null) {
            val data = jsonObject.optJSONObject("data")
            data?.let {
                val brandProductBean = SeriesBrandProductBean()
                brandProductBean.itemname = it.optString("title")
                brandProductBean.itemtype = it.optString("itemtype")
                brandProductBean.saleNum = it.optString("saleNum")
                brandProductBean.topList = ArrayList()
                brandProductBean.dataList = ArrayList()
                brandProductBean.showList = ArrayList()
                brandProductBean.linkUrls = ArrayList()
                val brandProductList = it.optJSONArray("list")
                val brandProductlen = brandProductList?.length() ?: 0
                for (i in 0 until brandProductlen) {
                    val lowJsonObject = brandProductList.optJSONObject(i)
                    val optJSONArray = lowJsonObject.optJSONArray("data")
                    // A group with a missing or empty "data" array adds nothing to topList,
                    // dataList or showList. Those three lists therefore stay in step with one
                    // another, one entry per kept group.
                    if (optJSONArray == null || optJSONArray.length() == 0) {
                        continue
                    }
                    //top
                    val productYearList = brandProductBean.topList
                    productYearList?.let {
                        val productYearBean =
                            ProductYearBean()
                        productYearBean.name = lowJsonObject.optString("name")
                        productYearBean.selected = false
                        // pos is the raw index in "list", not the position in topList. If entry 0
                        // is skipped, the first header gets pos 1.
                        productYearBean.pos = i
                        productYearList.add(productYearBean)
                    }

                    //data
                    val tabItems =
                        parseTabArray(optJSONArray,lowJsonObject.optString("name"))
                    // dataList is one flat list across all groups. Items know their group only
                    // through yearName and the property set on each sub-array's first item.
                    brandProductBean.dataList?.addAll(tabItems)

                    //show
                    var showPos = tabItems.size
                    if (showPos > 6) {
                        showPos = 6
                    }
                    val showList = brandProductBean.showList
                    // subList returns a view backed by tabItems rather than a separate list.
                    showList?.add(tabItems.subList(0, showPos))
                }

                // Read from the top-level "data" object, outside the group loop. Only title and
                // action are taken for each entry.
                val moduleData = it.optJSONArray("linkUrls")

                moduleData?.let {
                    val len = moduleData.length()
                    for (i in 0 until len) {
                        val joProductItem = moduleData.optJSONObject(i)
                        val productItemBean = ProductItemBean()
                        productItemBean.title = joProductItem.optString("title")
                        productItemBean.action = joProductItem.optString("action")
                        brandProductBean.linkUrls?.add(productItemBean)
                    }
                }


                return brandProductBean
            }
        }
        return null
    }

    /**
     * Flattens one group's array of sub-arrays into one list, in order, skipping entries that are
     * not objects or whose "data" array is missing or empty. Every item is stamped with the group
     * name passed in.
     */
    private fun parseTabArray(itemArrayObj: JSONArray,yearName:String): MutableList<ProductItemBean> {
        var productItemBeans = ArrayList<ProductItemBean>()
        for (i in 0 until itemArrayObj.length()) {
            val arrayObj = itemArrayObj.optJSONObject(i)
            if (arrayObj == null) {
                continue
            }
            val property = arrayObj.optString("property")
            val moduleData = arrayObj.optJSONArray("data")
            if (moduleData == null || moduleData.length() <= 0) {
                continue
            }

            for (j in 0 until moduleData.length()) {
                val curItem = ProductItemBean()
                val joProductItem = moduleData.optJSONObject(j)
                //年份
                curItem.yearName = yearName
                curItem.product_id = joProductItem.optString("product_id")
                curItem.title = joProductItem.optString("title")
                curItem.price_type = joProductItem.optString("price_type")
                curItem.low_price = joProductItem.optString("low_price")
                curItem.show_price = joProductItem.optString("show_price")
                val care = joProductItem.optJSONObject("care")
                if (care != null) {
                    curItem.care_num = care.optString("proportion")
                    curItem.care_des = care.optString("suffix")
                    curItem.care_high_show = care.optString("isHighlight") == "1"
                }
                curItem.label = joProductItem.optString("label")
                // Only the first item of each sub-array carries that sub-array's property, so a
                // consumer can tell where a new sub-array begins in the flat list.
                if (j == 0) {
                    curItem.property = property
                }
                curItem.label = joProductItem.optString("label")
                curItem.action = joProductItem.optString("action")
                curItem.show_detail_type = joProductItem.optString("show_detail_type")
                // Each button stays null when its JSON object is absent, because getBtn returns
                // null for null input.
                curItem.ask_price_btn = getBtn(joProductItem.optJSONObject("ask_price_btn"))
                curItem.compute_btn = getBtn(joProductItem.optJSONObject("compute_btn"))
                curItem.compare_btn = getBtn(joProductItem.optJSONObject("compare_btn"))
                curItem.share_btn = getBtn(joProductItem.optJSONObject("share_btn"))
                curItem.zhenzhi = getBtn(joProductItem.optJSONObject("zhenzhi"))

                productItemBeans.add(curItem)
            }
        }

        return productItemBeans
    }
    /**
     * Builds a button from its JSON and always copies type and icon. When data.type is "share", it
     * fills share parameters and share targets. Otherwise it copies title, text, action and
     * icon_gray straight from the button object.
     */
    private fun getBtn(jsonObject: JSONObject?): ProductItemButtonBean? {
        if (jsonObject == null) {
            return null
        }
        val productItemButtonBean = ProductItemButtonBean()
        productItemButtonBean.type = jsonObject.optString("type")
        productItemButtonBean.icon = jsonObject.optString("icon")

        val dataJsonObj = jsonObject.optJSONObject("data")
        if (dataJsonObj != null && "share" == dataJsonObj.optString("type")) {
            val param = dataJsonObj.optJSONObject("param")
            val shareParam = ShareParamBean()
            if (param != null) {
                // The has checks leave a ShareParamBean field at its default when the key is
                // absent, instead of writing optString's empty-string fallback.
                if (param.has("lineId")) {
                    shareParam.lineId = param.optString("lineId")
                }
                if (param.has("taskId")) {
                    shareParam.taskId = param.optString("taskId")
                }
            }
            productItemButtonBean.param = shareParam
            productItemButtonBean.text = dataJsonObj.optString("text")
            val dataArr = dataJsonObj.optJSONArray("data")
            dataArr?.let {
                for (j in 0 until dataArr.length()) {
                    val shareEntity = ShareBean.ShareEntity()
                    val shareJsonObj = dataArr.optJSONObject(j)
                    shareEntity.shareTo = shareJsonObj.optString("shareto")
                    // When BaseConfig.isIndependent is false, every share target is kept. When it
                    // is true, only WEIXIN and FRIENDS targets are kept, and other targets are
                    // dropped entirely rather than added empty.
                    if (!BaseConfig.isIndependent || "WEIXIN" == shareEntity.shareTo
                            || "FRIENDS" == shareEntity.shareTo
                    ) {
                        shareEntity.url = shareJsonObj.optString("url")
                        shareEntity.title = shareJsonObj.optString("title")
                        shareEntity.content = shareJsonObj.optString("content")
                        shareEntity.img_url = shareJsonObj.optString("img_url")
                        productItemButtonBean.data.add(shareEntity)
                    }
                }
            }

        } else {
            // In the non-share case, text comes from the button object itself. In the share case
            // it comes from the nested data object.
            productItemButtonBean.title = jsonObject.optString("title")
            productItemButtonBean.text = jsonObject.optString("text")
            productItemButtonBean.action = jsonObject.optString("action")
            productItemButtonBean.icon_gray = jsonObject.optString("icon_gray")
        }

        return productItemButtonBean
    }
}
