/*
 * Shows one car series' detail page. It reads launch parameters from a JSON "protocol" intent
 * extra and asks SeriesDetailPresenter to load the data. The presenter's observed results are
 * rendered through SeriesAdapterManager into a single RecyclerView. Scrolling drives a chain from
 * the first visible position to the navigation bar alpha, the top tab selection, the product
 * overlay and the right-side navigation's checked entry. Tab taps, right-navigation clicks and
 * bottom-bar actions go the other way, through scrollToPosition, which places an item under the
 * navigation bar and tab strip and then re-runs setTopValue. Three event-bus subscriptions opened
 * in onCreate are released in onDestroy, and retainManager only exists while the retain data
 * allows it.
 */
package com.dortefen.newcar.seriesdetail

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.base.widget.loadmore.LoadMoreView
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.base.widget.slidetab.OnTabSelectListener
import com.dortefen.newcar.base.widget.slidetab.SlidingTabLayout
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.event.CityChangeEvent
import com.dortefen.newcar.commonlib.mvp.view.LocationActivity
import com.dortefen.newcar.commonlib.utils.ImageGifLoadUtils
import com.dortefen.newcar.seriesdetail.adapter.SeriesAdapterManager
import com.dortefen.newcar.seriesdetail.data.bean.CeilingSectionBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBottomAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBubbleBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesFloatAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardType
import com.dortefen.newcar.seriesdetail.data.bean.SeriesTitleAreaBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesTrackAreaBean
import com.dortefen.newcar.seriesdetail.data.parse.SeriesImgAdParser
import com.dortefen.newcar.seriesdetail.detail.card.BottomNavigationView
import com.dortefen.newcar.seriesdetail.detail.card.BottomNavigationViewCtrl
import com.dortefen.newcar.seriesdetail.mvp.SeriesDetailPresenter
import com.dortefen.newcar.seriesdetail.retain.RetainActionEnum
import com.dortefen.newcar.seriesdetail.retain.RetainActionFinish
import com.dortefen.newcar.seriesdetail.retain.RetainManager
import com.dortefen.newcar.seriesdetail.utils.buildWuxianDataRecomLog
import com.dortefen.newcar.seriesdetail.widget.CarDetailRecycleView
import com.dortefen.newcar.seriesdetail.widget.OnBubbleViewEventCallback
import com.dortefen.newcar.seriesdetail.widget.OnNavigationViewEventCallback
import com.dortefen.newcar.seriesdetail.widget.SaleNoticeResultDialog
import com.dortefen.newcar.seriesdetail.widget.SeriesAssistantView
import com.dortefen.newcar.seriesdetail.widget.SeriesBubbleView
import com.dortefen.newcar.seriesdetail.widget.SeriesNavigationBar
import com.dortefen.newcar.seriesdetail.widget.SeriesNavigationView
import com.dortefen.newcar.seriesdetail.widget.noticedialog.SaleNoticeDialog
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxWubaSubsriber
import com.dortefen.wbrouter.core.WBRouter
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The presenter comes from createPresenter and is reached through the nullable mPresenter, so
 * every presenter call here is guarded with ?. and does nothing while it is absent.
 */
class NewCarSeriesDetailActivity : NewCarBaseActivity<ICarViewContract, SeriesDetailPresenter>() {
    /**
     * Assigned in initView. Reading it earlier throws UninitializedPropertyAccessException, so
     * setDataListener and the scroll code depend on initView having run.
     */
    lateinit var recyclerView: CarDetailRecycleView
    /**
     * Built at construction with this activity. It owns the concat adapter, the lookup of adapter
     * positions by item type, and the product overlay view that setDetailTopViewVisible moves in
     * and out of detailTopView.
     */
    var adapterManager = SeriesAdapterManager(this)

    /**
     * Gets the computed alpha value from setTopValue. setBottomArea replaces its back-button
     * handler.
     */
    private var navBarView: SeriesNavigationBar? = null

    /**
     * Bottom action bar. setBottomArea binds it, and every touch clears its instruction UI.
     */
    private var bottomBtnView: BottomNavigationView? = null

    /**
     * Loading and error view. Its retry action calls requestData again.
     */
    private var loadingView: RequestLoadingView? = null

    /**
     * Hidden once priceDownTip or seriesRetainBean emits, whether or not the emitted value is
     * null.
     */
    var loadingLayout: View? = null

    /**
     * Container for the product overlay. Its visibility doubles as the shown/hidden state that
     * setDetailTopViewVisible checks.
     */
    private var detailTopView: FrameLayout? = null

    // 顶部导航背景透明度
    private var uIAlpha = 0

    /**
     * Top tab strip. Tab index 2 switches on the right-navigation tabs and the product overlay
     * logic.
     */
    private var tabView: SlidingTabLayout? = null
    /**
     * Cached nav bar height in px. 0 means not measured yet, so navBarHeight() keeps re-reading it
     * until the view has a height.
     */
    private var navBarHeight = 0
    /**
     * Fixed 45dp strip height converted to px, e.g. 135px at density 3.
     */
    private val tabBarHeight = 45f.dpToPx() // tab高度

    /**
     * infoId, bottomName, bottomId and abId are empty until setTrackLog copies them from the track
     * area. setBottomArea reads the bottom values afterwards.
     */
    private var infoId = ""
    private var bottomName = ""
    private var bottomId = ""
    private var abId = ""

    /**
     * Set from line_id in the protocol. While it is null, requestData shows loading but never
     * calls loadMainList.
     */
    var mLineId: String? = null
    var mTaskId: String? = null
    /**
     * A non-blank value raises the product overlay threshold height from 46.5dp to 66.5dp in
     * setTopValue.
     */
    private var eligibleKey: String? = null
    /**
     * Item type to jump to once after the main data arrives. It is cleared after the jump so later
     * emissions do not jump again.
     */
    private var autoScrollTo: String? = null
    /**
     * Height of the product overlay below the tab strip, 106dp in px.
     */
    private val detailTopHeight = 106f.dpToPx()

