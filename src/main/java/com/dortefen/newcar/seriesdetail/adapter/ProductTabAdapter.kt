/*
 * Shows a series' product tabs in one shared SeriesProductTabView and reports the chosen product
 * to a caller. setAdapetrData picks either the eligibility-sorted list or the plain list, along
 * with a default product id, and then refreshData rebuilds the view data and re-registers its
 * callbacks. Selecting a tab stores currentProductId and passes it to requestDetailData. Asking
 * for a price routes to the tab's action. Toggling the prioritize switch swaps the list, rebuilds
 * the view and reselects a tab. convertTabBean marks the selected tab by comparing against
 * currentProductId, so that id must be updated before refreshData runs.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.seriesdetail.data.bean.ProductTabBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandProductDetailBean
import com.dortefen.newcar.seriesdetail.detail.view.SeriesProductTabView
import com.dortefen.wbrouter.core.WBRouter

/**
 * @description:车系下新车列表适配器
 */
class ProductTabAdapter(context: Context) : SeriesBaseAdapter<SeriesBrandProductDetailBean, ProductTabAdapter.DetailHolder>(context) {
    /**
     * The list currently shown, either data.sortList or data.list; when it is null or empty,
     * getItemCount returns 0.
     */
    internal var currentList: List<ProductTabBean>? = null
    /**
     * Id of the selected product; convertTabBean's selected flag is derived from it.
     */
    internal var currentProductId:String =""

