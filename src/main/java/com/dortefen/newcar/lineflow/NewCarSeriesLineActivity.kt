/*
 * Shows a vertically paged feed of car-series items for one line id, loading pages through the
 * presenter and appending each page to one shared item list. initView reads from_code, line_id and
 * from_new_car from the "protocol" intent extra and requests page 1. setContentData builds the
 * RecyclerView and adapter over listInfo, and setContentMore appends later pages to that list. The
 * flags isLoadFinish, isLoadMore and isLastPage gate paging so a page turn does not start a second
 * request while one is pending. A bus subscription and item callbacks keep the store-count badge
 * and each item's store button in step, and back() may show a one-time dialog before finishing.
 */
package com.dortefen.newcar.lineflow

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.OrientationHelper

import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.widget.NewCarFeedRecyclerView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.lineflow.data.LineItemInfo
import com.dortefen.newcar.lineflow.data.NCarSeriesLineBean
import com.dortefen.newcar.lineflow.data.SListPopInfo
import com.dortefen.newcar.lineflow.dialog.NewCarLineDialog
import com.dortefen.newcar.lineflow.rv.NewCarOnPagerListener
import com.dortefen.newcar.lineflow.rv.NewCarPagerItemDecoration
import com.dortefen.newcar.lineflow.rv.NewCarPagerLayoutManager
import com.dortefen.newcar.lineflow.rv.NewCarSLineAdapter
import com.dortefen.newcar.seriesdetail.utils.SeriesStoreEvent
import com.dortefen.platformservice.bean.LoginUserBean
import com.dortefen.platformservice.listener.ILoginInfoListener
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxWubaSubsriber
import com.dortefen.wbrouter.core.WBRouter

import java.util.HashMap

import org.json.JSONObject

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Serves as the presenter's view and as login, item-click and load-more listener; onLoadMore does
 * nothing, because paging is driven from onPageSelected instead.
 */
