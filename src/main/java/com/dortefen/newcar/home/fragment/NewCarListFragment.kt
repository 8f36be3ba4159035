/*
 * Shows a paged list of car series, driven by a map of query parameters that the fragment builds
 * and hands to the presenter on each request. initView fills the map from the "protocol" argument
 * and sets up the filter bar. initData then either applies the "esc_filter" JSON or loads page 1,
 * and it listens on the Rx bus for more filters and for dismiss events. The presenter calls back
 * onRequestDataSuccess or onRequestDataFail. A page-1 success rebuilds the list and the
 * selected-filter header, and scrolling to the bottom appends later pages. page, nextpage and
 * isLoading together control paging.
 */
package com.dortefen.newcar.home.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.event.usedcar.NewCarListFilterDismissEvent
import com.dortefen.newcar.base.event.usedcar.NewCarSeriesListBackEvent
import com.dortefen.newcar.base.mvp.CarBaseFragment
import com.dortefen.newcar.base.rv.vh.FooterViewHolder
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DeviceInfoUtils
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.NewCarHeaderAndFooterWrapper
import com.dortefen.newcar.home.adapter.NewCarSeriesListAdapter
import com.dortefen.newcar.home.adapter.listener.NewCarSeriesListClickListener
import com.dortefen.newcar.home.ctrl.NewCarFilterCtrl
import com.dortefen.newcar.home.ctrl.NewCarSelectFilterCtrl
import com.dortefen.newcar.home.data.bean.NewCarFilterItem
import com.dortefen.newcar.home.data.bean.SeriesListDataBean
import com.dortefen.newcar.home.data.bean.SeriesListDataItem
import com.dortefen.newcar.home.mvp.ISeriesListViewContract
import com.dortefen.newcar.home.presenter.SeriesListPresenter
import com.dortefen.newcar.home.utils.DealFilterCallBack
import com.dortefen.newcar.home.utils.NewCarFilterUtils
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxUtils
import java.net.URLEncoder
import kotlin.ranges.IntRange
import org.json.JSONArray
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Acts as its own list-item listener, click listener, view contract and filter callback, so the
 * adapter, the filter controls and the presenter all report back into this one object.
 */
class NewCarListFragment : CarBaseFragment<ISeriesListViewContract, SeriesListPresenter>(), NewCarSeriesListClickListener, View.OnClickListener, ISeriesListViewContract, DealFilterCallBack {
    /**
     * Page currently requested, starting at 1. Load-more increments it, a full reload resets it to
     * 1, and a failed request steps it back.
     */
    private var page: Int = 1
    /**
     * Parameters sent with every request. Keys used here are version, page, taskId, extend,
     * filter, fromPage and usedcar.
     */
    private var mParameters: HashMap<String, String> = HashMap()
    /**
     * Raw JSON string from the "protocol" argument, read once on first access. It is null when
     * there are no arguments or no such key.
     */
    private val mParams: String? by lazy {
        arguments?.getString("protocol")
    }
    /**
     * Built on first access and then cached, together with ygId's value at that moment. If context
     * or the presenter's list is null then, it stays null for the fragment's lifetime.
     */
    private val mAdapter: NewCarSeriesListAdapter<SeriesListDataItem>? by lazy {
        context?.let { presenter?.getListData()?.let { listData ->
            NewCarSeriesListAdapter<SeriesListDataItem>(it, listData, this, ygId)
        } }
    }

    private var mHeaderAndFooterWrapper: NewCarHeaderAndFooterWrapper? = null
    private var footerViewHolder: FooterViewHolder? = null
    /**
     * Copied from the server's listInfo.nextPage. A value of 1 lets the scroll listener load more,
     * and 0 shows the end footer.
     */
    private var nextpage: Int = 0
    /**
     * Set by requestData and cleared in both result callbacks. This stops repeated idle-at-bottom
     * scroll events from firing overlapping load-more requests.
     */
    private var isLoading: Boolean = false
    private var ygId: String = ""
    private var mCompositeSubscription: CompositeSubscription? = null
    override fun getLayoutId(): Int {
        return R.layout.newcar_list_fragment
    }

