/*
 * Turns list beans from NewCarListBean into the item data and click callbacks used by
 * CarListBodyView, the header recommend view and the filter dialogs. Each section is built only
 * when its bean's show flag is the string "1"; any other value, or null, leaves it out or keeps
 * defaults. Click handlers navigate with WBRouter, log through presenter.actionLog, and usually
 * change presenter filter state before calling presenter.getListInfo to reload. The presenter is
 * shared mutable state here: isCheckMinPrice, filterType and filterParams set by one callback
 * change what the next request and the next conversion produce.
 */
package com.dortefen.newcar.list

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore
import com.dortefen.newcar.home.widget.dialog.BrandItem
import com.dortefen.newcar.home.widget.dialog.LevelFilter
import com.dortefen.newcar.home.widget.dialog.LevelItem
import com.dortefen.newcar.home.widget.dialog.MoreFilter
import com.dortefen.newcar.home.widget.dialog.MoreItem
import com.dortefen.newcar.home.widget.dialog.NewCarPriceView
import com.dortefen.newcar.home.widget.dialog.PriceFilter
import com.dortefen.newcar.home.widget.dialog.PriceItem
import com.dortefen.newcar.list.data.NewCarListBean
import com.dortefen.newcar.list.widget.CarListBodyItemCarView
import com.dortefen.newcar.list.widget.CarListBodyItemEmptyDataView
import com.dortefen.newcar.list.widget.CarListBodyItemFirstView
import com.dortefen.newcar.list.widget.CarListBodyView
import com.dortefen.newcar.list.widget.CarListHeaderItemRecommendView
import com.dortefen.newcar.list.widget.OnCarViewEventCallback
import com.dortefen.newcar.list.widget.OnEmptyDataViewEventCallback
import com.dortefen.wbrouter.core.WBRouter

/**
 * Holds the context used for router navigation and image fetches, and the presenter whose state
 * shapes conversion and receives every click.
 */
class CarListViewConvert(val baseContext: Context, val presenter: CarListPresenter) {