    private var citySubscription: Subscription? = null

    /**
     * Raw protocol JSON. It is reused for from_code, the detail log and bottom bar binding.
     */
    private var mProtocol: String? = null

    private var retainTriggerSubscription: Subscription? = null
    private var retainFinishSubscription: Subscription? = null

    /**
     * Set in onStart and read in onStop to compute view_time.
     */
    private var startTime = 0L

    /**
     * Type tag of the item the right navigation has checked; "" means none. Comparing against it
     * avoids re-checking the same entry on every scroll frame.
     */
    private var currentTag = ""

    /**
     * Item types of the top tabs in tab order. The index equals the tab position, which
     * setTopValue relies on when matching child tags.
     */
    private var titles: MutableList<String> = mutableListOf()

    override fun createPresenter(): SeriesDetailPresenter {
        return SeriesDetailPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.new_car_activity_series_detail
    }

    var assistantView: SeriesAssistantView? = null

    // 右侧导航栏
    private var navigationRightView: SeriesNavigationView? = null

    // 转化率组件
    private var retainManager: RetainManager? = null

    // 降价通知组件
    var noticeDialog: SaleNoticeDialog? = null

    /**
     * handleProtocol must run before requestData because it sets mLineId, which gates the load.
     * The bus subscriptions deliver on the main thread so their handlers can touch views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same tint and dark font are applied again in initView, where the manager is also
        // handed to the navigation bar.
        val statusBarManager = StatusBarManager(this)
        statusBarManager.setStatusBarTint()
        statusBarManager.statusBarDarkFont(true)

        handleProtocol(intent.getStringExtra("protocol"))
        requestData()
        setDataListener()
        citySubscription = RxDataManager.getBus().observeEvents(CityChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxWubaSubsriber<CityChangeEvent?>() {
                override fun onNext(t: CityChangeEvent?) {
                    // A null event, null city bean or blank ccId is ignored. Otherwise the
                    // presenter reloads first and then the adapter is told about the new city.
                    if (!t?.cityBean?.ccId.isNullOrBlank()) {
                        onSelectCityResult()
                        adapterManager.onSelectCity()
                    }
                }
            })

        // The enum name is the key for RetainManager.startTimer. Events arriving while
        // retainManager is null are dropped.
        retainTriggerSubscription = RxDataManager.getBus().observeEvents(RetainActionEnum::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxWubaSubsriber<RetainActionEnum?>() {
                override fun onNext(t: RetainActionEnum?) {
                    t?.let {
                        retainManager?.startTimer(it.name)
                    }
                }
            })

        // The finish event wraps the enum it closes, and its name is passed as the key.
        retainFinishSubscription = RxDataManager.getBus().observeEvents(RetainActionFinish::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxWubaSubsriber<RetainActionFinish?>() {
                override fun onNext(t: RetainActionFinish?) {
                    t?.let {
                        retainManager?.finishRetainAction(it.id.name)
                    }
                }
            })
    }

    /**
     * The timestamp is taken on every start, so each start/stop pair logs its own span, e.g. a
     * start at 10000ms and a stop at 25000ms log view_time 15000.
     */
    override fun onStart() {
        startTime = System.currentTimeMillis()
        super.onStart()
    }

