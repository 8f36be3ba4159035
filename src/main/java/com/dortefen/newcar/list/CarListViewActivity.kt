/*
 * Hosts a new-car list page: a search bar on top, and a list whose header holds sort and filter
 * controls and whose body holds car rows. onCreate builds a CarListViewConvert around the
 * presenter, copies launch parameters into the presenter's filter params and asks for the first
 * page. It then observes the presenter's LiveData to fill the bar, the header and the body. The
 * presenter's filterParams list of (type, value, label) triples is shared state. It is rebuilt
 * from the server's filter list, or from the header selection in setFilterData, before each new
 * list request, and initFilterData turns it back into header labels.
 */
package com.dortefen.newcar.list

import android.os.Bundle
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.utils.DeviceInfoUtils
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.widget.TopSearchView
import com.dortefen.newcar.home.widget.dialog.NewCarBrandView
import com.dortefen.newcar.home.widget.dialog.NewCarLevelView
import com.dortefen.newcar.home.widget.dialog.NewCarMoreView
import com.dortefen.newcar.home.widget.dialog.NewCarPriceView
import com.dortefen.newcar.list.data.NewCarListBean
import com.dortefen.newcar.list.widget.CarListBodyItemEmptyDataView
import com.dortefen.newcar.list.widget.CarListBodyView
import com.dortefen.newcar.list.widget.CarListEventCallback
import com.dortefen.newcar.list.widget.CarListHeaderItemFilterView
import com.dortefen.newcar.list.widget.CarListHeaderItemRecommendView
import com.dortefen.newcar.list.widget.CarListHeaderItemSortView
import com.dortefen.newcar.list.widget.CarListView
import com.dortefen.newcar.list.widget.OnEmptyDataViewEventCallback
import kotlin.Triple
import kotlin.collections.hashMapOf

/**
 * The activity passes itself as the contract view type, and createPresenter supplies a new
 * CarListPresenter each time the base class asks.
 */
class CarListViewActivity : NewCarBaseActivity<ICarViewContract, CarListPresenter>() ,ICarViewContract{

    /**
     * Assigned in initView. Reading it before that throws UninitializedPropertyAccessException, so
     * initView must run before any observer or callback registration.
     */
    lateinit var carListView: CarListView
    private lateinit var topSearchView: TopSearchView
    /**
     * Looked up with a nullable type, so every loading-state call below is skipped if the layout
     * has no such view.
     */
    private var loadingView: RequestLoadingView? = null
    /**
     * Only built when a presenter exists. While it is null, the brand package observer never
     * updates the header, and body rows, empty views and popup data come out null.
     */
    private var viewConvert:CarListViewConvert? = null

    /**
     * These keys are compared with each filter group's itemType and with the first element of the
     * filterParams triples. "More" entries are stored under each inner group's own itemType
     * instead (see the FILTER_TYPE_MORE branch), so initFilterData counts them as "more".
     */
    val FILTER_TYPE_BRAND = "brand" //品牌
    val FILTER_TYPE_LEVEL = "level" // 级别
    val FILTER_TYPE_PRICE = "price" // 价格
    val FILTER_TYPE_MORE = "more"

    override fun initView() {
        topSearchView = findViewById(R.id.search_view)
        topSearchView.pageType = "newcar-result-list"
        carListView = findViewById(R.id.carListView)
        loadingView = findViewById<RequestLoadingView?>(R.id.series_list_loading_view)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_list_view
    }


    override fun createPresenter(): CarListPresenter {
        return CarListPresenter()
    }

    /**
     * The order matters. initView fills the lateinit views used by the padding line, viewConvert
     * must exist before the observers convert data, and initParam must run before getListInfo so
     * that launch filters go into the first request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statusBarManager = StatusBarManager(this)
        statusBarManager.setStatusBarTint()
        statusBarManager.statusBarDarkFont(true)
        initView()
        val top = DeviceInfoUtils.getStatusHeight(baseContext)
        // Pads the bar below the status bar, falling back to 50 px when the reported height is
        // zero or negative.
        topSearchView.setPadding(0, if(top>0) top else 50, 0, 0)
        mPresenter?.let {
            viewConvert = CarListViewConvert(baseContext,it)
        }
        initParam()
        mPresenter?.getListInfo()
        setTopView()
        setFilterView()
        onDataChange()
        onRequestDataFail()
        mPresenter?.actionLog("show")

        // The error view's retry button repeats the list request with the current presenter state.
        loadingView?.setErrorListener("重新加载"){
            mPresenter?.getListInfo()
        }
    }

    /**
     * Both loading helpers do nothing when loadingView was not found.
     */
    fun statusToLoading(){
        loadingView?.statusToLoading()
    }

