/*
 * Parses the series list response into a SeriesListDataBean that is never null: null input yields
 * an empty bean, and status and msg are copied whatever their values. The result object feeds
 * three paths. getListInfo builds the scrolling list from getListInfo.data and appends grouped
 * recommendInfo after it. getFilterInfo builds the filter tree recursively. getSelectFilter reuses
 * the leaf-item parser to keep only the filters already chosen. List rows are generic: getData
 * flattens each JSON object into a string map keyed by its field names.
 */
package com.dortefen.newcar.home.data.parser

import android.text.Html
import android.text.TextUtils

import com.dortefen.newcar.base.parser.NewCarBaseParser
import com.dortefen.newcar.home.data.bean.NewCarFilterInfo
import com.dortefen.newcar.home.data.bean.NewCarFilterItem
import com.dortefen.newcar.home.data.bean.SeriesListDataBean
import com.dortefen.newcar.home.data.bean.SeriesListDataItem
import com.dortefen.newcar.home.data.bean.SeriesListInfo
import com.dortefen.newcar.home.data.bean.SeriesListResult
import com.dortefen.newcar.home.enum_.NewCarFilterEnum

import org.json.JSONArray
import org.json.JSONObject

class NewCarSeriesListParser : NewCarBaseParser<SeriesListDataBean>() {
    override fun parse(value: String?): SeriesListDataBean {
        val seriesBean = SeriesListDataBean()
        value?.let {
            with(JSONObject(it)) {
                seriesBean.status = optInt("status")
                seriesBean.msg = optString("msg")
                val resultResponse = optJSONObject("result")
                val resultBean = resultResponse?.run {
                    val dataBean = SeriesListResult()
                    dataBean.title = optString("getTitleInfo")
                    // Receives the whole result object, since it reads both getListInfo and
                    // recommendInfo from it.
                    dataBean.listInfo = getListInfo(this)
                    dataBean.filterInfo = getFilterInfo(optJSONArray("getFilterInfo"))
                    dataBean.selectFilterInfo = getSelectFilter(optJSONArray("selectedFilterInfo"))
                    dataBean
                }
                seriesBean.result = resultBean
            }
        }
        return seriesBean
    }

    private fun getSelectFilter(array: JSONArray?): MutableList<NewCarFilterItem>? {
        // An empty itemtype makes each item keep its own itemtype, and passing true drops items
        // with an empty name or a value of "0".
        return getFilterInfoDatas(array, "", true)
    }

    private fun getFilterInfo(array: JSONArray?): MutableList<NewCarFilterInfo>? {
        return array?.run {
            val list = ArrayList<NewCarFilterInfo>()
            for (i in 0 until length()) {
                val json = optJSONObject(i)
                val filterInfo = NewCarFilterInfo()
                filterInfo.itemtype = json.optString("itemtype")
                filterInfo.title = json.optString("title")
                // isMulti is set only for the value 1; any other value leaves the bean default.
                if (1 == json.optInt("isMulti")) {
                    filterInfo.isMulti = true
                }
                filterInfo.maxPrice = json.optInt("maxPrice")
                filterInfo.minPrice = json.optInt("minPrice")
                filterInfo.minAllow = json.optInt("minAllow")
                filterInfo.maxAllow = json.optInt("maxAllow")
                filterInfo.letter = json.optString("letter")
                // Brand and "more" entries hold nested filter groups, so their data recurses into
                // moreData. Every other type holds leaf options in data, each stamped with the
                // parent's itemtype.
                if (NewCarFilterEnum.FILTER_BRAND.value == filterInfo.itemtype) {
                    filterInfo.moreData = getFilterInfo(json.optJSONArray("data"))
                } else if ("more" == filterInfo.itemtype) {
                    filterInfo.moreData = getFilterInfo(json.optJSONArray("data"))
                } else {
                    filterInfo.data = getFilterInfoDatas(json.optJSONArray("data"), filterInfo.itemtype, false)
                }
                list.add(filterInfo)
            }
            list
        }
    }