    /**
     * Builds one car-series row. Optional sections become null, or objects with default fields,
     * unless flagged shown, and the returned CarItem pairs that data with callbacks that capture
     * this car.
     */
    fun convertLineView(car: NewCarListBean.CarListItemBean): CarListBodyView.CarItem {
        val headData = CarListBodyItemCarView.HeadImageData(car.linePic)
        // The status tag overrides the head image tag only when shown; a null tagText becomes an
        // empty string.
        car.statusTag?.let {
            if (it.show == "1") {
                headData.tag = it.tagText ?: ""
                headData.tagColor = it.bgColor
            }
        }
        val infoData = CarListBodyItemCarView.InfoData(car.title, car.subTitle)

        // Only the first two param areas are read, index 0 into param1 and index 1 into param2;
        // later entries are ignored, and a hidden entry sets its slot to null.
        car.paramArea.mapIndexed { i, paramArea ->
            when (i) {
                0 -> infoData.param1 =  if (paramArea.show =="1") Pair(paramArea.downText, paramArea.upText) else null
                1 -> infoData.param2 = if (paramArea.show =="1") Pair(paramArea.downText, paramArea.upText) else null
            }
        }
        val priceData = CarListBodyItemCarView.PriceData()
        // One price source is read, chosen by presenter.isCheckMinPrice: dealer when true, guide
        // when false. If the chosen source is null or hidden, priceData keeps its defaults even if
        // the other source is shown.
        car.priceSortArea?.let {
            if (it.dealer != null && it.dealer!!.show == "1" && presenter.isCheckMinPrice) {
                priceData.highPrice = it.dealer!!.highlightPrice
                priceData.smallText = it.dealer!!.priceText
                priceData.isDelete = it.dealer!!.strikethrough == "1"
            }
            if (it.guide != null && it.guide!!.show == "1" && !presenter.isCheckMinPrice) {
                priceData.highPrice = it.guide!!.highlightPrice
                priceData.smallText = it.guide!!.priceText
                priceData.isDelete = it.guide!!.strikethrough == "1"
            }
        }

        val saleData = car.saleArea?.let {
            if (it.show == "1") {
                CarListBodyItemCarView.SaleData().apply {
                    text = it.saleText
                    icon = it.saleIcon
                }
            } else null
        }
        // Quick filters take priority over the promotion area: with a shown, non-empty filterList,
        // items gets each itemText in order; otherwise item and showAction come from proArea when
        // it is shown.
        val quickListData = CarListBodyItemCarView.QuickData().apply {
            val quickFilter = car.quickFilter
            if (quickFilter != null && quickFilter.show == "1" && !quickFilter.filterList.isNullOrEmpty()) {
                items = quickFilter.filterList?.map { l -> l.itemText }?.toList()
            } else {
                // Without quick filters, fall back to the promotion area
                car.proArea?.let { proArea ->
                    if (proArea.show == "1") {
                        item = proArea.text
                        showAction = proArea.showAction == "1"
                    }
                }
            }
        }
        // Appends every text list entry to text and collects those with isHighlight "1" in
        // lightTexts, so the view can mark them inside the full string.
        var highLightData = car.highlightArea?.let {

            if (it.show == "1") {
                CarListBodyItemCarView.HighLightData().apply {
                    for (hightLoghtItem in it.textList) {
                        text += hightLoghtItem.text
                        if (hightLoghtItem.isHighlight == "1") {
                            lightTexts.add(hightLoghtItem.text)
                        }
                    }
                    // The icon is fetched through the Fresco pipeline and delivered on whatever
                    // thread produces the result, so icon may be assigned only after this method
                    // has returned, on a data object the view already holds. A failed fetch leaves
                    // icon unset.
                    FrescoWubaCore.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(it.icon)), baseContext).subscribe(object : BaseBitmapDataSubscriber() {
                        override fun onNewResultImpl(bitmap: Bitmap?) {
                            // Recycled bitmaps are skipped because Android cannot draw a recycled
                            // bitmap.
                            if (bitmap != null && !bitmap.isRecycled) {
                                this@apply.icon = bitmap
                            }
                        }

                        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {

                        }
                    }, CallerThreadExecutor.getInstance())

                }
            } else null
        }

        var nextData = car.successorLineArea?.let {
            if (it.show == "1") {
                CarListBodyItemCarView.NextData().apply {
                    image = it.linePic
                    title = it.title
                    tag = it.tag
                    price = it.showPrice
                    priceText = it.priceText
                    actionText = it.actionText
                }
            } else null
        }

        val askBtnData = car.askPriceBtn?.let {
            if (it.show == "1") {
                CarListBodyItemCarView.AskPriceData(it.btnText)
            } else null
        }

        var data = CarListBodyItemCarView.Data(infoData, headData, priceData, saleData, quickListData, highLightData, nextData, askBtnData)
        // Every callback reads from the captured car rather than its data argument, so clicks act
        // on the bean this row was built from.
        var event = object : OnCarViewEventCallback {
            override fun onViewClick(data: CarListBodyItemCarView.Data?) {
                WBRouter.navigation(baseContext, car.action)

                presenter.actionLog("listline-click", hashMapOf(Pair("lineID", car.lineId ?: "")))

            }

            override fun onAskPriceClick(data: CarListBodyItemCarView.Data?) {
                WBRouter.navigation(baseContext, car.askPriceBtn?.action)
                presenter.actionLog("linelist-price-click", hashMapOf(Pair("name", car.askPriceBtn?.btnText ?: "")))
            }

            override fun onSaleClick(data: CarListBodyItemCarView.Data?) {
                WBRouter.navigation(baseContext, car.saleArea?.saleAction)
                presenter.actionLog("rankinglist-click")
            }

            // Only the filter at the clicked position is applied: it is added to the presenter's
            // params as an (itemType, itemValue, itemText) triple and the list reloads. For
            // example, position 1 in a three-item list applies the second filter once.
            override fun onQuickListClick(data: CarListBodyItemCarView.Data?, position: Int) {
                car.quickFilter?.let {
                    it.filterList?.forEachIndexed { i, quickItem ->
                        if (position == i) {
                            presenter.addFilterParams(null, Triple(quickItem.itemType, quickItem.itemValue, quickItem.itemText))
                            presenter.getListInfo()
                            presenter.actionLog("quickfilter-click", hashMapOf(Pair("name", quickItem.itemText)))
                        }
                    }
                }

            }

            override fun onQuickItemClick(data: CarListBodyItemCarView.Data?) {
                WBRouter.navigation(baseContext, car.proArea?.action)
                presenter.actionLog("matchcar-click")
            }

            override fun onNextSeriesClick(data: CarListBodyItemCarView.Data?) {
                WBRouter.navigation(baseContext, car.successorLineArea?.action)
                presenter.actionLog("inheritor-click", hashMapOf(Pair("lineID", car.lineId ?: "")))
            }


        }
        return CarListBodyView.CarItem(data, event)

    }

    /**
     * Returns null when pic is null or empty so the caller can skip the row. A missing width or
     * height defaults to 690 or 100, and a null isAd counts as false.
     */
    fun convertPictureView(car: NewCarListBean.CarListItemBean): CarListBodyView.PictureItem? {
        return if (!car.pic.isNullOrEmpty()) {
            CarListBodyView.PictureItem(car.pic ?: "", car.width?.toInt() ?: 690, car.height?.toInt() ?: 100, car.isAd == true, car.showActionType ?: "") {
                // The event name comes from clickActionType and the "name" value from
                // logExtension, so each picture bean chooses its own logging.
                presenter.actionLog(car.clickActionType ?: "", HashMap<String, Any>().apply {
                    put("name", car.logExtension ?: "")
                })
                WBRouter.navigation(baseContext, car.action ?: "")

            }
        } else null
    }

    /**
     * Returns null when the package is hidden; otherwise one recommend item per entry, selected
     * when its flag is "1".
     */
    fun convertBrandPackage(brandPackage: NewCarListBean.BrandPackage): List<CarListHeaderItemRecommendView.Item>? {
        if (brandPackage.show != "1") {
            return null
        }
        return brandPackage.data.map { CarListHeaderItemRecommendView.Item(it.value, it.name, it.price, it.pic, it.selected == "1") }
    }


    /**
     * The switch starts at presenter.isCheckMinPrice. Toggling it logs the new state, stores it,
     * resets filterType to isSaleType and reloads, so the next convertLineView picks dealer or
     * guide prices to match.
     */
    fun convertFirstView(): CarListBodyView.FirstItem {
        var data = CarListBodyItemFirstView.Data(presenter.isCheckMinPrice, "为您展示以下车系本地最低报价")
        return CarListBodyView.FirstItem(data) { button, state ->
            presenter.actionLog("price-type-click", hashMapOf(Pair("status", if (state) "打开" else "关闭")))
            presenter.isCheckMinPrice = state
            presenter.filterType = presenter.isSaleType
            presenter.getListInfo()

        }
    }

    /**
     * The caller's listener runs first; then filterType becomes the button's filterType, or
     * notSaleType when the param is missing, and the list reloads with getListInfo(true).
     */
    fun convertTextButtonView(more: NewCarListBean.StopMoreBtn, onClickListener: View.OnClickListener): CarListBodyView.TextButtonItem {
        return CarListBodyView.TextButtonItem(more.moreBtnText, {
            onClickListener.onClick(it)
            presenter.filterType = more.moreBtnParam?.filterType ?: presenter.notSaleType
            presenter.getListInfo(true)
            presenter.actionLog("stop-production-click")
        })
    }

    fun convertEmptyView(more: NewCarListBean.StopMoreBtn): CarListBodyView.EmptyDataItem {
        // The button text is blank unless showMoreBtn is "1". Current filter tags become (type,
        // value, text) triples for the tab row, or null when filterTagInfo is null.
        val data = CarListBodyItemEmptyDataView.Data(more.nodataText, if (more.showMoreBtn == "1") more.moreBtnText else "", presenter.filterTagInfo?.map { Triple(it.itemType, it.itemValue, it.itemText) })
        val event = object : OnEmptyDataViewEventCallback {
            override fun onButtonClick(parentView: CarListBodyItemEmptyDataView, view: View, data: CarListBodyItemEmptyDataView.Data?) {
                presenter.filterType = more.moreBtnParam?.filterType ?: presenter.notSaleType
                presenter.getListInfo()
                presenter.actionLog("stop-production-click")
            }

            // A tab whose type is empty clears every filter param as a reset; any other tab
            // removes only the matching triple. Both paths set filterType back to isSaleType
            // before reloading.
            override fun onTabClick(position: Int?, item: Triple<String, String, String>) {
                presenter.filterType = presenter.isSaleType
                if (item.first == "") {
                    presenter.filterParams.clear()
                    presenter.actionLog("reset-filter-click")
                } else {
                    presenter.filterParams.remove(item)
                    presenter.actionLog("delete-filter-click")

                }
                presenter.getListInfo()
            }

        }
        return CarListBodyView.EmptyDataItem(data, event)

    }

    /**
     * One MoreFilter per group, multi-select when isMulti is "1"; a null item list becomes an
     * empty mutable list so the dialog can still add to it.
     */
    fun convertMoreFitterData(filterInfo: NewCarListBean.FilterInfo): List<MoreFilter> {
        return filterInfo.data.map { it ->
            MoreFilter(it.title, it.itemType, it.isMulti == "1", it.data?.map {
                MoreItem(it.name, it.value, it.selected == "1")
            }?.toMutableList() ?: ArrayList())

        }.toList()

    }

    /**
     * Flattens grouped brands into one list where each group's letter header comes before its
     * brands. For example, group A with 2 brands and group B with 1 give five entries: A, brand,
     * brand, B, brand.
     */
    fun convertBrandFitterData(filterInfo: NewCarListBean.FilterInfo): MutableList<BrandItem> {
        val brandList = ArrayList<BrandItem>()
        for (it in filterInfo.data) {
            brandList.add(BrandItem(letter = it.letter))
            it.data?.forEach {
                brandList.add(BrandItem(it.name, it.pic, it.value, it.selected == "1"))
            }
        }
        return brandList
    }

    fun convertLevelFitterData(data: List<NewCarListBean.FilterData>): LevelFilter {
        val levelList = data.map { LevelItem(it.name, it.pic, it.value, it.selected == "1") }.toMutableList()
        return LevelFilter(levelList)
    }

    fun convertPriceFitterData(filterInfo: NewCarListBean.FilterInfo): PriceFilter {
        // When minPrice equals maxPrice, the slider's upper bound falls back to
        // NewCarPriceView.MAXNUM so the range does not collapse to zero width.
        val max = if (filterInfo.maxPrice == filterInfo.minPrice) NewCarPriceView.MAXNUM.toFloat() else filterInfo.maxPrice.toFloat()
        val priceTabList = filterInfo.data.map {
            // A value without "-" becomes (minAllow, MAXNUM). A value such as "10-20" splits at
            // the first dash into (10, 20). A part that is not an integer makes toInt throw
            // NumberFormatException.
            var valuePair: Pair<Int, Int> = Pair(filterInfo.minAllow.toInt(), NewCarPriceView.MAXNUM)
            if (it.value.contains("-")) {
                valuePair = Pair(it.value.substring(0, it.value.indexOf("-")).toInt(), it.value.substring(it.value.indexOf("-") + 1).toInt())
            }
            PriceItem(it.name, valuePair, it.selected == "1")
        }
        // A maxAllow that does not parse as a float falls back to MAXNUM; minPrice, minAllow and
        // the computed max pass through as floats.
        return PriceFilter(filterInfo.title, "不限", filterInfo.minPrice.toFloat(), max, filterInfo.minAllow.toFloat(), filterInfo.maxAllow.toFloatOrNull() ?: NewCarPriceView.MAXNUM.toFloat(), priceTabList)
    }
}