    fun statusToNormal(){
        loadingView?.statusToNormal()
    }

    //页面数据刷新
    private fun onDataChange() {

        // Header brand packages. showPackage is true when the converted list has entries and false
        // when it is empty; a null list, from a null viewConvert, skips the update.
        mPresenter?.brandPackage?.observe(this){
            val list = if(viewConvert==null) null else viewConvert!!.convertBrandPackage(it)
            val showPackage = list?.isNotEmpty()
            if(list!=null){
                carListView.updateHeaderData(true,brandHeaderUpdate(list,showPackage))
            }

        }

        // The server's filter groups are the source of truth here. The params are cleared, and
        // only entries the server marks selected are added back. An empty list skips the show log
        // but still clears the params and resets the header.
        mPresenter?.filterList?.observe(this){

            if(it == null || it.isEmpty()){
            }else{
                //上传埋点   显示列表的筛选部分时
                mPresenter?.actionLog("line-list-show")
            }

            mPresenter?.clearFilterParams()
            for (filterbean in it){
                when(filterbean.itemType){
                    FILTER_TYPE_BRAND->{
                        //品牌的数据
                        for (brandSelect in filterbean.data){
                            val bs  = brandSelect.data
                            if(bs != null){
                                for (brand in bs){
                                    addFilterParamsFrom(this,brand,FILTER_TYPE_BRAND)
                                }
                            }
                        }
                    }
                    // Price is skipped when min equals max or the range equals the full allowed
                    // range. Example: min "10", max "20" gives value "10-20" and label "10-20万".
                    // Max equal to MAXNUM gives "10万以上", checked first. Min "0" with max "20"
                    // gives "20万以下". All comparisons are on strings.
                    FILTER_TYPE_PRICE->{
                        if(filterbean.minPrice == filterbean.maxPrice || (filterbean.minAllow==filterbean.minPrice && filterbean.maxAllow==filterbean.maxPrice)){
                        }else{
                            //此处是价格的数据
                            var name = "${filterbean.minPrice}-${filterbean.maxPrice}万"
                            if(filterbean.maxPrice==NewCarPriceView.MAXNUM.toString()){
                                name = "${filterbean.minPrice}万以上"
                            }else if(filterbean.minPrice=="0"){
                                name = "${filterbean.maxPrice}万以下"
                            }
                            mPresenter?.addFilterParams(null,Triple(FILTER_TYPE_PRICE,"${filterbean.minPrice}-${filterbean.maxPrice}",name))
                        }
                    }
                    FILTER_TYPE_LEVEL->{
                        //此处是级别的数据
                        for (level in filterbean.data){
                            addFilterParamsFrom(this,level,filterbean.itemType)
                        }
                    }
                    FILTER_TYPE_MORE->{
                        for (more in filterbean.data){
                            val ms = more.data
                            if(ms != null){
                                for (m in ms){
                                    addFilterParamsFrom(this,m,more.itemType)
                                }
                            }
                        }
                    }
                }
            }
            // Refreshes the header labels from the params that were just rebuilt.
            initFilterData()
        }
        // Each page result clears the loading state, then either shows an empty view or builds
        // body rows.
        mPresenter?.carList?.observe(this){
            //此处是列表售卖中售卖完成的数据
            statusToNormal()
            //此时需要加列表头部
            if(it.data.isEmpty()){
                if(it.more!=null){
                    val emptyData =viewConvert?.convertEmptyView(it.more!!)
                    if(emptyData!=null){
                        carListView.setBodyEmpty(emptyData)
                    }
                }
            }else{
                carListView.setShowLoadMoreDes(true)
                val bodyItem = mutableListOf<CarListBodyView.BaseItem>()
                for (data in it.data){
                    // Only "line" and "operation" items become rows. Any other itemType, or a
                    // conversion that returns null, is dropped.
                    when(data.itemType){
                        "line"->{
                            viewConvert?.convertLineView(data)?.let {
                                bodyItem.add(it)
                            }


                        }
                        "operation"->{
                            //有数据
                            viewConvert?.convertPictureView(data)?.let {
                                bodyItem.add(it)
                            }
                        }
                    }

                }
                // A "1" flag appends a text button that replaces the load-more description.
                // Tapping it asks the list view to update the body with the shared reset callback.
                if(it.more?.showMoreBtn == "1"){
                    viewConvert?.convertTextButtonView(it.more!!){
                        //可点击
                        carListView.updateBodyData(CarOperatorEventCallback.CarRequestCall.resetBodyDataCallback)
                    }?.apply {
                        carListView.setShowLoadMoreDes(false)
                        bodyItem.add(this)
                    }
                }
                // The body is replaced, not appended to, when the presenter flags a reload or the
                // body is empty. In that case a first row is put at index 0 unless the filter type
                // equals notSaleType, and load-more is re-enabled.
                if(mPresenter?.isSetList==true||carListView.isBodyEmpty()){
                    //重新加载了数据
                    if(mPresenter?.filterType!=mPresenter?.notSaleType){
                        viewConvert?.convertFirstView()?.let {
                            bodyItem.add(0,it)
                        }
                    }
                    carListView.setBodyData(bodyItem)
                    carListView.setBodyLoadMoreEnable(true)
                }else{
                    carListView.addBodyData(bodyItem)
                }
            }
            // On a reload the list jumps back to the top, even when the new page was empty.
            if(mPresenter?.isSetList==true){
                //重新加载了数据
                carListView.scrollBodyListToPosition(0)
            }
        }
        mPresenter?.nextPage?.observe(this){
            // The second argument reports "no more pages". It is true whenever hasMore() is not
            // true, including when there is no presenter.
            carListView.setBodyLoadMoreFinish(true,mPresenter?.hasMore()!=true)
        }
        // Scrolling to the end asks for the next page; the true flag marks it as a page append.
        carListView.setBodyOnLoadMoreListener{
            mPresenter?.getListInfo(true)
        }

    }

