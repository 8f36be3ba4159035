/*
 * Builds the dealer section of a car series detail list: a title row, dealer rows and a trailing
 * "view all" button row, with alternate loading and empty layouts. setAdapetrData stores the bean
 * and shows at most three dealers, and updateAdapterList flattens the title, dealers and button
 * into adapterList, which drives view types, item count and binding. Clicking the button appends
 * the remaining dealers using targeted insert notifications instead of a full refresh. Sort and
 * city changes go to callbacks registered through onSortChanged and onSelectCity. A nearby city
 * picked in the empty view is saved and posted as a CityChangeEvent.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.bean.CityBean
import com.dortefen.newcar.commonlib.event.CityChangeEvent
import com.dortefen.newcar.commonlib.mvp.presenter.LocationPresenter
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesDealerItemBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesHeaderInfo
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardDealerEmpty
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardDealerItem
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardDealerLoading
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardDealerTitle
import com.dortefen.newcar.seriesdetail.detail.view.SeriesDetailBottomButton
import com.dortefen.rx.RxDataManager
import com.dortefen.wbrouter.core.WBRouter

class DealerAdapter(context: Context) : SeriesBaseAdapter<SeriesDealerBean, RecyclerView.ViewHolder>(context) {
    /**
     * View type ids stored as the first element of each adapterList pair and returned by
     * getItemViewType.
     */
    private val TYPE_TOP = 1

    private val TYPE_ITEM = 2

    private val TYPE_MORE = 3

    private val TYPE_EMPTY = 4

    private val TYPE_LOADING = 5

    /**
     * Flat row model of (view type, payload). Only dealer rows read the payload; title, loading
     * and empty rows carry an empty string or a flag, and the title binds from mTopData instead.
     */
    private val adapterList = mutableListOf<Pair<Int, Any>>()

    /**
     * setAdapetrData uses a literal 3 rather than this field, so both must change together or
     * onListDataAdd will drop the wrong number of dealers.
     */
    private val initShowNum = 3

    private var mTopData: SeriesCardDealerTitle.Data? = null

    /**
     * The dealers shown right now. It starts with the first three and grows to the whole list
     * after "view all".
     */
    private var mShowList = mutableListOf<SeriesDealerItemBean>()

    private var titleView: SeriesCardDealerTitle? = null

    private var buttonView: SeriesDetailBottomButton? = null

    private var loadingLayout: SeriesCardDealerLoading? = null

    /**
     * Nothing in this class sets it back to false, so once it is true, later calls to
     * setAdapetrData show the full list and hide the button.
     */
    private var isShowAll = false

    private var onSortChangedFun: ((sort: Boolean) -> Unit)? = null
    var onSelectCity: (() -> Unit)? = null
    /**
     * Keeps the full dealer list so onListDataAdd can append the dealers that were hidden.
     */
    private var mBean: SeriesDealerBean? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun setAdapetrData(data: SeriesDealerBean) {
        if (titleView == null) {
            titleView = SeriesCardDealerTitle(context)
        }

        if (loadingLayout == null) {
            loadingLayout = SeriesCardDealerLoading(context)
        }
        this.mBean = data

        // convertTopData copies the previous isSort, so the chosen sort order survives a data
        // refresh.
        data.headerInfo?.let { header ->
            mTopData = convertTopData(header)
            titleView?.setSortVisible(header.sortShow != "0")
        }

        // Example: 5 dealers gives take(3).size = 3 < 5, so isShowAll stays false and the button
        // shows. 2 dealers gives 2 >= 2, so it becomes true and the button is hidden. An empty
        // list keeps it false.
        val list = if (isShowAll) {
            data.dataList
        } else {
            // The first page already holds every dealer, unless the list is empty
            isShowAll = (data.dataList?.take(3)?.size ?: 0) >= (data.dataList?.size ?: 0) && (data.dataList?.size ?: 0) != 0
            data.dataList?.take(3)
        }

        mShowList = list?.toMutableList() ?: mutableListOf()
        updateAdapterList()
        notifyDataSetChanged()
    }

    /**
     * Registers the callback that the title's city selector invokes.
     */
    fun onSelectCity(refreshData: () -> Unit) {
        this.onSelectCity = refreshData
    }

    private var isWrite = false
    private var screenHeight = 0
    /**
     * Writes the dealer card exposure log once each time the card becomes visible. It is skipped
     * until both the title and button views exist and at least one dealer is shown.
     */
    fun showActionLog() {
        if (mShowList.isNotEmpty()) {
            if (screenHeight == 0) {
                screenHeight = ScreenUtils.getScreenHeight(context)
            }
            titleView?.let {
                buttonView?.let { buttonView ->
                    if (it.top in 1 until screenHeight || (it.top < SeriesAdapterManager.topHeight && buttonView.bottom > SeriesAdapterManager.topHeight)) {
                        if (!isWrite) {
                            NewCarActionLogUtils.writeActionLog(
                                CarInitializer.getApplicationContext(),
                                "newcar-line-index", "product-detail-show", NewCarConfigStrategy.mCateId,
                                hashMapOf("name" to "经销商门店卡片")
                            )
                            isWrite = true
                        }
                    } else {
                        // Resetting here lets the log fire again the next time the card scrolls
                        // back into view.
                        isWrite = false
                    }
                }
            }
        }
    }

    /**
     * Rebinds the last row (the button) so it reads the new isShowAll and hides itself. It must
     * run after onListDataAdd, because the last index moves when rows are inserted.
     */
    private fun onBottomDataChange() {
        notifyItemChanged(adapterList.size - 1)
    }

    /**
     * Relies on the title occupying position 0. Example: with 8 dealers, 5 are appended. Position
     * 3, the old last dealer, is rebound so its divider shows, and positions 4 through 8 are
     * inserted. The button moves to position 9.
     */
    private fun onListDataAdd() {
        mBean?.dataList?.let {
            val list = it.drop(initShowNum)
            mShowList.addAll(list)
            updateAdapterList()

            notifyItemChanged(initShowNum)
            if (list.isNotEmpty() && initShowNum + 1 >= 0) {
                notifyItemRangeInserted(initShowNum + 1, list.size)
            }
        }
    }

    /**
     * With no dealers and noData == "1", it switches to the empty layout, which already calls
     * notifyDataSetChanged, and returns. Otherwise the button row is always appended, even when
     * there are no dealers.
     */
    private fun updateAdapterList() {
        if (mShowList.isEmpty()) {
            if (mBean?.headerInfo?.noData == "1") {
                showEmptyView()
                return
            }
        }

        adapterList.clear()
        mTopData?.let { adapterList.add(Pair(TYPE_TOP, it)) }

        mShowList.forEach {
            adapterList.add(Pair(TYPE_ITEM, it))
        }

        adapterList.add(Pair(TYPE_MORE, isShowAll))
    }

    /**
     * Optionally updates the sort flag, then rebinds the title row at position 0.
     */
    private fun onTopDataChange(isSort: Boolean? = null) {
        isSort?.let { mTopData?.isSort = it }
        if (adapterList.isNotEmpty()) {
            notifyItemChanged(0)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showLoading() {
        adapterList.clear()

        adapterList.add(Pair(TYPE_TOP, ""))
        adapterList.add(Pair(TYPE_LOADING, ""))

        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showEmptyView() {
        adapterList.clear()

        adapterList.add(Pair(TYPE_TOP, ""))
        adapterList.add(Pair(TYPE_EMPTY, ""))

        notifyDataSetChanged()
    }

    fun dealerTitleStartAnim() {
        titleView?.titleStartAnim()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            TYPE_ITEM -> {
                ProductViewHolder(SeriesCardDealerItem(parent.context))
            }
            // Title and loading rows reuse one stored view each, so each type may appear at most
            // once in adapterList. The button row gets a new view each time and the latest is
            // stored. The stored references also let showActionLog read their on-screen position.
            TYPE_TOP -> {
                titleView = titleView ?: SeriesCardDealerTitle(parent.context)
                ProductViewHolder(titleView!!)
            }
            TYPE_MORE -> {
                buttonView = SeriesDetailBottomButton(parent.context)
                ProductViewHolder(buttonView!!)
            }
            TYPE_EMPTY -> {
                ProductViewHolder(SeriesCardDealerEmpty(parent.context))
            }
            TYPE_LOADING -> {
                loadingLayout = loadingLayout ?: SeriesCardDealerLoading(context)
                ProductViewHolder(loadingLayout!!)
            }
            else -> {
                ProductViewHolder(SeriesCardDealerItem(parent.context))
            }
        }
    }

    /**
     * Reads the type from the same adapterList index that onBindViewHolder uses, so the list must
     * not change without a matching notify call.
     */
    override fun getItemViewType(position: Int): Int {
        return adapterList[position].first
    }

    override fun getItemCount(): Int {
        return adapterList.size
    }

    override fun setAdapterType(): String {
        return "product_datail_dealer"
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        itemView.tag = setAdapterType()
        val data = adapterList[position].second
        when (itemView) {
            is SeriesCardDealerTitle -> {
                // The title binds only when header data has arrived. In the loading or empty state
                // before that, the stored title view keeps whatever it showed before.
                mTopData?.let {
                    itemView.bindData(it)
                    itemView.registerClickCallback(object : SeriesCardDealerTitle.OnClickListener {
                        override fun onClickSort(isSort: Boolean) {
                            NewCarActionLogUtils.writeActionLog(
                                CarInitializer.getApplicationContext(),
                                "newcar-line-index", "dealer-distance-order", NewCarConfigStrategy.mCateId
                            )
                            mTopData?.isSort = isSort
                            // Sorting shows the loading rows first, then asks the registered
                            // callback for reordered data, which comes back through
                            // setAdapetrData.
                            showLoading()
                            onSortChangedFun?.invoke(isSort)
                        }

                        override fun onSelectCity() {
                            NewCarActionLogUtils.writeActionLog(
                                CarInitializer.getApplicationContext(),
                                "newcar-line-index", "change-city-click", NewCarConfigStrategy.mCateId
                            )
                            this@DealerAdapter.onSelectCity?.invoke()
                        }
                    })
                }
            }
            is SeriesCardDealerItem -> {
                if (data is SeriesDealerItemBean) {
                    // With the title at position 0, dealers sit at positions 1 through
                    // mShowList.size. Only the last one has position == size, so only it hides its
                    // divider. Example: 3 dealers, so position 3 gets lineVisiable = false.
                    itemView.setData(convertItemData(data, position != mShowList.size))
                    itemView.registerClickCallback(object : SeriesCardDealerItem.OnClickCallback {
                        override fun onClickItem() {
                            NewCarActionLogUtils.writeActionLog(
                                CarInitializer.getApplicationContext(),
                                "newcar-line-index", "dealer-click", NewCarConfigStrategy.mCateId
                            )

                            WBRouter.navigation(context, data.action)
                        }

                        override fun onClickPhone() {
                            NewCarActionLogUtils.writeActionLog(
                                CarInitializer.getApplicationContext(),
                                "newcar-line-index", "phone-click", NewCarConfigStrategy.mCateId
                            )
                            // The phone click does nothing if the dealer has no phone button
                            // action.
                            data.phoneButton?.action?.let {
                                WBRouter.navigation(context, it)
                            }
                        }
                    })
                }
            }
            is SeriesDetailBottomButton -> {
                itemView.setText("查看全部经销商")
                itemView.setButtonVisible(!isShowAll)
                itemView.registerButtonClick {
                    NewCarActionLogUtils.writeActionLog(
                        CarInitializer.getApplicationContext(),
                        "newcar-line-index", "all-dealer-click", NewCarConfigStrategy.mCateId
                    )
                    // The order matters: the flag must be set before onListDataAdd so that
                    // updateAdapterList stores true in the button row.
                    isShowAll = true
                    onListDataAdd()
                    onBottomDataChange()
                }
            }
            is SeriesCardDealerEmpty -> {
                mBean?.headerInfo?.let { header ->
                    itemView.bindData(header.noDataText, header.nearbyCity?.map { city -> city.cityName }, { index: Int ->
                        header.nearbyCity?.let {
                            // Guards against an index outside the nearby city list before building
                            // the CityBean.
                            if (index in 0 until it.size) {
                                val city = CityBean()
                                city.name = it[index].cityName
                                city.ccId = it[index].ccId
                                city.cityId = it[index].cityId
                                // Saves the picked city and broadcasts it on the Rx bus, so
                                // anything listening for CityChangeEvent can reload for the new
                                // city.
                                LocationPresenter().saveCurCityToSP(city)
                                RxDataManager.getBus().post(CityChangeEvent(city))
                            }
                        }
                    })
                }
            }
        }
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Missing phone and sale-range fields become empty strings. The sale-range text is split on
     * single spaces into separate labels.
     */
    private fun convertItemData(data: SeriesDealerItemBean, lineVisiable: Boolean): SeriesCardDealerItem.Data {
        return SeriesCardDealerItem.Data(
            data.dealerId,
            data.name,
            data.distance,
            data.iconPosition,
            data.address,
            data.lowPrice,
            data.iconPromotion,
            data.promotion,
            data.phoneButton?.icon ?: "",
            data.phoneButton?.icon_text ?: "",
            data.saleRange?.text?.split(" ")?.toMutableList(),
            data.saleRange?.bgColor ?: "",
            data.saleRange?.textColor ?: "",
            lineVisiable
        )
    }

    private fun convertTopData(data: SeriesHeaderInfo): SeriesCardDealerTitle.Data {
        return SeriesCardDealerTitle.Data(
            data.title, data.sort, data.sortSelect, data.sortUnSelect, data.city?.cityName ?: "", mTopData?.isSort ?: false
        )
    }

    /**
     * Registers the handler that receives the new sort flag after the user taps sort in the title.
     */
    fun onSortChanged(function: (sort: Boolean) -> Unit) {
        this.onSortChangedFun = function
    }
}