    private fun getFilterInfoDatas(array: JSONArray?, itemtype: String?, isSelect: Boolean): MutableList<NewCarFilterItem>? {
        return array?.run {
            val list = ArrayList<NewCarFilterItem>()
            for (i in 0 until length()) {
                val json = optJSONObject(i)
                val dataBean = NewCarFilterItem()
                if (TextUtils.isEmpty(itemtype)) {
                    dataBean.itemtype = json.optString("itemtype")
                } else {
                    dataBean.itemtype = itemtype
                }
                dataBean.name = json.optString("name")
                dataBean.value = json.optString("value")
                dataBean.pic = json.optString("pic")
                if (1 == json.optInt("selected")) {
                    dataBean.isSelected = true
                }
                if (isSelect) {
                    // In selection mode, an item with name "A" and value "0" is skipped, as is any
                    // item with an empty name.
                    if (!TextUtils.isEmpty(dataBean.name) && dataBean.value != "0") {
                        list.add(dataBean)
                    }
                } else {
                    list.add(dataBean)
                }
            }
            list
        }
    }

    private fun getListInfo(optJSONObject: JSONObject?): SeriesListInfo? {
        return optJSONObject?.run {
            val info = SeriesListInfo()
            // A missing getListInfo object is replaced by an empty one, which gives nextPage 0 and
            // an empty list.
            val listInfoJson = optJSONObject("getListInfo") ?: JSONObject()
            info.nextPage = listInfoJson.optInt("nextPage")
            info.infoList = getData(listInfoJson.optJSONArray("data"), "车系列表")
            val recommendInfo = optJSONArray("recommendInfo")
            // getData never returns null, so this block runs whenever the list info is built, and
            // recommendations always go after the main rows.
            info.infoList?.let {
                addRecommendInfo(it, recommendInfo)
            }
            info
        }
    }

    private fun addRecommendInfo(infoList: MutableList<SeriesListDataItem>?, recommendObj: JSONArray?) {
        recommendObj?.let {
            // Nothing is appended when the recommendInfo array is empty or missing.
            if (it.length() == 0) {
                return
            }
            for (i in 0 until recommendObj.length()) {
                val itemObj = recommendObj.optJSONObject(i)
                itemObj?.let {
                    // Each group adds a header row whose title and subtitle sit in the map. The
                    // group's own rows follow, each tagged with the group title in positionDes.
                    val titleObj = SeriesListDataItem()
                    titleObj.itemtype = it.optString("itemtype")
                    titleObj.positionDes = it.optString("title")
                    val map = HashMap<String, String?>()
                    map["title"] = it.optString("title")
                    map["subtitle"] = it.optString("subtitle")
                    titleObj.commonListData = map
                    infoList?.add(titleObj)

                    val jsonArray = it.optJSONArray("data")
                    jsonArray?.let {
                        if (jsonArray.length() > 0) {
                            infoList?.addAll(getData(jsonArray, itemObj.optString("title")))
                        }
                    }
                }
            }
        }
    }

    //把车系列表数据转成实体
    private fun getData(jsonArray: JSONArray?, positionDes: String? = null): MutableList<SeriesListDataItem> {
        val data = ArrayList<SeriesListDataItem>()
        jsonArray?.let {
            if (it.length() != 0) {
                // Rows keep array order, and each row's positionDes records which section it came
                // from.
                for (i in 0 until jsonArray.length()) {
                    var bean = SeriesListDataItem()
                    bean.positionDes = positionDes
                    val itemObj: JSONObject = jsonArray.optJSONObject(i)
                    val map = HashMap<String, String?>()
                    val iterator: MutableIterator<String> = itemObj.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        val value: String = itemObj.optString(key)
                        // itemtype goes to the bean field and is left out of the map.
                        if ("itemtype" == key) {
                            bean.itemtype = value
                            continue
                        } else {
                            // Any value containing both '<' and '>' is stored as plain text via
                            // Html.fromHtml. This test runs before the askPriceBtn check, so that
                            // key is handled below only when its text lacks those characters.
                            if ((value.contains("<") && value.contains(">"))) {
                                map[key] = Html.fromHtml(value).toString()
                                continue
                            } else if ("askPriceBtn" == key) {
                                // Only the button's action is kept, and a non-object value stores
                                // null.
                                val btn = itemObj.optJSONObject(key)
                                map[key] = btn?.optString("action")
                                continue
                            } else {
                                // Other values, including nested objects or arrays, are stored as
                                // the string that optString returns.
                                map[key] = value
                            }
                        }
                    }
                    bean.commonListData = map
                    data.add(bean)
                }
            }
        }

        return data
    }
}
