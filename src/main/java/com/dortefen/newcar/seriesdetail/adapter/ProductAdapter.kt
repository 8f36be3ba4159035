/*
 * Drives a RecyclerView that lists a car series' models by year tab, six at a time. setAdapetrData
 * stores the whole bean and picks the selected year. It turns that year's first page into item
 * view data and flattens it into adapterList: an optional title row, one row per shown model, then
 * a trailing "more" row. Tab clicks rebuild the page, the bottom button appends the next page, and
 * row callbacks write action logs and navigate through WBRouter. PK clicks change pkList, send the
 * joined list to the server, and undo the change if the request fails.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.hybrid.action.event.PKNumActionEvent
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import com.dortefen.newcar.seriesdetail.data.bean.ProductItemBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandProductBean
import com.dortefen.newcar.seriesdetail.detail.view.SeriesDetailBottomButton
import com.dortefen.newcar.seriesdetail.detail.view.SeriesProductItemView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesProductTitleView
import com.dortefen.newcar.seriesdetail.utils.buildRecomlog
import com.dortefen.newcar.seriesdetail.utils.buildWuxianDataRecomLog
import com.dortefen.rx.RxDataManager
import com.dortefen.wbrouter.core.WBRouter

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @description: 汽车车系 - 车型列表
 */