    /**
     * Adds an option only when the server marks it selected ("1") and its value is not "0". It
     * stores (type, value, name), so the name becomes the header label.
     */
    private fun addFilterParamsFrom(activity:CarListViewActivity,bs:NewCarListBean.FilterData,type:String) {
        if(bs.selected == "1" && bs.value!="0") {
            activity.mPresenter?.addFilterParams(null, Triple(type, bs.value, bs.name))
        }
    }

    /**
     * Runs after the user changes the header selection. It hides the recommend view, switches the
     * presenter to the sale type, rebuilds the params from the header items' extra strings and
     * requests the list again.
     */
    fun setFilterData(){
        //保存参数数据，
        carListView.setRecommendViewVisible(false)
        if(mPresenter!=null){
            mPresenter!!.filterType = (mPresenter as CarListPresenter).isSaleType
        }
        //整理所有数据，update请求接口
        var selected = carListView.getSelectHeaderData()
        mPresenter?.clearFilterParams()
        //首先加入更多数据
        selected.sort.find {
            it.id == "SORT_MORE"
        }?.extra?.let { extra ->
            mPresenter?.getPairFromString(extra)?.apply {
                mPresenter?.addFilterParams(this.toList(),null)
            }
        }
        //再加入筛选数据
        for (filteritem in selected.filter){
            // Header filter items with any other id add nothing to the request.
            if(filteritem.id == "FILTER_BRAND" || filteritem.id == "FILTER_LEVEL" || filteritem.id == "FILTER_PRICE"){
                filteritem.extra?.let { extra ->
                    mPresenter?.getPairFromString(extra)?.apply {
                        mPresenter?.addFilterParams(this.toList(),null)
                    }
                }
            }
        }
        mPresenter?.getListInfo()
    }