    private var data: SeriesBrandProductDetailBean? = null
    private var tabView: SeriesProductTabView? = null
    /**
     * Receives the product id and the showActionLog flag each time a tab is selected.
     */
    internal var requestDetailData: ((String, Boolean) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailHolder {
        if (tabView == null) {
            tabView = SeriesProductTabView(context)
        }
        return DetailHolder(tabView!!)
    }

    override fun getItemCount(): Int {

        if(currentList.isNullOrEmpty()){
            return 0
        }else{
            return 1
        }


    }

    fun onSelectProduct(call: (String, Boolean) -> Unit) {
        this.requestDetailData = call
    }

    /**
     * Finds the id's position in currentList and selects it as a non-automatic change. It returns
     * early when the list is null; a missing id gives -1, which is passed on unchanged.
     */
    fun setCurrentTab(id: String) {
        val index = currentList?.indexOfFirst {
            it.product_id == id
        } ?: return
        setCurrentTab(index, false)
    }


    /**
     * Forwards the position and auto flag to the view, with false as its third argument.
     */
    private fun setCurrentTab(position: Int, auto: Boolean) {
        tabView?.setCurrentTab(position,auto,false)
    }

    fun getTabView(): View? {
        return tabView?.getTabView()
    }

    fun addTabView() {
        tabView?.also {
            it.addTabView()
        }
    }


    /**
     * For example, when showEligible and defaultEligible are both true, sortList is used;
     * otherwise list is used. defaultProductId is adopted only when the chosen list is non-empty,
     * and otherwise the previous currentProductId is kept.
     */
    override fun setAdapetrData(data: SeriesBrandProductDetailBean) {
        this.data = data
        currentList = if (data.showEligible && data.defaultEligible) {
            //优先显示符合条件的车型
            data.sortList
        } else {
            data.list
        }
        if (!currentList.isNullOrEmpty()) {
            currentProductId = data.defaultProductId
        }
        refreshData()
    }

    internal fun refreshData() {
        // Nothing is shown without data; the view is created lazily because onCreateViewHolder may
        // not have run yet.
        val data = this.data?:return
        if (tabView == null) {
            tabView = SeriesProductTabView(context)
        }
        tabView?.also { view ->
            view.setData(SeriesProductTabView.Data(data.itemname,
                    mutableListOf<SeriesProductTabView.TabBean>().also { list ->
                        currentList?.forEach {
                            list.add(convertTabBean(it))
                        }
                    },data.eligibleText.let {
                        // The eligibility text is passed only when showEligible is set and the
                        // text is not blank; otherwise an empty string is passed.
                        if(data.showEligible&&it.isNotBlank()){
                            it
                        }else{
                            ""
                        }
                    },data.defaultEligible))

        }
        // Registered again on every refresh so the callbacks capture the current data bean.
        tabView?.also { view ->
            view.registerOnClickCallBack(object : SeriesProductTabView.OnClickCallback {
                override fun onSelectItem(position: Int, id: String, auto: Boolean, showActionLog: Boolean) {
                    // A manual tap clears defaultProductId; after that, onClickProCar no longer
                    // moves the selection to the first item of the newly chosen list.
                    if(!auto){
                        // 如果是用户手动点击，则不是系统默认处理，默认id置为空
                        data.defaultProductId = ""
                    }
                    val lists = currentList ?: return
                    // Ignores a missing list or an out-of-range position.
                    if (position < 0 || position >= lists.size) return
                    val bean = lists[position]
                    val productid = bean.product_id
                    //数据点，用于切换车系点击(点击切换按钮时发送）
                    if (showActionLog) {
                        // Type is 1 for an eligible product and 0 for an ineligible one, or 2 when
                        // eligibility is hidden; onAskPrice uses the same rule.
                        val type = if (data.showEligible) {
                            if (bean.isEligible) {
                                1
                            } else {
                                0
                            }
                        } else {
                            //不展示则为2，用于区分数据
                            2
                        }
                        NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "switch-product-click", NewCarConfigStrategy.mCateId, hashMapOf("product_id" to productid, "type" to type));
                    }
                    // Stored before the callback runs so that a later refreshData marks this tab
                    // as selected.
                    currentProductId = productid
                    requestDetailData?.invoke(productid, showActionLog)
                }

                override fun onAskPrice(position: Int, id: String) {
                    val lists = currentList ?: return
                    if (position < 0 || position >= lists.size) return
                    val bean = lists[position]
                    val type = if (data.showEligible) {
                        if (bean.isEligible) {
                            1
                        } else {
                            0
                        }
                    } else {
                        //不展示则为2，用于区分数据
                        2
                    }
                    //数据点，用于切换车系询价点击（询报价按钮点击时发送）
                    val action = bean.askPriceAction
                    NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "switch-product-inquiry-click", NewCarConfigStrategy.mCateId, hashMapOf("type" to type));
                    // Routes using the adapter's context rather than the tab view's context.
                    WBRouter.navigation(context, action)
                }

                override fun onClickProCar(isCheck: Boolean) {
                    //NewCarConfigStrategy.mCateId 首页车系品类Id，type（0为切换优先，1为默认），用于优先符合条件车型筛选开关点击（用户点击优先符合条件车型开关时发送）
                    NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "prioritize-displaying-click", NewCarConfigStrategy.mCateId, hashMapOf("type" to if (isCheck) "1" else "0"));
                    // The list follows the switch state, not the value of defaultEligible.
                    currentList = if (isCheck) {
                        data.sortList
                    } else {
                        data.list
                    }
                    //如果defaultproductid为空，说明没有匹配的条件
                    if (!data.defaultProductId.isNullOrBlank()) {
                        if (isCheck) {
                            if (!data.sortList.isNullOrEmpty()) {
                                currentProductId = data.sortList!![0].product_id
                            }
                        } else {
                            if (!data.list.isNullOrEmpty()) {
                                currentProductId = data.list!![0].product_id
                            }
                        }

                    }
                    // The view is rebuilt with the new list before the selected position is looked
                    // up in it.
                    refreshData()
                    // If the id is absent from the new list, indexOfFirst gives -1, which fails
                    // the range check, so no tab is selected.
                    currentList?.indexOfFirst {
                        it.product_id == currentProductId
                    }?.let {
                        if (it in 0 until currentList!!.size) {
                            tabView?.setCurrentTab(it, showActionLog = false)
                        }
                    }
                }
            })
        }
    }

    private fun convertTabBean(it: ProductTabBean): SeriesProductTabView.TabBean {
        // A samePrice of "0" becomes true; the selected flag is true only for the tab whose id
        // equals currentProductId.
        return SeriesProductTabView.TabBean(it.product_id, it.title, it.price, it.lowPrice, it.samePrice == "0", it.isEligible, it.askPriceTitle,currentProductId == it.product_id)
    }

    /**
     * Left empty because refreshData fills the view directly.
     */
    override fun onBindViewHolder(holder: DetailHolder, position: Int) {
    }


    override fun setAdapterType(): String {
        return "product_tab";
    }

    inner class DetailHolder internal constructor(view: SeriesProductTabView) : BaseRecycleAdapter.BaseViewHolder(view)
}
