/*
 * Builds the brand tab's content for the new-car series detail page. loadTabContent asks
 * SeriesTabBiz for the tab JSON, with this presenter as the callback. setTabContent then turns the
 * returned result string into one SeriesBrandResultBean. The first dataArr entry becomes a
 * year-grouped product block, and each info_area entry becomes an item chosen by its itemtype, all
 * in one list after the product block. Two flags track pending requests, and the bean reaches the
 * view only when both are true; failures reach the view through onFail.
 */
package com.dortefen.newcar.seriesdetail.mvp

import android.text.TextUtils
import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.seriesdetail.data.NewCarSeriesCtrlParserMatcher
import com.dortefen.newcar.seriesdetail.data.bean.ProductItemBean
import com.dortefen.newcar.seriesdetail.data.bean.ProductItemButtonBean
import com.dortefen.newcar.seriesdetail.data.bean.ProductYearBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandItemBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandProductBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandResultBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesPkResponseBean
import com.dortefen.newcar.seriesdetail.data.parse.SeriesBrandADParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * Description : 新车详情页 品牌 Tab Presenter
 */
class CarBrandPresenter : CarSeriesTabPresenter<CarBrandContract.IView>(), CarSeriesTabContract.TabContentCallBack {

    private var mPkResponseBean: SeriesPkResponseBean? = null

    /**
     * Last parsed brand result, replaced on each non-empty response.
     */
    private var homeContentData: SeriesBrandResultBean? = null

    /**
     * Pending-request flag: setTabContent notifies the view only if this is true after it marks
     * the home request done.
     */
    private var idRequestFinished = true

    /**
     * Cleared when a load starts and set again only after a non-empty response is parsed, so an
     * empty response leaves it false and the view is not notified.
     */
    private var homeRequestFinished = true

    override fun loadTabContent(lineID: String, tab: NewCarTagTabBean.Tab) {
        homeRequestFinished = false
        SeriesTabBiz.requestHomeData(lineID, tab.tid, this)
    }

    override fun setTabContent(string: String) {
        if (!TextUtils.isEmpty(string)) {
            // Missing keys give 0 or null instead of throwing, but a malformed string makes the
            // JSONObject constructor throw.
            val jsonTemp = JSONObject(string)
            val seriesBrandResultBean = SeriesBrandResultBean()
            seriesBrandResultBean.tid = jsonTemp.optInt("current_tab_id")
            val seriesBrandBeans = mutableListOf<SeriesBrandItemBean>()
            val dataArray = jsonTemp.optJSONArray("dataArr")
            // Only the first dataArr entry is used; an absent or empty dataArr gives null, which
            // getTabArea turns into no product block.
            val topTabObject = if (dataArray != null && dataArray.length() > 0) {
                dataArray.optJSONObject(0)
            } else {
                null
            }
            var seriesBrandTabBean = getTabArea(topTabObject)
            if (seriesBrandTabBean != null) {
                seriesBrandBeans.add(seriesBrandTabBean)
            }
            var infoAreaArray = jsonTemp.optJSONArray("info_area")
            if (infoAreaArray != null) {
                val len = infoAreaArray.length()
                // Entries with an unrecognised itemtype yield null and are skipped, so the list
                // can be shorter than info_area.
                for (i in 0 until len) {
                    var jsonObject = infoAreaArray.optJSONObject(i)
                    var baseInfoItem = getInfoItemBean(jsonObject)
                    if (baseInfoItem != null) {
                        seriesBrandBeans.add(baseInfoItem)
                    }
                }
            }

            seriesBrandResultBean.list = seriesBrandBeans

            // Marked done before the check below, so the view is notified as soon as the other
            // flag allows it.
            homeRequestFinished = true
            homeContentData = seriesBrandResultBean

            if (idRequestFinished) {
                // The non-null assertion holds because homeContentData was assigned just above.
                mvpView?.setContentData(homeContentData!!)
            }
        }
    }

    /**
     * Maps one info_area entry to a bean by its itemtype. img_ad goes through SeriesBrandADParser,
     * and the four other known types go through the parser that NewCarSeriesCtrlParserMatcher
     * returns for that type. Any other type, or a null entry, returns null.
     */
    private fun getInfoItemBean(jsonObject: JSONObject?): SeriesBrandItemBean? {
        val type = jsonObject?.optString("itemtype")
        val data = jsonObject?.optJSONObject("data")
        var baseInfoTab: BaseType? = null

        if (type != null) {
            when(type) {
                "same_brand" -> baseInfoTab = NewCarSeriesCtrlParserMatcher.match(type).parse(jsonObject)
                "same_price" -> baseInfoTab = NewCarSeriesCtrlParserMatcher.match(type).parse(jsonObject)
                "dealer" -> baseInfoTab = NewCarSeriesCtrlParserMatcher.match(type).parse(jsonObject)
                "img_ad" -> baseInfoTab = SeriesBrandADParser().parse(jsonObject)
                "used_car" -> baseInfoTab = NewCarSeriesCtrlParserMatcher.match(type).parse(jsonObject)
            }
        }

        // Each parser must return a SeriesBrandItemBean or null; any other BaseType throws
        // ClassCastException here.
        return baseInfoTab as SeriesBrandItemBean?
    }