    /**
     * GONE rather than INVISIBLE, so the view takes no space while the list is at the top.
     */
    private fun setRightNavigationVisible(show: Boolean) {
        navigationRightView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * lineID may be null here if the protocol carried none.
     */
    override fun onStop() {
        NewCarActionLogUtils.writeActionLog(
            CarInitializer.applicationContext, "newcar-line-index", "show-time",
            NewCarConfigStrategy.mCateId,
            hashMapOf("lineID" to mLineId, "view_time" to (System.currentTimeMillis() - startTime))
        )
        super.onStop()
    }

    override fun initView() {
        bottomBtnView = findViewById(R.id.detail_view_bottom)
        tabView = findViewById(R.id.series_detail_tab_new)
        bubbleView = findViewById(R.id.switch_bottom_bubber)
        loadingView = findViewById(R.id.series_detail_loading_view)
        // The retry button re-runs the same load path as onCreate.
        loadingView?.setErrorListener("重新加载") {
            requestData()
        }
        loadingLayout = findViewById(R.id.loading_layout)

        detailTopView = findViewById(R.id.model_top_view)
        // Places the right navigation (110+216)dp above the screen bottom. For example, a 2000px
        // screen at density 3 gives a topMargin of 2000-978=1022px. The cast expects the view's
        // parent to be a RelativeLayout.
        navigationRightView = findViewById(R.id.navigation_right_view)
        (navigationRightView?.layoutParams as RelativeLayout.LayoutParams?)?.topMargin =
            ScreenUtils.getScreenHeight(baseContext) - (110f + 216f).dpToPx().toInt()
        recyclerView = findViewById<CarDetailRecycleView>(R.id.rv_series_detail)
        val statusBarManager = StatusBarManager(this)
        statusBarManager.setStatusBarTint()
        statusBarManager.statusBarDarkFont(true)
        // The back button first just finishes. setBottomArea later swaps in a handler that may
        // show a dialog first.
        val navigationBar: SeriesNavigationBar? = findViewById(R.id.nav_bar)
        navigationBar?.apply {
            setBackButtonClickListener {
                finish()
            }
            setStatusBarManager(statusBarManager)
        }
        navBarView = navigationBar
        assistantView = findViewById(R.id.view_assistant)

        recyclerView.apply {
            loadMoreEnable = true
            // Requests the next recommendation page. The result comes back through the
            // recommendList observer, which also sets the footer status.
            setLoadMoreListener {
                mPresenter?.requestMoreRecommendData()
            }
            // Adapter positions chosen inside adapter items scroll with the "product_tab" type, so
            // the product tab gets selected.
            mPresenter?.let {
                adapterManager.initManager(it) { position ->
                    this@NewCarSeriesDetailActivity.scrollToPosition(position, "product_tab")
                }
            }

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Frames with dy 0, such as layout passes, skip the work. dy>0 means the
                    // content moves up, which setTopValue reads as isUp.
                    if (dy != 0) {
                        val firstPosition =
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        setTopValue(firstPosition, dy > 0)
                        setRightNavigation(firstPosition)
                        adapterManager.showActionLog()
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Retain events are evaluated only once scrolling settles. A3 is posted on the
                    // third tab when the checked index is below 4, and a missing right navigation
                    // counts as 0.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        retainEvent()
                        if (tabView?.currentTab == 2 && (navigationRightView?.getCheckTabPosition() ?: 0) < 4) {
                            RxDataManager.getBus().post(RetainActionEnum.A3)
                        }
                    }
                }
            })
        }
    }

    /**
     * Maps the item now in view to retain bus events: SPACE starts A1, DRIVING_EXPERIENCE finishes
     * A1, CALCULATOR finishes A3, and any other tag posts nothing. The onCreate subscriptions
     * route these back to retainManager.
     */
    private fun retainEvent() {
        when (currentTag) {
            SeriesProductCardType.SPACE.param -> {
                // 空间
                RxDataManager.getBus().post(RetainActionEnum.A1)
            }

            SeriesProductCardType.DRIVING_EXPERIENCE.param -> {
                RxDataManager.getBus().post(RetainActionFinish(RetainActionEnum.A1))
            }

            SeriesProductCardType.CALCULATOR.param -> {
                // 购车计算
                RxDataManager.getBus().post(RetainActionFinish(RetainActionEnum.A3))
            }

            else -> {
                // ignore
            }
        }
    }

    /**
     * The right navigation is hidden only at position 0. Its tabs show only on tab index 2, and
     * isDefault resets the checked state instead of recomputing it.
     */
    fun setRightNavigation(position: Int, isDefault: Boolean = false) {
        if (position == 0) {
            setRightNavigationVisible(false)
        } else {
            setRightNavigationVisible(true)
        }
        if (tabView?.currentTab == 2) {
            navigationRightView?.setTabsVisibility(true)
            // 每次重置的时候，需要移除旧的item
            if (isDefault) {
                currentTag = ""
                navigationRightView?.setAllUnChecked()
                return
            }
            // 找到第一个底部未被顶部浮层遮住的item
            var firstItemPosition = 0;
            // Children are laid out top to bottom. The first child whose bottom is not above the
            // overlay's bottom edge wins. Example: overlay bottom 600px with child bottoms 300,
            // 550 and 800 gives index 2. If all are above, the index equals childCount, getChildAt
            // returns null, and the tag becomes "".
            for (childAt in 0 until recyclerView.childCount) {
                val view = recyclerView.getChildAt(childAt)
                if (view.bottom < getProductTopBottom()) {
                    firstItemPosition = childAt + 1;
                } else {
                    break
                }
            }
            val itemTag = recyclerView.getChildAt(firstItemPosition)?.tag?.toString() ?: ""
            if (currentTag != itemTag) {
                currentTag = itemTag
                // currentTag is updated even when no navigation entry has that id. The check then
                // stays where it was until a matching item scrolls under the overlay.
                val tabItem = mPresenter?.getRightNavigationData()?.find({ it.id == currentTag })
                if (tabItem == null) {
                    return
                }
                navigationRightView?.setCheckTab(tabItem.id)
            }
        } else {
            // Outside the product tab, the tabs are hidden and a reset still clears the checked
            // entry.
            if (isDefault) {
                currentTag = ""
                navigationRightView?.setAllUnChecked()
            }
            navigationRightView?.setTabsVisibility(false)
        }
    }

    fun getUIAlpha(): Int {
        return uIAlpha
    }

    fun setUIAlpha(value: Int) {
        uIAlpha = value
    }

    /**
     * Shows loading before the request. The result arrives through the seriesDetailPKBean
     * observer, which switches to normal or error.
     */
    private fun requestData() {
        loadingView?.statusToLoading()
        mLineId?.let { mPresenter?.loadMainList(it, mTaskId, eligibleKey) }
    }

    /**
     * 设置loading跟重新加载的UI
     */
    fun statusToLoading() {
        loadingView?.statusToLoading()
    }

    fun statusToNormal() {
        loadingView?.statusToNormal()
    }

    /**
     * Updates three things from the first visible position: the nav bar alpha, the top tab (only
     * when isUp is given), and the product overlay visibility. scrollToPosition calls it with isUp
     * null so the tab it chose stays.
     */
    private fun setTopValue(firstPosition: Int, isUp: Boolean? = null) {
        val childCount = recyclerView.childCount
        // 导航栏 顶部透明度
        if (firstPosition > 0) {
            // Once the first item is off screen, the fixed value -9999 is sent, and only when it
            // changes. Otherwise the first child's top is sent each time, e.g. top -120 gives
            // setUIAlpha(-120).
            if (-9999 != uIAlpha) {
                uIAlpha = -9999
                navBarView?.setUIAlpha(uIAlpha)
            }
        } else {
            try {
                val top = recyclerView.getChildAt(0)?.top ?: 0
                uIAlpha = top
                navBarView?.setUIAlpha(uIAlpha)
            } catch (e: Exception) {
            }
        }
        // 顶部tab位置
        if (isUp != null) {
            // Above the product section, tab 1 is selected once the product item's top passes
            // under the tab strip; otherwise tab 0 is selected, which hides the strip.
            if (firstPosition < adapterManager.getViewPosition("product")) {
                for (index in 0 until childCount) {
                    val child = recyclerView.getChildAt(index)
                    if (child.tag == "product") {
                        if (child.top < getTabBottom()) {
                            setTabPosition(1)
                        } else {
                            setTabPosition(0)
                        }
                        break
                    }
                }
            } else {
                // Scrolling up, the lowest child whose top is above the strip decides. Example:
                // titles [a,b,c] with child "c" at top 100 and tabBottom 250 select tab 2. If that
                // child's tag matches no title, the tab is left unchanged.
                if (isUp == true) {
                    for (index in childCount - 1 downTo 0) {
                        val child = recyclerView.getChildAt(index)
                        if (child.top < getTabBottom()) {
                            for (i in titles.indices) {
                                if (child.tag == titles[i]) {
                                    setTabPosition(i)
                                }
                            }
                            break
                        }
                    }
                } else {
                    // Scrolling down, the first child still below the strip decides. If its
                    // section is i, the section above it fills the strip, so tab i-1 is selected,
                    // e.g. child "c" at top 400 selects tab 1.
                    for (index in 0 until childCount) {
                        val child = recyclerView.getChildAt(index)
                        if (child.top > getTabBottom()) {
                            for (i in titles.indices) {
                                if (child.tag == titles[i] && i > 0) {
                                    setTabPosition(i - 1)
                                }
                            }
                            break
                        }
                    }
                }
            }
        }

        // productTop stays 0 when product_tab is not laid out. The loop stops at the dealer item,
        // so a product_tab after it is not read.
        if (tabView?.currentTab == 2) {
            var productTop = 0
            var dealerTop: Int? = null
            for (index in 0 until childCount) {
                val child = recyclerView.getChildAt(index)
                // 获取到产品productTab的top值
                if (child.tag == "product_tab") {
                    productTop = child.top
                }
                // 找到经销商的item 获取到它的top值
                if (child.tag == "product_datail_dealer") {
                    dealerTop = child.top
                    break
                }
            }

            val tabBottom = getTabBottom()
            val itemHeight = if (!eligibleKey.isNullOrBlank()) 66.5f.dpToPx() else 46.5f.dpToPx()
            // The overlay stays hidden while product_tab is lower than one item height above the
            // strip bottom. Example: tabBottom 400 and itemHeight 140 keep it hidden while
            // productTop > 260.
            if (productTop > tabBottom - itemHeight) {
                setDetailTopViewVisible(false)
            } else {
                // The overlay shows only while the dealer item is further down than the first
                // visible item, and the dealer is either not laid out or still below the overlay's
                // bottom edge.
                val dealerPosition = adapterManager.getViewPosition("product_datail_dealer")
                // 经销商区域不存在，或经销商已顶到浮层下方时，不展示浮层
                if (dealerPosition > firstPosition && (dealerTop == null || dealerTop > getProductTopBottom())) {
                    // 产品浮层可见
                    setDetailTopViewVisible(true)
                } else {
                    setDetailTopViewVisible(false)
                }
            }
        } else {
            setDetailTopViewVisible(false)
        }

        if (tabView?.currentTab == 2) {
            getTabBottom()
            if (!eligibleKey.isNullOrBlank()) {
                66.5f.dpToPx()
            } else {
                46.5f.dpToPx()
            }
        }
    }

    // 设置数据监听
    private fun setDataListener() {
        // Wires each presenter LiveData to the adapter and views. All observers are bound to this
        // activity's lifecycle, and the navigation callbacks scroll through scrollToPosition.
        navigationRightView?.setTabsVisibility(false)
        // 设置右侧导航点击
        navigationRightView?.registerOnNavigationViewEventCallback(object : OnNavigationViewEventCallback() {
            // Jumps to position 0 with offset 0 and selects the first tab's type, then clears the
            // right navigation check.
            override fun toTop() {
                super.toTop()
                NewCarActionLogUtils.writeActionLog(
                    baseContext, "newcar-line-index", "side-guide-click",
                    NewCarConfigStrategy.mCateId, hashMapOf("name" to "顶部")
                )
                scrollToPosition(
                    0, tabView?.titles?.firstOrNull()?.type ?: "", 0
                )
                navigationRightView?.setAllUnChecked()
            }

            override fun onSelected(position: Int, id: String) {
                super.onSelected(position, id)
                NewCarActionLogUtils.writeActionLog(
                    baseContext, "newcar-line-index", "side-guide-click",
                    NewCarConfigStrategy.mCateId, hashMapOf("name" to navigationRightView?.getCheckTab()?.des)
                )
                // The index of the card whose param equals the clicked id, or -1 when there is no
                // card list or no match.
                val position =
                    mPresenter?.productCardBean?.value?.cardList?.let { it.indexOfFirst { it.first.param == id } }
                        ?: -1
                // A card is placed just under the product overlay. Any other id, such as the
                // dealer entry, scrolls to the dealer item with the default offset. currentTag and
                // retainEvent then fire the same retain events a scroll would.
                if (position > -1) {
                    scrollToPosition(
                        adapterManager.getViewPosition("product_tab_datail", position),
                        "product_tab",
                        getProductTopBottom().toInt()
                    )
                } else {
                    val dealerPosition = adapterManager.getViewPosition("product_datail_dealer")
                    scrollToPosition(
                        dealerPosition,
                        "product_tab"
                    )
                }
                currentTag = id
                retainEvent()
            }

        })

        // 设置切换城市入口
        adapterManager.onSelectCity {
            // 切换城市
            toSelectCityPage()
        }

        // 设置主界面主要数据
        mPresenter?.seriesDetailPKBean?.observe(this) {
            // A null main result switches to the error view, whose retry calls requestData.
            if (it == null) {
                loadingView?.statusToError()
                return@observe
            }
            // setTrackLog runs before setBottomArea because the bottom area copies bottomId and
            // bottomName from it. setInfoArea is what attaches the adapter to the list.
            adapterManager.setPkList(it.pk?.list)
            it.detail?.let { detail ->
                setTrackLog(detail.track_area)
                setTitleInfo(detail.title_area)
                setInfoArea(detail.info_area)
                setDealerTopAd(detail.dealer_top_ad)
                setBottomArea(detail.bottom_area)
                setRightBottom(detail.float_area)
                setTab(detail.ceiling_sections)
            }
            // 主要内容数据加载完毕
            if (autoScrollTo.isNullOrBlank()) {
                loadingView?.statusToNormal()
            } else {
                // 需要自动定位到指定模块时，进行跳转
                val scrollPosition = adapterManager.getViewPosition(autoScrollTo ?: "")
                recyclerView.post {
                    scrollToPosition(
                        scrollPosition,
                        "product"
                    )
                    autoScrollTo = null
                    loadingView?.statusToNormal()
                }
            }
        }

        // 设置车型产品部分主要数据
        mPresenter?.productCardBean?.observe(this) {
            // The checked index is saved before setData replaces the entries and is restored by
            // index afterwards.
            it?.let {
                mPresenter?.getRightNavigationData(true)?.let {
                    val position = navigationRightView?.getCheckTabPosition()
                    navigationRightView?.setData(it)
                    if (position != null) {
                        navigationRightView?.setCheckTabByIndex(position)
                    }
                }

                adapterManager.setProductCardData(it)
            }
        }

        // 设置车型产品价格部分主要数据
        mPresenter?.productPriceBean?.observe(this) {
            it?.let { price ->
                adapterManager.setProductPriceData(price)
            }
        }

        mPresenter?.dealerBean?.observe(this) {
            it?.let { dealer ->
                adapterManager.setProductDealerData(dealer)
            }
        }

        // A null page marks the end of the list; otherwise the items are appended and more loading
        // stays enabled.
        mPresenter?.recommendList?.observe(this) {
            if (it == null) {
                recyclerView.setLoadMoreStatus(LoadMoreView.Status.NO_MORE)
            } else {
                recyclerView.setLoadMoreStatus(LoadMoreView.Status.SUCCESS)
                adapterManager.addRecommendData(it)
            }
        }

        mPresenter?.seriesBubbleBean?.observe(this) {
            setBubble(it)
        }

        // The pending notice dialog is closed before the result dialog shows the price-drop count.
        mPresenter?.priceDownTip?.observe(this) {
            it?.let { priceDropCount ->
                noticeDialog?.dismiss()
                SaleNoticeResultDialog(this, priceDropCount).show()
            }
            loadingLayout?.visibility = View.GONE
        }

        // The assistant and retain tracking run only when assistantShow is set and the stored
        // "SeriesAssistantView" time is not today. A missing value reads as 0L, which is never
        // today. Otherwise retainManager is dropped, so later bus events do nothing.
        mPresenter?.seriesRetainBean?.observe(this) {
            it?.let { retainBean ->
                // 当天只展示一次提示
                if (!DateUtils.isToday(
                        SharedPreferencesUtil.getInstance(baseContext).getLong(
                            "SeriesAssistantView", 0L
                        )
                    ) && retainBean.assistantShow
                ) {
                    retainBean.config?.assistant?.let {
                        assistantView?.setData(it.tipText, it.time)
                    }
                    retainBean.list?.let {
                        // The callback gets this activity and the retain bean so the manager can
                        // act on the page when a trigger fires.
                        retainManager = RetainManager(baseContext, it).apply {
                            onTriggerCallback = RetainTriggerCallback(this@NewCarSeriesDetailActivity, retainBean)
                        }
                    }
                } else {
                    // 不展示提示
                    assistantView?.setData(null, 0, false)
                    retainManager = null
                }
            }

            loadingLayout?.visibility = View.GONE
        }

        // The footer shows the end-of-list string only for NO_MORE; every other status shows the
        // loading text.
        recyclerView.loadMoreStatus.observe(this) {
            adapterManager.setBottomFooterData(
                if (it == LoadMoreView.Status.NO_MORE)
                    resources.getString(R.string.newcar_feed_footer_to_bottom)
                else "正在加载中~"
            )
        }

        // Scroll requests from adapter items use the default offset just below the tab strip.
        adapterManager.scrollToPosition { position, type ->
            scrollToPosition(position, type)
        }
    }

    /**
     * Each area's JSON is parsed separately. Entries that fail to parse to a bean are skipped, and
     * the rest are added in list order.
     */
    private fun setDealerTopAd(areas: ArrayList<Pair<String, JSONObject>>) {
        areas.forEach {
            val parse = SeriesImgAdParser().parse(it.second)
            parse?.let {
                adapterManager.addDealerTopAd(it)
            }
        }

    }

    // 设置是否显示顶部浮层
    private fun setDetailTopViewVisible(isVisible: Boolean) {
        // Showing moves the adapter's overlay view into detailTopView. Hiding removes it and calls
        // addDetailTopView to hand it back. The visibility guards stop a second addView, which
        // Android rejects for a view that already has a parent.
        if (isVisible) {
            if (detailTopView?.visibility == View.VISIBLE) {
                // 已经为可见状态时，不需要重复添加
                return
            }
            // 真正的加载动作
            adapterManager.getDetailTopView()?.let {
                detailTopView?.addView(it)
            }
            detailTopView?.visibility = View.VISIBLE
        } else {
            if (detailTopView?.visibility == View.GONE) {
                return
            }
            detailTopView?.removeAllViews()
            adapterManager.addDetailTopView()
            detailTopView?.visibility = View.GONE
        }
    }

    /**
     * Also publishes the full top height statically for the adapter on every call. Example: nav
     * 200px, tab 135px and overlay 318px give 653px.
     */
    private fun navBarHeight(): Int {
        if (navBarHeight == 0) {
            navBarHeight = navBarView?.height ?: 0
        }
        SeriesAdapterManager.topHeight = (navBarHeight + tabBarHeight + detailTopHeight).toInt()
        return navBarHeight
    }

    /**
     * The y coordinate where the tab strip ends. Items scrolled to with the default offset start
     * here.
     */
    private fun getTabBottom(): Float {
        return navBarHeight() + tabBarHeight
    }

    /**
     * The y coordinate where the product overlay ends, below the tab strip.
     */
    private fun getProductTopBottom(): Float {
        return getTabBottom() + detailTopHeight
    }

    /**
     * Tab 0 hides the whole strip and the product overlay; any higher tab shows the strip.
     */
    fun setTabPosition(position: Int) {
        tabView?.setCurrentTabPosition(position)
        if (position > 0) {
            tabView?.visibility = View.VISIBLE
        } else {
            tabView?.visibility = View.GONE
            setDetailTopViewVisible(false)
        }
    }

    /**
     * type是对应顶部tab的类型
     */
    fun scrollToPosition(position: Int, type: String, offset: Int? = null) {
        // The default offset places the item just below the tab strip. Every tab whose type equals
        // type is selected in turn, so the last match wins. setTopValue is posted so it reads the
        // layout after the jump.
        if (position == 0) {
            setRightNavigationVisible(false)
        } else {
            setRightNavigationVisible(true)
        }
        val manager = recyclerView.layoutManager as LinearLayoutManager
        manager.scrollToPositionWithOffset(position, offset ?: getTabBottom().toInt())
        tabView?.titles?.forEachIndexed { i, tab ->
            if (type == tab.type) {
                setTabPosition(i)
            }
        }
        recyclerView.post {
            setTopValue(position)
        }
    }

    //顶部的bar title
    private fun setTitleInfo(bean: SeriesTitleAreaBean?) {
        // A null title area leaves the nav bar background and icons unchanged.
        bean?.let {
            navBarView?.setBackground(getDrawable(R.drawable.newcar_detail_gradient_bg))
            navBarView?.setIcon(bean,mLineId)
        }
    }


    /**
     * Rebuilds the tabs from the ceiling sections. A null list gives no tabs. Selecting a tab
     * scrolls to the adapter position registered for that tab's type.
     */
    private fun setTab(ceilingSections: ArrayList<CeilingSectionBean>?) {

        tabView?.apply {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this@NewCarSeriesDetailActivity, 45f))
            setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    val type = this@apply.titles?.getOrNull(position)?.type ?: ""
                    this@NewCarSeriesDetailActivity.scrollToPosition(adapterManager.getViewPosition(type), type)
                }

                override fun onTabReselect(position: Int) {
                }
            })

            val list = mutableListOf<NewCarTagTabBean.Tab>()
            setIndicatorStyle(0)
            ceilingSections?.run {
                for (item in this) {
                    val tab = NewCarTagTabBean.Tab()
                    tab.name = item.title
                    tab.type = item.itemtype
                    list.add(tab)
                }
            }
            setTitles(list.toTypedArray())
            // Kept in step with the tab strip so the tab index can be found by item type while
            // scrolling.
            this@NewCarSeriesDetailActivity.titles = list.map {
                it.type
            }.toMutableList()
        }

    }

    /**
     * Copies the tracking ids into fields and the adapter, then logs a page show. A missing track
     * area logs only a default from_code. The detail log at the end runs in both cases.
     */
    private fun setTrackLog(trackAreaBean: SeriesTrackAreaBean?) {
        trackAreaBean?.let {
            bottomName = it.bottom_key
            bottomId = trackAreaBean.bottom_id
            infoId = trackAreaBean.info_id
            abId = trackAreaBean.ab_id
            adapterManager.apply {
                setAbId(abId)
                this.infoId = this@NewCarSeriesDetailActivity.infoId
            }
            val params = mutableListOf<String>()
            trackAreaBean.param?.forEach {
                params.add(it)
            }

            val json = JSONObject()
            // optString never returns null, so the presenter gets "" when the protocol has no
            // from_code. The log falls back to the configured code for that empty value. A
            // protocol that is not JSON makes JSONObject throw here.
            val fromCode = mProtocol?.let { JSONObject(it).optString("from_code") }
            if (fromCode != null) {
                mPresenter?.fromCode = fromCode
            }
            json.put("from_code", fromCode.takeIf { it.isNullOrEmpty().not() } ?: NewCarConfigStrategy.mFromCode)
            trackAreaBean.address?.let {
                json.put("city_id", it.city_id)
                json.put("city_name", it.city_name)
                json.put("province_id", it.province_id)
                json.put("province_name", it.province_name)
            }
            NewCarActionLogUtils.writeRealTimeActionLog(
                this,
                "newcar-line-index",
                "show",
                NewCarConfigStrategy.mCateId,
                HashMap<String, Any>().apply {
                    put("json", json)
                    put("abtestID", abId)
                    put("abtestID_trend", bottomId)
                    put("bottom_price_name", bottomName)
                }, *params.toTypedArray()
            )
            // Makes let yield a non-null value, so the ?: run branch runs only when trackAreaBean
            // is null.
            Unit
        } ?: run {
            NewCarActionLogUtils.writeActionLog(
                this,
                "newcar-line-index",
                "show",
                NewCarConfigStrategy.mCateId,
                HashMap<String, Any>().apply {
                    put("json", JSONObject().apply {
                        put("from_code", NewCarConfigStrategy.mFromCode)
                    })
                }
            )
        }
        // Sent once per main result, with whatever infoId holds at that point.
        NewCarActionLogUtils.writeRealTimeActionLog(
            this, "detail",
            "show", SeriesAdapterManager.tempCateId, buildWuxianDataRecomLog(mProtocol), infoId
        )
    }

    //选择城市结果
    private fun onSelectCityResult() {
        mPresenter?.onCityChanged()
    }

    //切换城市
    private fun toSelectCityPage() {
        // The chosen city is handled by the CityChangeEvent subscription from onCreate, not by an
        // activity result.
        startActivity(Intent(this, LocationActivity::class.java))
    }

    /**
     * Missing keys become "" through optString, while a null or empty protocol leaves the fields
     * null. initData runs in both cases. Example: {"line_id":"12"} gives mLineId "12" and
     * autoScrollTo "".
     */
    private fun handleProtocol(protocol: String?) {
        this.mProtocol = protocol
        if (!protocol.isNullOrEmpty()) {
            JSONObject(protocol).run {
                mLineId = optString("line_id")
                mTaskId = optString("taskId")
                eligibleKey = optString("eligibleKey")
                autoScrollTo = optString("positionItemType")
            }
        }
        adapterManager.initData(mLineId, mProtocol, mTaskId)
    }


    //购车信息
    private fun setInfoArea(list: ArrayList<Pair<String, Any>>?) {
        // Until an info area arrives, the list has no adapter and shows nothing.
        list?.run {
            adapterManager.setInfoData(list)
            recyclerView.adapter = adapterManager.getConcatAdapter()
        }
    }

    //预约入口
    private fun setBottomArea(bean: SeriesBottomAreaBean?) {
        // Copies the task and tracking ids onto the bean before binding.
        bean?.mTaskId = mTaskId
        bean?.bottomId = bottomId
        bean?.bottomName = bottomName
        // When pop_window.is_pop is 1, back opens a notice dialog and the page finishes only on
        // submit. Otherwise back finishes immediately.
        navBarView?.setBackButtonClickListener {
            val popWindow = bean?.pop_window
            if (popWindow?.is_pop == 1) {
                SaleNoticeDialog.Builder(this, 4).setReduceBtn(popWindow.box)
                    .setSubmitClickListener(object : SaleNoticeDialog.OnSubmitClickListener {
                        override fun onSubmit(dialog: SaleNoticeDialog, number: String, type: Int, name: String) {
                            finish()
                        }
                    })
                    .build().show()
            } else {
                finish()
            }
        }
        if (bean != null) {
            bottomBtnView?.let {
                // The bottom bar's dealer action runs only when the dealer item exists at a
                // position above 0. It lands 10dp below the strip, closes A9, animates the dealer
                // title and checks the dealer entry.
                BottomNavigationViewCtrl(bean) {
                    adapterManager.getViewPosition("product_datail_dealer").let { position ->
                        if (position > 0) {
                            scrollToPosition(position, "product_tab", (getTabBottom() + 10f.dpToPx()).toInt())
                            RxDataManager.getBus().post(RetainActionFinish(RetainActionEnum.A9))

                            adapterManager.dealerTitleStartAnim()
                            navigationRightView?.setTabsVisibility(true)
                            navigationRightView?.setCheckTab("product_datail_dealer")

                        }
                    }

                }.bindData(viewContext, it, mLineId ?: "", mProtocol)
            }
        }
        // Bounds saved by setBubble from an earlier response are sent with the bubble request,
        // which is made only on API 23 and above.
        val min = SharedPreferencesUtil.getInstance(this).getInt("min")
        val max = SharedPreferencesUtil.getInstance(this).getInt("max")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPresenter?.requestBubble(min, max)
        }
    }

    /**
     * Set when a pk entry is inflated. Hidden once that entry is clicked.
     */
    private var redIcon: ImageView? = null

    fun setRedIconVisibility(visibility: Int) {
        redIcon?.visibility = visibility
    }

    private var rightBottomContainer: LinearLayout? = null

    // 右下角浮层入口
    private fun setRightBottom(list: ArrayList<SeriesFloatAreaBean>?) {
        // Rebuilds every entry on each call. An item with an empty icon gets no image and no show
        // log but still gets a click handler.
        list?.run {
            if (rightBottomContainer == null) {
                rightBottomContainer = findViewById(R.id.ll_right_bottom)
            }
            rightBottomContainer?.removeAllViews()
            for (item in this) {
                val view =
                    LayoutInflater.from(this@NewCarSeriesDetailActivity)
                        .inflate(R.layout.newcar_series_float_area_item, findViewById<LinearLayout>(R.id.ll_right_bottom), false)
                if (item.icon.isNotEmpty()) {
                    if ("gif" == item.type) {
                        ImageGifLoadUtils.loadGifImage(Uri.parse(item.icon), view.findViewById<WubaDraweeView>(R.id.iv_icon))
                    } else {
                        view.findViewById<WubaDraweeView>(R.id.iv_icon).setImageURL(item.icon)
                    }

                    val params = JSONObject()
                    // The extend value from the action's content is logged only when the action
                    // parses as JSON.
                    if (mPresenter?.isJson(item.action) == true) {
                        val extendObj = JSONObject(item.action).optJSONObject("content")
                        if (extendObj?.has("extend") == true) {
                            params.put("extend_action", extendObj.optString("extend"))
                        }
                    }
                    NewCarActionLogUtils.writeActionLog(
                        this@NewCarSeriesDetailActivity,
                        "newcar-line-index",
                        "operate-show",
                        NewCarConfigStrategy.mCateId,
                        params.toString()
                    )
                }
                when {
                    "pk" == item.type -> {
                        // The saved product id, fromApp and a timestamp are appended to the action
                        // URL before routing, e.g. "u?a=1" becomes
                        // "u?a=1&productId=7&fromApp=1&stamp=<ms>".
                        redIcon = view.findViewById(R.id.iv_red_icon)
                        view.setOnClickListener {
                            NewCarActionLogUtils.writeActionLog(
                                this@NewCarSeriesDetailActivity,
                                "newcar-line-index",
                                "suspk-click",
                                NewCarConfigStrategy.mCateId
                            )
                            val param = JSONObject(item.action)
                            val content = param.optJSONObject("content")
                            var url = content?.optString("url")
                            val productId =
                                SharedPreferencesUtil.getInstance(this@NewCarSeriesDetailActivity)
                                    .getString("pk_$mLineId")
                            url = "$url&productId=$productId&fromApp=1&stamp=${System.currentTimeMillis()}"
                            content?.put("url", url)
                            WBRouter.navigation(this@NewCarSeriesDetailActivity, param.toString())
                            setRedIconVisibility(View.GONE)
                            NewCarActionLogUtils.writeActionLog(
                                this@NewCarSeriesDetailActivity,
                                "newcar-line-index",
                                "pk-click",
                                NewCarConfigStrategy.mCateId
                            )
                        }
                    }

                    "index" == item.type -> {
                        // Routes with the action unchanged and logs a return-home click.
                        view.setOnClickListener {
                            WBRouter.navigation(this@NewCarSeriesDetailActivity, item.action)
                            NewCarActionLogUtils.writeActionLog(
                                this@NewCarSeriesDetailActivity,
                                "newcar-line-index",
                                "gohome-click",
                                NewCarConfigStrategy.mCateId
                            )
                        }
                    }

                    else -> {
                        // An empty action makes the click do nothing.
                        view.setOnClickListener {
                            if (item.action.isNotEmpty()) {
                                val params = JSONObject()
                                if (mPresenter?.isJson(item.action) == true) {
                                    val extendObj = JSONObject(item.action).optJSONObject("content")
                                    if (extendObj?.has("extend") == true) {
                                        params.put("extend_action", extendObj.optString("extend"))
                                    }
                                }
                                NewCarActionLogUtils.writeActionLog(
                                    this@NewCarSeriesDetailActivity,
                                    "newcar-line-index",
                                    "operate-click",
                                    NewCarConfigStrategy.mCateId,
                                    params.toString()
                                )
                                WBRouter.navigation(this@NewCarSeriesDetailActivity, item.action)
                            }
                        }
                    }
                }
                rightBottomContainer?.addView(view)
            }
        }
    }

    private var bubbleView: SeriesBubbleView? = null

    /**
     * A null bean or empty data leaves the bubble hidden. The saved min and max feed the next
     * requestBubble. Item ids are the list indices, so a click resolves its action by position.
     */
    private fun setBubble(bean: SeriesBubbleBean?) {
        bean?.let { bubble ->
            if (bubble.data?.isEmpty() != false) {
                return
            }
            SharedPreferencesUtil.getInstance(this).setInt("min", bubble.line_bubbles_min)
            SharedPreferencesUtil.getInstance(this).setInt("max", bubble.line_bubbles_max)
            bubbleView?.apply {
                setData(bubble.left?.icon ?: "", bubble.left?.text ?: "", bubble.data?.mapIndexed { index, item ->
                    SeriesBubbleView.Item(index.toString(), item.icon, item.text)
                })
                registerOnBubbleViewEventCallback(object : OnBubbleViewEventCallback() {
                    override fun onClickLoopItem(position: Int, itemId: String) {
                        val item = bubble.data?.getOrNull(position)
                        if (!(item?.action.isNullOrEmpty())) {
                            WBRouter.navigation(context, item?.action)
                        }
                    }
                })
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Lets the retain manager pause its timers before the activity pauses.
     */
    override fun onPause() {
        retainManager?.onPause()
        super.onPause()
    }

    /**
     * Releases the nav bar, adapter, retain manager, bus subscriptions and presenter. The
     * load-more observer is removed by hand.
     */
    override fun onDestroy() {
        navBarView?.destroy()
        adapterManager.onActivityDestory()
        retainManager?.onDestroy()
        citySubscription?.unsubscribe()
        retainTriggerSubscription?.unsubscribe()
        retainFinishSubscription?.unsubscribe()
        citySubscription = null
        retainTriggerSubscription = null
        retainFinishSubscription = null
        mPresenter?.onDestroy(this)
        recyclerView.loadMoreStatus.removeObservers(this)
        super.onDestroy()
    }

    /**
     * Every touch first clears the bottom bar's instruction UI and reaches the retain manager
     * before normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        removeInstructionUI()
        event?.let {
            retainManager?.dispatchTouchEvent(it)
        }
        return super.dispatchTouchEvent(event)
    }

    private fun removeInstructionUI() {
        bottomBtnView?.removeInstructionUI()
    }

    /**
     * A set static flag posts A9 once and is reset, so a later resume does not repeat it.
     */
    override fun onResume() {
        super.onResume()
        if (RetainManager.toAllConfig) {
            RxDataManager.getBus().post(RetainActionEnum.A9)
            RetainManager.toAllConfig = false
        }
    }
}