    private fun initParam() {
        // org.json optString returns "" for a missing key, so brandPackageId is always overwritten
        // (possibly with "") when launch params exist.
        mParamJsonObj?.optString("brandPackageId")?.apply {
            mPresenter?.brandPackageId = this
        }
        mParamJsonObj?.optJSONArray("filter")?.apply {
            (0 until length()).forEach {index->
                optJSONObject(index)?.apply {

                    // Launch filters carry no display name, so the raw value is used as both value
                    // and label.
                    mPresenter?.addFilterParams(null, Triple(optString("itemType"),optString("value"),optString("value")))
                }
            }
        }
        mPresenter?.ygadid = mParamJsonObj?.optString("ygadid")?:""
    }


    /**
     * Builds header labels from the params. Brand and level values are joined with "/" (for
     * example labels "A" and "B" give "A/B"), the last price wins, and every other type adds 1 to
     * the more count.
     */
    private fun initFilterData() {

        var brand = ""
        var price = ""
        var level = ""
        var more = 0
        mPresenter?.filterParams?.apply {
            this.forEach {triple->
                when(triple.first){
                    FILTER_TYPE_BRAND ->{
                        brand = if(brand=="") triple.third else "$brand/${triple.third}"
                    }
                    FILTER_TYPE_PRICE -> {
                        price = triple.third
                    }
                    FILTER_TYPE_LEVEL -> {
                        level = if(level=="") triple.third else "$level/${triple.third}"
                    }
                    else -> {
                        more ++
                    }
                }
            }
        }
        carListView.updateHeaderData(false, initFilterHeaderUpdate(level, this, price, brand, more))
    }


    /**
     * An empty selectedText restores defaultText and clears the check and params. Otherwise extra
     * holds the string form of the params whose type equals id.
     */
    fun setViewText(activity:CarListViewActivity,item: CarListHeaderItemFilterView.Item,selectedText:String?,defaultText:String,id:String) {
        // Only an exact empty string resets the item. Null goes to the else branch and marks it
        // checked. extra is Kotlin's List.toString of the matching triples, such as "[(price,
        // 10-20, 10-20万)]", which setFilterData later hands to getPairFromString.
        if(selectedText==""){
            item.text = defaultText
            item.checked = false
            item.extra = ""
        }else{
            item.text = selectedText
            item.checked = true
            item.extra = activity.mPresenter?.filterParams?.filter{
                it.first == id
            }?.toString()
        }
    }