    override fun createPresenter(): SeriesListPresenter {
        return SeriesListPresenter()
    }

    private var mFilterCtrl: NewCarFilterCtrl? = null
    private var selectedFilterview: View? = null
    override fun initView() {
        // Retrying after an error does a full reload from page 1.
        requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view).setErrorListener("重新加载") { requestData(true) }
        footerViewHolder = FooterViewHolder(context, RelativeLayout(context))
        // Seeds mParameters (version, page, taskId, extend, filter, fromPage) before any request
        // is made, and writes the show log.
        getParamsFromIntent()
        mFilterCtrl = NewCarFilterCtrl(context, requireView().findViewById(R.id.rl_filter), ygId, this)
        // The cast throws ClassCastException unless NewCarFilterCtrl implements LifecycleObserver.
        lifecycle.addObserver(mFilterCtrl as LifecycleObserver)

        initTitle()
    }

    private fun initTitle() {
        // The title bar is hidden only when arguments exist and "car_list_show_title" is
        // explicitly false. A missing key defaults to showing it.
        if (arguments != null && !(arguments?.getBoolean("car_list_show_title", true) ?: true)) {
            requireView().findViewById<RelativeLayout>(R.id.rl_title).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun initData() {
        if (arguments != null) {
            // escFilter ends in setEscParameters, which calls requestData(true), so either branch
            // starts exactly one page-1 load.
            if (!TextUtils.isEmpty(arguments?.getString("esc_filter"))) {
                escFilter(arguments?.getString("esc_filter"))
            } else {
                requestData(true)
            }
        } else {
            requestData(true)
        }
        mCompositeSubscription = RxUtils.createCompositeSubscriptionIfNeed(mCompositeSubscription)
        // Any String posted on the bus is treated as an esc filter JSON object. Parse errors are
        // caught in onNext, so a bad string does not end the subscription.
        var subscription: Subscription = RxDataManager.getBus()
                .observeEvents(String::class.java)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : rx.Subscriber<String>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                    }

                    override fun onNext(str: String?) {
                        onCompleted()
                        try {
                            escFilter(str)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        // A dismiss event posted anywhere closes the open filter panel.
        mCompositeSubscription?.add(RxDataManager
                .getBus()
                .observeEvents(NewCarListFilterDismissEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (mFilterCtrl != null) {
                        mFilterCtrl?.cancel()
                    }
                })

        mCompositeSubscription?.add(subscription)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing here stops both bus subscriptions from calling into a destroyed fragment.
        RxUtils.unsubscribeIfNotNull(mCompositeSubscription)
    }

    /**
     * Converts a flat JSON object into filter items. Each key is mapped through
     * NewCarFilterUtils.getItemType, keys with no mapped type are dropped, and values are read as
     * strings. Malformed JSON throws JSONException.
     */
    private fun escFilter(str: String?) {
        if (TextUtils.isEmpty(str)) {
            return
        }
        var obj = JSONObject(str)
        var keys = obj.keys()
        var selectFilterItems: MutableList<NewCarFilterItem> = mutableListOf()
        while (keys.hasNext()) {
            var filterItem = NewCarFilterItem()
            var key = keys.next()
            var filterType: String? = NewCarFilterUtils.getItemType(key!!)
            if(!TextUtils.isEmpty(filterType)){
                filterItem.itemtype = filterType
                filterItem.value = obj.optString(key)
                selectFilterItems.add(filterItem)
            }
        }
        // This runs even when no keys survive. For example, "{}" gives an empty list, which
        // removes "usedcar" and still reloads.
        setEscParameters(selectFilterItems)
    }

    override fun getViewContext(): Context? {
        return context
    }

    /**
     * Makes sure the recommend-show log is written at most once per rebuild of the list.
     */
    var hasExposure: Boolean = false

    /**
     * Runs on every page-1 success, each time creating a new wrapper around the same adapter.
     */
    private fun initRecycler() {
        val recyclerView: RecyclerView = requireView().findViewById(R.id.rv_content)
        mAdapter?.pagetype = "newcar-line-list"
        mAdapter?.pagetype = ygId
        mHeaderAndFooterWrapper = NewCarHeaderAndFooterWrapper(mAdapter)
        val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = null
        recyclerView.adapter = mHeaderAndFooterWrapper
        requireView().findViewById<RecyclerView>(R.id.rv_content).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) returning false means the list is at its bottom edge.
                    if(!requireView().findViewById<RecyclerView>(R.id.rv_content).canScrollVertically(1)){
                        if (isLoading) {
                            return
                        }

                        // Worked example: page is 1 and nextpage is 1. The footer is rebound, page
                        // becomes 2 and is written into mParameters, and requestData(false) keeps
                        // that page instead of resetting it.
                        if (nextpage == 1) {
                            isLoading = true
                            footerViewHolder?.onBindView("", -1)
                            mParameters.put("page", (++page).toString())
                            requestData(false)
                        }
                    }
                }
            }
        })
        hasExposure = false
        requireView().findViewById<RecyclerView>(R.id.rv_content).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    val dataList = presenter?.getListData()
                    // Scans the whole data list. If several rows have itemtype "recommendinfo",
                    // the last one's index and positionDes win.
                    if(dataList != null && dataList.isNotEmpty() && !hasExposure){
                        var pos: Int? = null
                        var des: String? = null
                        for((index,value) in dataList.withIndex()){
                            if(value.itemtype == "recommendinfo"){
                                pos = index
                                des = value.positionDes
                            }
                        }
                        val manager = recyclerView.layoutManager as LinearLayoutManager
                        val firstVisible = manager.findFirstVisibleItemPosition()
                        val lastVisible = manager.findLastVisibleItemPosition()
                        val range: IntRange = IntRange(firstVisible,lastVisible)
                        // The data index is compared against the visible adapter range. For
                        // example, pos 5 with items 3 to 8 visible logs once and sets hasExposure.
                        if(pos != null && range.contains(pos)){
                            hasExposure = true
                            var map = HashMap<String,Any?>()
                            // A null positionDes becomes the string "null" through Kotlin's
                            // Any?.toString().
                            map["type"] = des.toString()
                            mAdapter?.writeClickLog("recommend-show", map)
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        })
        addFootView()
    }

    private fun addFootView() {
        if (mHeaderAndFooterWrapper != null) {
            // Clearing footers first keeps exactly one footer on the wrapper.
            mHeaderAndFooterWrapper!!.removeAllFootView()
            mHeaderAndFooterWrapper!!.addFootView(footerViewHolder?.itemView)
        }
    }

    private fun getParamsFromIntent() {
        mParameters.put("version", DeviceInfoUtils.getVersionName(activity))
        mParameters.put("page", page.toString())
        // A taskId inside "param" overrides the top-level one because it is written second.
        if (mParams != null) {
            var obj = JSONObject(mParams)
            if (!TextUtils.isEmpty(obj.optString("taskId"))) {
                mParameters.put("taskId", obj.optString("taskId") ?: "")
            }

            var paramsObj = obj.optJSONObject("param")
            if (paramsObj != null) {
                if (!TextUtils.isEmpty(paramsObj.optString("taskId"))) {
                    mParameters.put("taskId", paramsObj.optString("taskId") ?: "")
                }
                if (!TextUtils.isEmpty(paramsObj.optString("extend"))) {
                    mParameters.put("extend", paramsObj.optString("extend") ?: "")
                }
            }
        }

        writeLog()
    }

    /**
     * Besides logging, this also writes "filter" and "fromPage" into mParameters, so it must run
     * before the first request. When "param" is absent, fromCode stays "0", fromPage becomes
     * "inapp" and ygadid becomes "".
     */
    private fun writeLog() {
        var extraMap = HashMap<String, Any?>()

        if (mParams != null) {
            var paramsObj = mParams?.let { JSONObject(it).optJSONObject("param") }
            var fromCode: String? = "0"


            // optString returns "" for a missing key, so mFromCode is only overwritten when
            // from_code has a value.
            if (!TextUtils.isEmpty(paramsObj?.optString("from_code"))) {
                fromCode = paramsObj?.optString("from_code")
                if(fromCode == null) {
                    fromCode = "0"
                }
                NewCarConfigStrategy.mFromCode = fromCode
            }
            if (!TextUtils.isEmpty(paramsObj?.optString("filter"))) {
                // The filter from the protocol is sent URL-encoded as UTF-8.
                mParameters.put("filter", URLEncoder.encode(paramsObj?.optString("filter"), "utf-8"))
            }

            mParameters.put("fromPage", if (TextUtils.isEmpty(paramsObj?.optString("from_page"))) {
                "inapp"
            } else {
                var fromPage = paramsObj?.optString("from_page")
                if(fromPage == null) {
                    fromPage = ""
                }
                fromPage
            })

            var ygadid: String? = paramsObj?.optString("ygadid")
            if (ygadid == null) {
                ygadid = ""
            }
            extraMap["from_code"] = fromCode
            extraMap["ygadid"] = ygadid
        }

        var extedObj = JSONObject()
        extedObj.put("cateid", NewCarConfigStrategy.mCateId)
        // The show log is written even when mParams is null, with an empty extra map.
        NewCarActionLogUtils.writeActionLog(context, "newcar-line-list", "show", NewCarConfigStrategy.mCateId, extraMap, extedObj.toString())
    }

    /**
     * When isLoad is true, this shows the loading view and resets to page 1. When false, it sends
     * whatever page the scroll listener has already set.
     */
    private fun requestData(isLoad: Boolean) {
        isLoading = true
        if (isLoad) {
            requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToLoading()
            page = 1
            mParameters["page"] = "1"
        }
        presenter?.getListInfo(mParameters)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_back) {
            // When the page was opened with fromPage "esc_home", a back event is posted on the bus
            // instead of finishing. Otherwise the view's context is cast to Activity and finished.
            if ("esc_home" == mParameters["fromPage"]) {
                postFinishEvent()
            } else {
                v.context.let { (it as Activity).finish() }
            }
        }
    }

    /**
     * 发送车系列表返回事件
     */
    private fun postFinishEvent() {
        RxDataManager.getBus().post(NewCarSeriesListBackEvent())
    }


    override fun itemClick(event: String, type: String, filterInfo: MutableList<NewCarFilterItem>?) {
        // Only the "requestData" event is acted on, and the type argument is ignored.
        if ("requestData" == event) {
            //刷新列表
            onFilterAction(filterInfo)
        }
    }

    override fun onRequestDataSuccess(data: SeriesListDataBean?) {
        isLoading = false
        requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToNormal()
        // The title is replaced only when the response carries a non-empty one.
        if (!TextUtils.isEmpty(data?.result?.title)) {
            requireView().findViewById<TextView>(R.id.tv_title).text = if (data?.result == null) null else data.result?.title
        }
        // A first page clears old rows, rebuilds the list and rebuilds the selected-filter header.
        // Later pages only append.
        if (page == 1) {
            mAdapter?.clean()
            initRecycler()
            refreshSelectFilter(if (data?.result == null) null else data.result?.selectFilterInfo)
        }
        // Worked example: 20 rows plus 1 footer gives itemCount 21 and lastPosition 20. If 10 rows
        // are added, insertedCount is 10 and rows 20 to 29 are notified.
        val lastPosition = mHeaderAndFooterWrapper!!.itemCount - mHeaderAndFooterWrapper!!.footersCount

        if (data?.result?.listInfo != null) {
            // nextpage changes only when listInfo is present; otherwise the previous value stays.
            nextpage = data.result?.listInfo!!.nextPage
            presenter?.getListData()?.addAll(data.result?.listInfo!!.infoList)
        }

        val insertedCount = mHeaderAndFooterWrapper!!.itemCount - mHeaderAndFooterWrapper!!.footersCount - lastPosition
        mHeaderAndFooterWrapper!!.notifyItemRangeInserted(lastPosition, insertedCount)

        // With no more pages, the footer shows end-of-list text.
        if (nextpage == 0) {
            footerViewHolder?.onBindView("已经到底啦~", -1)
        }

        // The filter bar is refreshed with every response, including load-more pages.
        mFilterCtrl?.refresh(data?.result)
    }

    /**
     * The selected filters are shown in linear_filter outside the list. That layout is made
     * visible even when the controller returns no view.
     */
    private fun refreshSelectFilter(filterInfo: MutableList<NewCarFilterItem>?) {
        if (mHeaderAndFooterWrapper != null) {
            mHeaderAndFooterWrapper!!.removeAllHeaderView()
        }
        selectedFilterview = NewCarSelectFilterCtrl(context, filterInfo, this).initView()
        requireView().findViewById<LinearLayout>(R.id.linear_filter).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.linear_filter).removeAllViews()
        if (selectedFilterview != null) {
            requireView().findViewById<LinearLayout>(R.id.linear_filter).addView(selectedFilterview)
        }

    }

    override fun onRequestDataFail(t: Throwable) {
        isLoading = false
        // Rolling the page back means the next scroll retries the same page. For example, a
        // failure on page 3 returns to 2, and the next load-more asks for 3 again.
        if (page > 1) {
            page--
            mParameters["page"] = page.toString()
        }
        requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToError()
    }

    /**
     * Removes "usedcar" and "extend" so the chosen filters replace any esc filter. Items are sent
     * as a URL-encoded JSON array of {itemtype, value}, and the raw array is saved under "filter".
     * A null list drops "filter". Every path reloads from page 1.
     */
    override fun onFilterAction(selectfilterItems: MutableList<NewCarFilterItem>?) {
        mParameters.remove("usedcar")
        mParameters.remove("extend")
        if (selectfilterItems != null) {
            var selectJsonArray = JSONArray()
            selectfilterItems?.forEach {
                var obj = JSONObject()
                obj.put("itemtype", it.itemtype)
                obj.put("value", it.value)
                selectJsonArray.put(obj)
            }
            var filterStr = selectJsonArray.toString()
            mParameters.put("filter", URLEncoder.encode(filterStr, "utf-8"))
            PublicPreferencesUtils.saveString("filter", filterStr)
        } else {
            mParameters.remove("filter")
        }
        requestData(true)
    }

    /**
     * Builds a JSON object keyed by itemtype, where a duplicate itemtype keeps the last value. It
     * is sent URL-encoded as "usedcar", with the raw string saved under the same key. "filter" is
     * left as it was, so both can be sent together.
     */
    fun setEscParameters(selectfilterItems: MutableList<NewCarFilterItem>?) {
        if (selectfilterItems != null && selectfilterItems.size > 0) {
            var selectJsonObject = JSONObject()
            selectfilterItems?.forEach {
                selectJsonObject.put(it.itemtype, it.value)
            }
            var filterStr = selectJsonObject.toString()
            mParameters.put("usedcar", URLEncoder.encode(filterStr, "utf-8"))
            PublicPreferencesUtils.saveString("usedcar", filterStr)
        } else {
            mParameters.remove("usedcar")
        }
        requestData(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment closes any open filter panel.
        if (mFilterCtrl != null) mFilterCtrl?.cancel()
    }

    /**
     * The event itself is not read. Any touch just asks the presenter to remove instruction UI
     * from the current wrapper.
     */
    fun onTouchEvent(event: MotionEvent?) {
        if (presenter != null) {
            presenter?.removeInstructionUIIfHas(mHeaderAndFooterWrapper)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