class NewCarSeriesLineActivity : NewCarBaseActivity<ICarViewContract, NewCarSLinePresenter>(), NewCarSLineContract.IView,
    ILoginInfoListener, NewCarSLineAdapter.OnItemClickListener,
    NewCarFeedRecyclerView.OnLoadMoreListener {
    private var mAdapter: NewCarSLineAdapter? = null
    private var mEventSubscribe: Subscription? = null
    /**
     * fromCode and lineId stay empty until the protocol extra is parsed; while lineId is empty,
     * requestLineFlow sends nothing.
     */
    private var fromCode = ""
    private var lineId = ""
    /**
     * Is false while a request is pending; setContentData, setContentMore and setListError set it
     * back to true, and loadMoreData refuses to run until then.
     */
    private var isLoadFinish = false
    /**
     * onPageSelected clears this when it starts a load, and an appended page or a later-page error
     * sets it again, so each approach to the end triggers one request.
     */
    private var isLoadMore = true
    /**
     * Is the next page to request and is advanced only after a non-empty response, so a retry asks
     * again for the page that failed or came back empty.
     */
    private var page = 1
    /**
     * Holds the category id of the item on screen and may be empty; the search and store-entry
     * logs send it as is.
     */
    var curItemCateId:String = NewCarConfigStrategy.mCateId
    /**
     * Is set by an empty later page to stop further paging; changeScoreSuccess clears it again.
     */
    private var isLastPage = false
    /**
     * Is the baseline for the "number" delta that jumpStorePage logs.
     */
    private var lastStoreNum = 0
    /**
     * Holds the 1-based position of the page on screen, and is 0 before any page is selected;
     * back() reads the item at returnIndex - 1.
     */
    private var returnIndex = 0
    /**
     * The presenter sets this through setDetailPosition; -1 means no position has been set.
     */
    private var mDetailPagePosition = -1
    /**
     * Is the list handed to the adapter in initRv; setContentMore appends to it and then only
     * sends an inserted-range notification.
     */
    private var listInfo: MutableList<LineItemInfo>? = null
    private var lineDialog: NewCarLineDialog? = null
    /**
     * Is taken from popInfo.show and is cleared once the dialog appears, so back() shows it at
     * most once.
     */
    private var popShow = false
    private var fromNewCar = false
    private var popInfo: SListPopInfo? = null
    /**
     * Hides the empty view and asks again for the current page, which is still the page that
     * failed or came back empty, e.g. page 1 after an empty first response.
     */
    private val retryListener = View.OnClickListener {
        mAdapter?.showEmptyView(false)
        mAdapter?.notifyDataSetChanged()
        loadMoreData(page)
    }
    override fun getLayoutId(): Int {
        return R.layout.newcar_line_flow_activity
    }

    override fun createPresenter(): NewCarSLinePresenter? {
        return NewCarSLinePresenter()
    }

    override fun onResume() {
        super.onResume()
        isBottomJump = true
    }

    override fun initView() {
        // Registers this screen for login callbacks; onDestroy unregisters it.
        LoginPreferenceUtils.registerReceiver(this, this)
        val statusBarManager = StatusBarManager(this)
        statusBarManager.setStatusBarTint()
        val lp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        lp.setMargins(0, 0, 0, 0)
        findViewById<NewCarFeedRecyclerView>(R.id.rv_line_flow).layoutParams = lp
        val protocol = intent.getStringExtra("protocol")
        // Without the extra, lineId stays empty, so no request is sent and the list is never
        // built.
        if (protocol != null) {
            fromCode = JSONObject(protocol).optString("from_code")
            lineId = JSONObject(protocol).optString("line_id")
            fromNewCar = JSONObject(protocol).optBoolean("from_new_car", false)
        }
        // A logged-out tap starts login with request code 0; onLoginFinished goes on to the store
        // page only for that code.
        findViewById<LinearLayout>(R.id.ll_store).setOnClickListener {
            if (LoginPreferenceUtils.isLogin()) {
                jumpStorePage()
            } else {
                LoginPreferenceUtils.login(0)
            }
        }
        findViewById<ImageView>(R.id.iv_return).setOnClickListener {
            back()
        }
        requestLineFlow(page)
        monitorEvent()
    }

    /**
     * Subscribes to SeriesStoreEvent on the main thread; onDestroy unsubscribes.
     */
    private fun monitorEvent() {
        val mEventObservable = RxDataManager.getBus()
            .observeEvents(SeriesStoreEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        mEventSubscribe = mEventObservable
            .filter { event -> event != null }
            .subscribe(object : RxWubaSubsriber<SeriesStoreEvent?>() {
                override fun onNext(t: SeriesStoreEvent?) {
                    try {
                        // Moves the badge one up or down from its current text, depending on
                        // whether the event is a store or an unstore.
                        val tvStoreNum = findViewById<TextView>(R.id.tv_store_num)
                        tvStoreNum?.let {
                            it.text?.toString()?.let { numStr ->
                                val storeNum = if (numStr.isEmpty()) 0 else numStr.toInt()
                                t?.let {
                                    showStoreNum(if (it.isStore) storeNum + 1 else storeNum - 1)
                                }
                            }
                        }
                        // To find the changed item, the handler first compares the event's id with
                        // the item at the detail position. Otherwise it takes the last index with
                        // that id. For example, with ids [a, b, a], an event for a that is not at
                        // the detail position resolves to 2. If no item matches, nothing is
                        // updated.
                        var curIdx = mDetailPagePosition
                        var curLineId = if (curIdx > 0 && listInfo != null && curIdx < listInfo!!.size) {
                            listInfo!![curIdx].lineId ?: ""
                        } else {
                            ""
                        }
                        var changeIdx = t?.lineId?.let {changedId->
                            if (changedId == curLineId) {
                                mDetailPagePosition
                            } else {
                                listInfo?.indexOfLast {
                                    it.lineId == changedId
                                }?.takeIf {
                                    it >= 0
                                }
                            }
                        }
                        // Flips the store button's text and its state between "1" and "0" (the
                        // state getCurrentStorePics filters on), then redraws only that row.
                        changeIdx?.let {idx->
                            listInfo?.let {
                                val btnList = it[idx].btnList
                                btnList?.forEach { btnInfo ->
                                    if (btnInfo.type == "store") {
                                        btnInfo.text = if (t?.isStore == true) "已收藏" else "收藏"
                                        btnInfo.state = if (t?.isStore == true) "1" else "0"
                                    }
                                }
                                mAdapter?.notifyItemChanged(idx)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    /**
     * Clears isLoadFinish before the lineId check, so with an empty lineId the flag stays false
     * and loadMoreData does nothing afterwards.
     */
    private fun requestLineFlow(page : Int) {
        isLoadFinish = false
        if (lineId.isEmpty()) return
        mPresenter?.loadSeriesList(fromCode, lineId, page)
    }

    /**
     * Handles the first page. cateId comes from the first item; a failure in that lookup, such as
     * get(0) on an empty list, falls back to the configured id, and so does a null or empty
     * result.
     */
    override fun setContentData(bean: NCarSeriesLineBean) {
        var cateId = try {
            bean.data?.listInfo?.get(0)?.cateId}
        catch (e:Exception) {
            e.printStackTrace()
            NewCarConfigStrategy.mCateId
        }
        cateId = cateId.takeIf { !it.isNullOrEmpty() } ?: let {
            NewCarConfigStrategy.mCateId
        }
        NewCarActionLogUtils.writeActionLog(this,"car_stream", "show", cateId)
        isLoadFinish = true
        listInfo = bean.data?.listInfo
        // initRv runs even for an empty response, so an adapter exists to show the empty view.
        initRv(listInfo)
        // An empty first page shows the no-data view and leaves page at 1, so retry asks for page
        // 1 again.
        if (isEmpty(bean)) {
            mAdapter?.setFeedEmpty(getEmptyBean(2))
            mAdapter?.showEmptyView(true)
            mAdapter?.notifyDataSetChanged()
            return
        }
        bean.data?.topInfo?.let { topInfo ->
            findViewById<EditText>(R.id.et_search)
                .setHint(topInfo.searchInfo?.text)
            topInfo.searchInfo?.action?.let { action ->
                findViewById<EditText>(R.id.et_search).setOnClickListener {
                    NewCarActionLogUtils.writeActionLog(this,"car_stream", "search-click", curItemCateId)
                    WBRouter.navigation(this, action)
                }
            }
            // lastStoreNum is recorded even when logged out; only the badge is hidden in that
            // case.
            lastStoreNum = topInfo.storeNum
            if (LoginPreferenceUtils.isLogin()) {
                showStoreNum(topInfo.storeNum)
            } else {
                findViewById<TextView>(R.id.tv_store_num).visibility = View.GONE
            }
        }
        popShow = bean.data?.popInfo?.show ?: false
        popInfo = bean.data?.popInfo
        // page advances only past this point, that is, only after a non-empty first page.
        page++
    }

    /**
     * Logs the item currently shown; for example, returnIndex 3 logs the line id at index 2, and
     * returnIndex 0 is clamped to index 0. When there is no pending pop, or the screen was opened
     * with from_new_car, it finishes at once; otherwise it shows the dialog, which is built once
     * and reused.
     */
    private fun back() {
        val logMap = hashMapOf<String, Any>("index" to returnIndex, "lineID" to getLineId(if (returnIndex >= 1) returnIndex - 1 else 0))
        NewCarActionLogUtils.writeActionLog(this,"car_stream", "return-click", NewCarConfigStrategy.mCateId, logMap)
        if (!popShow  || fromNewCar) {
            finish()
            return
        }
        popInfo?.let {
            var lineId = getLineId(if (returnIndex >= 1) returnIndex - 1 else 0)
            lineDialog = lineDialog ?: NewCarLineDialog(this,fromCode, (getCurrentStorePics()), returnIndex.toString(), lineId, it)
            lineDialog?.let {
                // The dialog is shown only while the activity is alive; popShow is cleared only
                // when it is shown, so the next back finishes.
                if (!isFinishing && !isDestroyed) {
                    it.show()
                    popShow = false
                }
            }
        }
    }

    /**
     * Returns "" when the list is null, when the index is past the end, or when the item's lineId
     * is null (through the outer elvis); callers clamp the index to at least 0.
     */
    private fun getLineId(index: Int) :String {
        return listInfo?.let {
            val curInfoId = if (it.size > index) it[index].lineId else ""
            curInfoId
        } ?: ""
    }

    /**
     * Each call builds a new layout manager and adapter over the given list and attaches the pager
     * listener that drives logging, paging and scoring.
     */
    private fun initRv(list: MutableList<LineItemInfo>?) {
        list?.let { it ->
            if (it.size > 0) {
                // Logs a show event for the first item, because onPageSelected does not cover it
                // here; an empty category falls back to the configured id.
                var curCate = it[0].cateId ?: ""
                curItemCateId = curCate
                curCate = curCate.takeIf { !it.isEmpty() } ?: let {
                    NewCarConfigStrategy.mCateId
                }
                NewCarActionLogUtils.writeRealTimeActionLog(this,"detail", "show",  curCate, it[0].wbInfoId ?: "")
            }
            val layoutManager = NewCarPagerLayoutManager(this, OrientationHelper.VERTICAL)
            mAdapter = NewCarSLineAdapter(this,fromCode, it)
            mAdapter?.setItemClickListener(this)
            findViewById<NewCarFeedRecyclerView>(R.id.rv_line_flow).layoutManager = layoutManager
            findViewById<NewCarFeedRecyclerView>(R.id.rv_line_flow).adapter = mAdapter
            // With fewer than 3 items, the no-data footer appears at once.
            if (it.size < 3) {
                 mAdapter?.setFeedFooter(getString(R.string.newcar_feed_state_no_data))
                mAdapter?.notifyFooterChanged()
            }
            findViewById<NewCarFeedRecyclerView>(R.id.rv_line_flow)
                .addItemDecoration(NewCarPagerItemDecoration(this))
            findViewById<NewCarFeedRecyclerView>(R.id.rv_line_flow).setOnLoadMoreListener(this)
            //监听的viewpager滚动的监听
            layoutManager.onPagerListener = (object : NewCarOnPagerListener {
                override fun onInitComplete() {
                }

                override fun onPageRelease(isNext: Boolean, position: Int) {
                }

                // Logs the page, records returnIndex, and starts loading once two or fewer items
                // remain; for example, with 10 items, position 8 triggers the next page.
                override fun onPageSelected(position: Int, isScrollTop: Boolean) {
                    curItemCateId = it.getOrNull(position)?.cateId ?: ""
                    var curCate = curItemCateId
                    curCate = curCate.takeIf { !it.isEmpty() } ?: let {
                        NewCarConfigStrategy.mCateId
                    }
                    NewCarActionLogUtils.writeRealTimeActionLog(this@NewCarSeriesLineActivity,"detail", "show", curCate, if (position < it.size)  it[position].wbInfoId ?: "" else "")
                    returnIndex = position+1
                    if(!isLastPage && isLoadMore) {
                        //剩余未浏览的数据不足2个时，加载下一页数据
                        if (position >= it.size - 2) {
                            // 不重复加载
                            isLoadMore = false
                            loadMoreData(page)
                        }
                    }
                     // Scores the neighbour in the scroll direction and asks the presenter to seed
                     // it when it is unseeded and its score is at least 10. changeScoreSuccess
                     // then marks it as seeded, so the same item is not sent again.
                     val itemPosition = getScorePosition(isScrollTop,position)
                    if(itemPosition == 0) return
                     val score = mAdapter?.getItemScore(itemPosition)?:0
                    if(itemPosition > it.size - 1) return
                     if(!it[itemPosition].isSeed && score >= 10 && itemPosition > 0 && it.size > 0) {
                         it[itemPosition].lineId?.let {curLineId ->
                             mPresenter?.changeLineSeed(fromCode, curLineId, lineId, score.toString(), itemPosition)
                         }
                     }
                }
            })
        }
    }

    /**
     * Returns while a request is pending or the activity is finishing, and clears the footer
     * before asking for the page.
     */
    private fun loadMoreData(page: Int) {
        if(!isLoadFinish || isFinishing) {
            return
        }
        mAdapter?.setFeedFooter(null)
        mAdapter?.notifyFooterChanged()
        requestLineFlow(page)
    }

    /**
     * A later page that comes back empty marks the last page and shows the end footer. Otherwise
     * the items are appended and only the new range is notified; for example, 10 existing items
     * plus 5 new ones insert positions 10 to 14.
     */
    override fun setContentMore(bean: NCarSeriesLineBean) {
        isLoadFinish = true
        if  (isEmpty(bean)) {
            isLastPage = true
            mAdapter?.setFeedFooter(getString(R.string.newcar_line_state_no_data))
            mAdapter?.notifyFooterChanged()
            return
        }
        bean.data?.listInfo?.let {item->
            val startPos = listInfo?.size ?: 0
            listInfo?.addAll(item)
            if (startPos > 0) {
                mAdapter?.notifyItemRangeInserted(startPos, item.size)
            }
            isLoadMore = true
            page ++
        }

    }

    override fun setListError(page: Int, e: Throwable) {
        // A first-page failure replaces the list with an error view plus retry, building an empty
        // adapter when no response has built one; later pages change the footer and let the next
        // page turn ask again. Both reopen loading.
        isLoadFinish = true
        if (page == 1) {
            // 展位图，机拉数据失败情况
            if (mAdapter == null) initRv(mutableListOf())
            mAdapter?.setFeedEmpty(getEmptyBean(1))
            mAdapter?.showEmptyView(true)
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.setFeedFooter(getString(R.string.newcar_feed_footer_pull_up_refresh))
            mAdapter?.notifyFooterChanged()
            isLoadMore = true
        }
    }

    override fun onLoadMore() {
    }

    /**
     * The presenter calls this to set the index that monitorEvent matches first.
     */
    override fun setDetailPosition(position:Int) {
        mDetailPagePosition = position
    }

    /**
     * Marks the item as seeded and clears isLastPage, so onPageSelected may request pages again.
     */
    override fun changeScoreSuccess(position:Int) {
        isLastPage = false
        listInfo?.let{
           it[position].isSeed = true
        }
    }

 

    override fun changeScoreFail() {
    }

    /**
     * Scrolling toward the top scores the item above and scrolling down scores the item below; for
     * example, position 4 gives 3 or 5.
     */
    private fun getScorePosition(isScrollTop: Boolean, position: Int): Int {
        return if(isScrollTop) {
            position - 1
        } else {
            position + 1
        }
    }
    /**
     * Takes the items whose store button has state "1", the first picture of each, reversed, and
     * at most four of them, so the last four stored items come first. Items without a picture are
     * dropped, and any exception, such as get(0) on an empty picList, returns null.
     */
    private fun getCurrentStorePics(): List<String>? {
        try {
            return listInfo?.filter {
                it.btnList?.firstOrNull { btn ->
                    btn.type == "store"
                }?.state == "1"
            }?.mapNotNull { it.picList?.get(0)?.pic }?.reversed()?.take(4)
        } catch (e: Exception) {
            return null
        }
    }
    /**
     * Resets the badge background and adds one to the shown count.
     */
    override fun onItemStatusChanged() {
        findViewById<TextView>(R.id.tv_store_num)?.apply {
            this.setBackgroundResource(R.drawable.newcar_line_flow_store_num_bg)
            val storeNumStr = this.text?.toString() ?: ""
            // 显示"99+"时无法解析为数字，保持原样
            val storeNum = if (storeNumStr.isEmpty()) 0 else storeNumStr.toIntOrNull()
            storeNum?.let { showStoreNum(it + 1) }
        }
    }

    /**
     * For example, 42 shows "42" and 120 shows "99+"; zero or a negative number hides the badge
     * and resets its text to "0".
     */
    private fun showStoreNum(storeNum: Int) {
        if (storeNum in 1..99) {
            findViewById<TextView>(R.id.tv_store_num).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_store_num).text = storeNum.toString()
        } else if (storeNum > 99) {
            findViewById<TextView>(R.id.tv_store_num).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_store_num).text = "99+"
        } else {
            findViewById<TextView>(R.id.tv_store_num).text = "0"
            findViewById<TextView>(R.id.tv_store_num).visibility = View.GONE
        }
    }

    /**
     * Only request code 0, the one the store entry uses, continues to the store page after login.
     */
    override fun onLoginFinished(isSuccess: Boolean, userBean: LoginUserBean?, requestCode: Int) {
        if (isSuccess && requestCode == 0) {
            jumpStorePage()
        }
    }

    /**
     * Logs the change since the last visit and then moves the baseline; for example, lastStoreNum
     * 5 and a badge of 7 log 2 and store 7.
     */
    private fun jumpStorePage() {
        val storeParam = findViewById<TextView>(R.id.tv_store_num).text
        val logMap = HashMap<String, Any>()
        if (!storeParam.isNullOrEmpty()) {
            // 显示"99+"时无法解析为数字，不记录数量
            storeParam.toString().toIntOrNull()?.let { storeNum ->
                logMap["number"] = storeNum - lastStoreNum
                lastStoreNum = storeNum
            }
        }
        NewCarActionLogUtils.writeActionLog(this,"car_stream", "collection-click", curItemCateId, logMap)
        WBRouter.navigation(this, "wbmain://jump/newcar/newCarStore?params={'fromCode':$fromCode}")
    }

    override fun onBindPhoneFinished(isSuccess: Boolean) {
    }

    /**
     * Logging out hides the store count badge.
     */
    override fun onLogoutFinished(isSuccess: Boolean) {
        if (findViewById<TextView>(R.id.tv_store_num).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.tv_store_num).visibility = View.GONE
        }
    }

    /**
     * Releases the adapter, the bus subscription and the login receiver that initView registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.onDestroy()
        mEventSubscribe?.unsubscribe()
        LoginPreferenceUtils.unregisterReceiver(this, this)
    }

    /**
     * Type 1 is the load-failure view from setListError and type 2 is the no-data view from
     * setContentData; both retry through retryListener.
     */
    private fun getEmptyBean(type: Int) : NewCarFeedEmptyBean {
        return when (type) {
            1 -> NewCarFeedEmptyBean(
                R.drawable.newcar_loadingweb_nonet,
                R.string.newcar_feed_state_no_internet,
                R.string.newcar_feed_btn_retry,
                retryListener
            )
            2 -> NewCarFeedEmptyBean(
                    R.drawable.newcar_loadingweb_nonet,
                    R.string.newcar_feed_state_no_data,
                    R.string.newcar_feed_btn_retry,
                    retryListener
                    )
            else -> {
                NewCarFeedEmptyBean()
            }
        }
    }

    /**
     * Returns true for a null bean, null data, a null list or a list with no items.
     */
    private fun isEmpty(bean: NCarSeriesLineBean?):Boolean {
        var isEmpty = true
        bean?.let {
            it
                .data?.listInfo?.let {list->
                    isEmpty = list.size < 1
            }

        }
        return isEmpty
    }
    private var isBottomJump = true
    override fun onBackPressed() {
        back()
    }
}