class ProductAdapter(context: Context) :
    SeriesBaseAdapter<SeriesBrandProductBean, RecyclerView.ViewHolder>(context) {

    /**
     * View types, stored as the first element of each adapterList pair and returned by
     * getItemViewType.
     */
    private val TYPE_TOP = 1
    private val TYPE_ITEM = 2
    private val TYPE_MORE = 3

    /**
     * Flat row model: index 0 is the title row when mTopData is set, then one row per mShowList
     * entry, and the last index is always the TYPE_MORE row; the position math in
     * onBottomDataChange and onListDataAdd relies on this layout.
     */
    private val adapterList = mutableListOf<Pair<Int, Any?>>()
    private var mBean: SeriesBrandProductBean? = null

    /**
     * IDs currently in the comparison list; setPkInfo keeps the caller's list object, so toggles
     * made in saveSP change that same list.
     */
    private var pkList = mutableListOf<String>()
    /**
     * Page size for both the first page of a year and each "more" click.
     */
    private val loadMoreNum = 6
    private var mTopData: SeriesProductTitleView.Data? = null
    private var mShowList = mutableListOf<SeriesProductItemView.Data>()
    /**
     * Whether the bottom button is shown; it also decides whether the last shown row draws its
     * bottom divider.
     */
    private var mBottomVisible = false
    /**
     * Name of the selected year tab; models are kept only when their yearName equals it.
     */
    private var currentYear = ""
    private var topView: View? = null

    /**
     * Items are converted while mBottomVisible still holds its previous value, so the last row's
     * divider follows that old flag; onBottomDataChange corrects it only when the flag flips,
     * which suffices because otherwise the old value is already right. Example: 20 models in the
     * year with the flag false gives 6 rows with no divider under the last; 6 < 20 flips the flag
     * to true and that row gets its divider.
     */
    override fun setAdapetrData(data: SeriesBrandProductBean) {
        mBean = data
        val topDataTmp = convertTopData(data)
        // convertTopData marks tab 0 selected whenever tabs exist, so this is the first tab's
        // name, or "" when topList is null or empty.
        currentYear = topDataTmp.tabList.firstOrNull { it.selected }?.name ?: ""
        mTopData = topDataTmp
        val list = data.dataList?.filter { it.yearName == currentYear }
        val takeList = list?.take(loadMoreNum)
        mShowList = takeList?.mapIndexed { position, itemBean ->
            convertItemData(itemBean, position == takeList.size - 1)
        }?.toMutableList() ?: mutableListOf()
        updateAdapterList()
        // More rows remain while fewer models are shown than the year holds.
        val newBottomVisible = mShowList.size < (list?.size ?: 0)
        if (newBottomVisible != mBottomVisible) onBottomDataChange(newBottomVisible)
    }

    fun setPkInfo(pkInfo: MutableList<String>) {
        this.pkList = pkInfo
    }

    /**
     * With the row layout of adapterList, size - 2 is the last model row and size - 1 the more
     * row; when no models are shown only the more row is refreshed.
     */
    private fun onBottomDataChange(bottomVisible: Boolean) {
        mBottomVisible = bottomVisible
        mShowList.lastOrNull()?.let {
            it.isShowBottomLine = bottomVisible
            notifyItemChanged(adapterList.size - 2)
        }
        notifyItemChanged(adapterList.size - 1)
    }

    /**
     * Used on a tab switch, where the whole row set may change, hence the full
     * notifyDataSetChanged.
     */
    private fun onListDataChange(showList: MutableList<SeriesProductItemView.Data>?) {
        mShowList = showList ?: mutableListOf()
        updateAdapterList()
        notifyDataSetChanged()
    }

    /**
     * The old last row gains a divider because new rows now follow it; with the title row at 0 it
     * sits at adapter position oldSize. New rows go in at oldSize + 1, where the more row stood,
     * pushing it down. Example: 6 shown and 8 adapter rows: row 6 is refreshed, 6 rows are
     * inserted at 7, and the more row moves to 13.
     */
    private fun onListDataAdd(showList: MutableList<SeriesProductItemView.Data>?) {
        if (showList.isNullOrEmpty()) return
        val oldSize = mShowList.size
        val oldLastPosition = oldSize - 1
        if (oldLastPosition >= 0) {
            mShowList[oldLastPosition].isShowBottomLine = true
            notifyItemChanged(oldSize)
        }
        mShowList.addAll(showList)
        val oldAdapterListSize = adapterList.size
        updateAdapterList()
        val oldAdapterListLastPosition = oldSize + 1
        // With a title row the old size is oldSize + 2, so this holds; without one it is oldSize +
        // 1 and no insert is notified.
        if (oldAdapterListLastPosition < oldAdapterListSize) {
            notifyItemRangeInserted(oldAdapterListLastPosition, showList.size)
        }
    }

    /**
     * Rebuilds rows from mTopData, mShowList and mBottomVisible without notifying; each caller
     * chooses its own notify call. The more row's pair value is a snapshot, and binding reads the
     * mBottomVisible field instead.
     */
    private fun updateAdapterList() {
        adapterList.clear()
        val topData = mTopData
        if (topData != null) {
            adapterList.add(Pair(TYPE_TOP, topData))
        }
        mShowList.forEach { itemData ->
            adapterList.add(Pair(TYPE_ITEM, itemData))
        }
        adapterList.add(Pair(TYPE_MORE, mBottomVisible))
    }

    private fun onTopDataChange(topData: SeriesProductTitleView.Data?) {
        mTopData = topData
        // Only row 0 is refreshed, and only once rows exist.
        if (adapterList.isNotEmpty()) {
            notifyItemChanged(0)
        }
    }

    /**
     * The title view is kept in topView and tagged "product", the same string setAdapterType
     * returns; unknown types fall back to a model item view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> ProductViewHolder(SeriesProductItemView(parent.context))
            TYPE_TOP -> {
                topView = SeriesProductTitleView(parent.context).apply {
                    tag = "product"
                }
                return ProductViewHolder(topView!!)
            }
            TYPE_MORE -> ProductViewHolder(SeriesDetailBottomButton(parent.context))
            else -> ProductViewHolder(SeriesProductItemView(parent.context))
        }
    }

    override fun getItemViewType(position: Int): Int {
        return adapterList[position].first
    }

    override fun getItemCount(): Int = adapterList.size

    /**
     * Binding dispatches on the view class, not on the pair's type; the title row reads mTopData
     * rather than the pair value. Click callbacks are registered again on every bind and read
     * adapter fields when fired, so they see the current state.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val data = adapterList[position].second
        when (view) {
            is SeriesProductTitleView -> {
                val topData = mTopData
                if (topData != null) {
                    view.setData(topData)
                    view.registerOnClickCallBack(object : SeriesProductTitleView.OnClickCallback {
                        override fun onClickTab(position: Int, name: String) {
                            val topDataBean = mTopData
                            val tabList = topDataBean?.tabList ?: return
                            val selectIndex = position
                            // Out-of-range tab positions are ignored.
                            if (selectIndex < 0 || selectIndex >= tabList.size) return
                            val tabBean = tabList[selectIndex]
                            currentYear = tabBean.name
                            // Rebuilds the chosen year's first page from the full list the same
                            // way setAdapetrData does, then fixes bottom visibility.
                            val list = mBean?.dataList?.filter { it.yearName == currentYear }
                            val takeList = list?.take(loadMoreNum)
                            val showList = takeList?.mapIndexed { index, bean ->
                                convertItemData(bean, index == takeList.size - 1)
                            }?.toMutableList()
                            onListDataChange(showList)
                            val newBottomVisible = mShowList.size < (list?.size ?: 0)
                            if (mBottomVisible != newBottomVisible) onBottomDataChange(newBottomVisible)
                        }

                        override fun onClickRightButton(position: Int) {
                            // position indexes linkUrls directly, matching the title list that
                            // convertTopData builds from linkUrls in the same order; entries with
                            // an empty action are neither logged nor opened.
                            val linkUrls = mBean?.linkUrls ?: return
                            if (position < 0 || position >= linkUrls.size) return
                            val linkBean = linkUrls[position]
                            if (linkBean.action.isNullOrEmpty()) return
                            writeActionLog("resources-click", linkBean.title, position)
                            WBRouter.navigation(context, linkBean.action)
                        }
                    })
                    view.registerOnShowCallback { title, position ->
                        writeActionLog("resources-show", title, position)
                    }
                }
            }
            is SeriesProductItemView -> {
                if (data is SeriesProductItemView.Data) {
                    view.setData(data)
                    view.registerOnClickCallBack(object : SeriesProductItemView.OnClickCallback {
                        override fun onClickItem(data: SeriesProductItemView.Data?) {
                            val dataList = mBean?.dataList ?: return
                            // The source bean is found by id in the full dataList across all
                            // years; the first match wins.
                            val bean = dataList.firstOrNull { it.product_id == data?.id } ?: return
                            onClickProductItem(bean)
                        }

                        override fun onClickPK(isSelected: Boolean, id: String) {
                            // The view's isSelected flag is not used; membership in pkList decides
                            // whether this click removes or adds.
                            val hasCompared = pkList.contains(id)
                            saveSP(hasCompared, id)
                        }

                        override fun onClickCount(id: String) {
                            val dataList = mBean?.dataList ?: return
                            val bean = dataList.firstOrNull { it.product_id == id } ?: return
                            NewCarActionLogUtils.writeActionLog(context,
                                "newcar-line-index",
                                "calculate-click",
                                NewCarConfigStrategy.mCateId,
                                "product_id：$id"
                            )
                            WBRouter.navigation(view.context, bean.compute_btn?.action)
                        }

                        // Writes a real-time "im" event, a recommend-click event carrying the
                        // protocol's recom log and infoId, and a lowprice-click event with lineID,
                        // then opens the ask-price action.
                        override fun onAskPrice(id: String) {
                            val dataList = mBean?.dataList ?: return
                            val bean = dataList.firstOrNull { it.product_id == id } ?: return
                            NewCarActionLogUtils.writeRealTimeActionLog(
                                context,
                                "detail",
                                "im",
                                SeriesAdapterManager.tempCateId
                            )
                            NewCarActionLogUtils.writeActionLog(context,
                                "detail",
                                "recommend-click",
                                SeriesAdapterManager.tempCateId,
                                buildWuxianDataRecomLog(mProtocol),
                                infoId
                            )
                            val recoMap: HashMap<String, Any?> = HashMap()
                            recoMap["lineID"] = lineId
                            NewCarActionLogUtils.writeActionLog(context,
                                "newcar-line-index",
                                "lowprice-click",
                                NewCarConfigStrategy.mCateId,
                                recoMap,
                                "product_id：$id", "f:831")
                            WBRouter.navigation(context, bean.ask_price_btn?.action)
                        }

                    })
                }
            }
            is SeriesDetailBottomButton -> {
                // Visibility comes from the field, and each click recomputes against the current
                // year.
                view.setText("查看全部车型")
                view.setButtonVisible(mBottomVisible)
                view.registerButtonClick {
                    val list = mBean?.dataList?.filter { it.yearName == currentYear }
                    val oldSize = mShowList.size
                    val totalSize = list?.size ?: 0
                    // Example: 18 models with 12 shown appends 6; then 18 == 18, so the button
                    // hides.
                    if (oldSize < totalSize) {
                        // Takes the part not yet shown, capped at loadMoreNum entries.
                        // Example: 6 shown of 20 gives subList(6, 20) capped at 6, so 6 more
                        // rows, 12 in all.
                        val takeList = list?.subList(oldSize, totalSize)?.take(loadMoreNum)
                        val moreList = takeList?.mapIndexed { index, bean ->
                            convertItemData(bean, index == takeList.size - 1)
                        }?.toMutableList()
                        onListDataAdd(moreList)
                    }
                    val newBottomVisible = mShowList.size < (list?.size ?: 0)
                    if (mBottomVisible != newBottomVisible) onBottomDataChange(newBottomVisible)
                }
            }
        }
    }

    /**
     * 转化车型展示列表信息
     */
    private fun convertItemData(bean: ProductItemBean, isLast: Boolean): SeriesProductItemView.Data {
        // Price text is price_type followed directly by show_price with no separator. The PK state
        // compares the trimmed product_id with pkList. A divider is drawn under every row but the
        // last, and under the last too while the more button shows; care text is highlighted when
        // care_high_show is set.
        return SeriesProductItemView.Data(
            bean.product_id, bean.property, bean.title, bean.label,
            bean.low_price, "${bean.price_type}${bean.show_price}",
            bean.care_num, bean.care_des, SeriesProductItemView.ActionBean(
                "对比",
                "已对比",
                bean.compare_btn?.icon ?: "",
                bean.compare_btn?.icon_gray ?: ""
            ), SeriesProductItemView.ActionBean(
                bean.compute_btn?.text ?: "",
                "",
                bean.compute_btn?.icon ?: "",
                bean.compute_btn?.icon_gray ?: ""
            ), bean.ask_price_btn?.text ?: "",
            pkList.contains(bean.product_id.trim()),
            !isLast || mBottomVisible,
            if (bean.care_high_show) "#FF552E" else "#666666"
        )
    }

    /**
     * 转化筛选数据
     */
    private fun convertTopData(bean: SeriesBrandProductBean): SeriesProductTitleView.Data {
        // Tabs copy topList names and their own selected flags.
        val tabList =
            bean.topList?.map { SeriesProductTitleView.TabBean(it.name, it.selected) }?.toMutableList()
                ?: mutableListOf()
        // Tab 0 is always selected; SeriesProductParser leaves every year unselected, so it is the
        // only selected tab.
        if (tabList.size > 0) {
            tabList[0].selected = true
        }
        // Right-button titles come from linkUrls in order, or null when linkUrls is null.
        return SeriesProductTitleView.Data(bean.itemname, bean.saleNum,
            tabList, bean.linkUrls?.map { it.title }?.toMutableList())
    }

    private fun onClickProductItem(bean: ProductItemBean) {
        // Without an action nothing happens, not even logging.
        if (bean.action.isNullOrEmpty()) return
        // The recomlog event is written only for a non-empty map, and its "json" entry is sent as
        // a string under "recomlog".
        buildRecomlog(mProtocol)?.let {
            if (it.isNotEmpty()) {
                val hashMap = hashMapOf<String, Any?>()
                if (it["json"] != null) {
                    hashMap["recomlog"] = it["json"].toString()
                }
                NewCarActionLogUtils.writeActionLog(
                    context,
                    "detail",
                    "im",
                    SeriesAdapterManager.tempCateId,
                    hashMap
                )
            }
        }
        NewCarActionLogUtils.writeActionLog(
            context,
            "newcar-line-index",
            "models-click",
            NewCarConfigStrategy.mCateId,
            "product_id：${bean.product_id}"
        )
        // For show_detail_type "1" only the listener is told (true) and nothing is opened; any
        // other value tells it false and then routes to the action.
        if (bean.show_detail_type == "1") {
            onSelectProduct?.invoke(bean.product_id, true)
        } else {
            onSelectProduct?.invoke(bean.product_id, false)
            WBRouter.navigation(context, bean.action)
        }
    }

    /**
     * Single listener that each call replaces; item clicks skip it until it is set.
     */
    private var onSelectProduct: ((String, Boolean) -> Unit)? = null
    fun onSelectProduct(call: (String, Boolean) -> Unit) {
        this.onSelectProduct = call
    }

    /**
     * Shared by the resources show and click events, tagging the title and position.
     */
    private fun writeActionLog(action: String, title: String?, position: Int) {
        NewCarActionLogUtils.writeActionLog(
            context,
            "newcar-line-index",
            action,
            SeriesAdapterManager.tempCateId, "title:$title", "pos:$position"
        )
    }

    /**
     * 保存数据
     */
    private fun saveSP(hasCompared: Boolean, productId: String) {

        // The toggle is applied before the request, so pkList already reflects it while the call
        // is pending.
        if (hasCompared) {
            pkList.remove(productId)
        } else {
            pkList.add(productId)
        }

        // ids is the same list object as pkList. Example: ["12", "34"] prints as "[12, 34]" and
        // becomes "12,34".
        val ids: MutableList<String> = pkList
        val pVids = ids.toString().replace("[", "").replace("]", "").replace(" ", "")
        NewCarSeriesDetailApi.pkSet(pVids)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Success needs a non-null response with status 0 and result true; anything else
                // toasts the message and reverts.
                if (it != null && it.status == 0 && it.result) {
                    val actionEvent = PKNumActionEvent()
                    // Posts the new pkList size on the Rx bus.
                    actionEvent.num = pkList.size
                    RxDataManager.getBus().post(actionEvent)
                    // 埋点
                    NewCarActionLogUtils.writeActionLog(
                        context,
                        "newcar-line-index",
                        "contrast-click",
                        NewCarConfigStrategy.mCateId,
                        "product_id：$productId"
                    )
                    // Only an add shows the red icon, and only when the context is a
                    // NewCarSeriesDetailActivity.
                    if (!hasCompared) {
                        (context as? NewCarSeriesDetailActivity)?.setRedIconVisibility(View.VISIBLE)
                    }
                } else {
                    // The add or remove is undone on failure.
                    Toast.makeText(context, it.msg, Toast.LENGTH_SHORT).show()
                    if (!hasCompared) {
                        pkList.remove(productId)
                    } else {
                        pkList.add(productId)
                    }
                }
            }) {
                // Errors from the request take the same revert path as a rejected response,
                // showing the throwable's message.
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                if (!hasCompared) {
                    pkList.remove(productId)
                } else {
                    pkList.add(productId)
                }
            }
    }

    override fun setAdapterType(): String = "product"

    /**
     * Plain holder; all binding happens in onBindViewHolder, keyed on the view class.
     */
    inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