    /**
     * Builds the product block from one dataArr entry whose data array holds one entry per year
     * tab. topList, dataList and showList are filled in the same loop, so index i in each refers
     * to the same year. Returns null when the entry is null or its data array is absent or empty.
     */
    private fun getTabArea(tabObj: JSONObject?): SeriesBrandProductBean? {
        var seriesBrandTabBean: SeriesBrandProductBean? = null
        if (tabObj != null) {
            var tabDataArray = tabObj.optJSONArray("data")
            if (tabDataArray != null && tabDataArray.length() > 0) {
                var topTitleList = mutableListOf<ProductYearBean>()
                var showListList = mutableListOf<MutableList<ProductItemBean>>()
                var dataListList = mutableListOf<MutableList<ProductItemBean>>()
                seriesBrandTabBean = SeriesBrandProductBean()
                seriesBrandTabBean.itemtype = tabObj.optString("itemtype")
                seriesBrandTabBean.topList = topTitleList
                seriesBrandTabBean.dataList = dataListList
                seriesBrandTabBean.showList = showListList
                val len = tabDataArray.length()
                for (i in 0 until len) {
                    var itemObj = tabDataArray.optJSONObject(i)
                    // pos records the tab index, which ties a tab to the matching dataList and
                    // showList entries; every tab starts unselected.
                    topTitleList?.add(ProductYearBean().apply {
                        name = itemObj?.optString("name") ?: ""
                        selected = false
                        pos = i
                    } )

                    // A year entry without a "data" array, or that is not an object, gets an empty
                    // product list.
                    val itemArrayObj = itemObj?.optJSONArray("data") ?: JSONArray()
                    val parseTabList = parseTabArray(itemArrayObj)
                    dataListList?.add(parseTabList)
                    // showList keeps at most the first six products. With 10 products, dataList
                    // gets all 10 and showList gets the first 6; with 4, both hold the same 4.
                    var showListCount = parseTabList.size
                    if (showListCount > 6) {
                        showListCount = 6
                    }
                    // subList is a view over parseTabList, not a copy, so a change to the shared
                    // range shows in both lists.
                    showListList?.add(parseTabList.subList(0, showListCount))
                }
            }
        }
        return seriesBrandTabBean
    }

    /**
     * Copies each product object's string fields into a ProductItemBean, in array order. optString
     * yields an empty string for missing keys, and each of the three buttons is null when its
     * object is absent.
     */
    private fun parseTabArray(itemArrayObj: JSONArray) :MutableList<ProductItemBean> {
        var productItemBeanList = mutableListOf<ProductItemBean>()
        val len = itemArrayObj.length()
        for (j in 0 until len) {
            var productItemBean = ProductItemBean()
            val productItemObj = itemArrayObj.optJSONObject(j)
            productItemBean.product_id = productItemObj.optString("product_id")
            productItemBean.title = productItemObj.optString("title")
            productItemBean.price_type = productItemObj.optString("price_type")
            productItemBean.low_price = productItemObj.optString("low_price")
            productItemBean.show_price = productItemObj.optString("show_price")
            productItemBean.care_num = productItemObj.optString("care_num")
            productItemBean.label = productItemObj.optString("label")
            productItemBean.property = productItemObj.optString("property")
            productItemBean.label = productItemObj.optString("label")
            productItemBean.action = productItemObj.optString("action")
            productItemBean.ask_price_btn = getBtn(productItemObj.optJSONObject("ask_price_btn"))
            productItemBean.compute_btn = getBtn(productItemObj.optJSONObject("compute_btn"))
            productItemBean.compare_btn = getBtn(productItemObj.optJSONObject("compare_btn"))
            productItemBeanList.add(productItemBean)
        }
        return productItemBeanList
    }

    /**
     * Returns null when the button object is missing; otherwise returns a bean whose four fields
     * default to empty strings for absent keys.
     */
    private fun getBtn(btnObjeect: JSONObject?): ProductItemButtonBean? {
        if (btnObjeect == null) return null

        var productItemBtn = ProductItemButtonBean()
        productItemBtn.text = btnObjeect.optString("text")
        productItemBtn.action = btnObjeect.optString("action")
        productItemBtn.icon = btnObjeect.optString("icon")
        productItemBtn.icon_gray = btnObjeect.optString("icon_gray")

        return productItemBtn
    }

    /**
     * Receives errors from SeriesTabBiz, either transport errors or a non-zero status carrying its
     * msg, and forwards them unchanged to the view.
     */
    override fun onFail(throwable: Throwable) {
        mvpView?.onFail(throwable)
    }
}