    /**
     * Each filter tap looks up its group in the presenter's current filter list. If the list is
     * not loaded or the group is missing, nothing happens. Otherwise it logs the click, opens the
     * matching popup anchored to the tapped header view and marks that header item checked.
     */
    private fun setFilterView() {
        carListView.registerCarListViewEventCallback(object : CarListEventCallback{
            override fun onSortSelectDefault(item: CarListHeaderItemSortView.Item,view: CarListHeaderItemSortView) {
                mPresenter?.onClickSort("default", "默认排序")
            }

            override fun onSortSelectSales(item: CarListHeaderItemSortView.Item,view: CarListHeaderItemSortView) {
                mPresenter?.onClickSort("saleNum","销量排序")
            }

            override fun onSortSelectPrice(item: CarListHeaderItemSortView.Item, view: CarListHeaderItemSortView) {
                // Price direction comes from the item's extra: "SORT_PRICE_UP" means ascending,
                // and any other value means descending.
                val isUp = item.extra == "SORT_PRICE_UP"
                mPresenter?.onClickSort("price",if(isUp) "价格正序" else "价格倒序",isUp)
            }

            override fun onSortSelectMoreFilter(item: CarListHeaderItemSortView.Item, view: CarListHeaderItemSortView) {
                val filterList = mPresenter?.filterList?.value
                if(filterList!=null){
                    val moreFilter = filterList.find {
                        it.itemType == FILTER_TYPE_MORE
                    }
                    if(moreFilter!=null){
                        mPresenter?.actionLog("filter-click",hashMapOf("name" to "更多"))
                        NewCarMoreView(baseContext,viewConvert?.convertMoreFitterData(moreFilter), moreFilterCall(item,view,this@CarListViewActivity)).show(view)
                        view.setChecked(item.id,true)
                    }
                }
            }

            override fun onFilterSelectBrand(item: CarListHeaderItemFilterView.Item, view: CarListHeaderItemFilterView) {
                val filterList = mPresenter?.filterList?.value
                if(filterList!=null){
                    val brandFilter = filterList.find {
                        it.itemType == FILTER_TYPE_BRAND
                    }
                    if(brandFilter!=null){
                        mPresenter?.actionLog("filter-click",hashMapOf("name" to "品牌"))
                        NewCarBrandView(baseContext,viewConvert?.convertBrandFitterData(brandFilter), brandFilter.maxNum, brandFilterCall(item,view,this@CarListViewActivity)).show(view)
                        view.setChecked(item.id,true)
                    }
                }
            }

            override fun onFilterSelectLevel(item: CarListHeaderItemFilterView.Item, view: CarListHeaderItemFilterView) {
                val filterList = mPresenter?.filterList?.value
                if(filterList!=null){
                    val levelFilter = filterList.find {
                        it.itemType == FILTER_TYPE_LEVEL
                    }
                    if(levelFilter!=null){
                        val data = levelFilter.data
                        mPresenter?.actionLog("filter-click",hashMapOf("name" to "级别"))
                        NewCarLevelView(baseContext,viewConvert?.convertLevelFitterData(data), levelFilterCall(item,view,this@CarListViewActivity)).show(view)
                        view.setChecked(item.id,true)
                    }
                }
            }

            override fun onFilterSelectPrice(item: CarListHeaderItemFilterView.Item, view: CarListHeaderItemFilterView) {
                val filterList = mPresenter?.filterList?.value
                if(filterList!=null){
                    val priceFilter = filterList.find {
                        it.itemType == FILTER_TYPE_PRICE
                    }
                    if(priceFilter!=null){
                        priceFilter.data
                        mPresenter?.actionLog("filter-click",hashMapOf("name" to "价格"))
                        NewCarPriceView(baseContext,viewConvert?.convertPriceFitterData(priceFilter), priceFilterCall(priceFilter,view,item,this@CarListViewActivity)).show(view)
                        view.setChecked(item.id,true)
                    }
                }
            }

            // Exposure is logged only for picture rows, using their own non-empty showActionType
            // as the log action.
            override fun onExposedItem(item: CarListBodyView.BaseItem) {
                if(item is CarListBodyView.PictureItem){
                    if(item.showActionType!=""){
                        mPresenter?.actionLog(item.showActionType)
                    }
                }
            }

            override fun onRecommendViewClickConfirmBtn(parentView: CarListHeaderItemRecommendView, items: MutableList<CarListHeaderItemRecommendView.Item>) {
                // Applies the recommend selection to the header through the update function built
                // by recommendConfirmUpdate.
                carListView.updateHeaderData { recommendConfirmUpdate(items,this@CarListViewActivity).invoke(it) }
            }

            override fun onRecommendViewClickItem(parentView: CarListHeaderItemRecommendView, position: Int, item: CarListHeaderItemRecommendView.Item) {
                // Selecting any recommend item reveals the confirm button. It is not hidden again
                // here.
                carListView.setRecommendViewConfirmBtnVisible(true)
            }

        })
    }

    private fun setTopView() {
        // Every emission re-sets the text and the back action, and the left button closes the
        // page.
        mPresenter?.topBarData?.observe(this){
            //设置文案
            topSearchView.setData(it)
            topSearchView.setLeftButtonClickListener{
                finish()
            }
        }
    }

    private fun onRequestDataFail() {
        // A failed request replaces the body with an error view whose button text is "重试".
        mPresenter?.fail?.observe(this){
            // The retry reloads the sale list from the first page after a failed request.
            carListView.setBodyEmpty(CarListBodyView.EmptyDataItem(CarListBodyItemEmptyDataView.Data("请求出错","重试"), RequestDataFailEventCallback(this@CarListViewActivity)))
        }
    }

}
