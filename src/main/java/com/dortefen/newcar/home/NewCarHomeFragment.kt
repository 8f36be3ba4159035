/*
 * Builds the car home screen: a collapsing app bar with search and location, a pull-down "second
 * level" ad, dynamic controls, and a tab strip over a feed pager. initView sets up the header
 * insets, the app bar and refresh listeners, and the local show-log receiver, and it creates
 * mCtrlManager. initData then shows loading and asks the presenter for the main list.
 * onRequestDataSuccess spreads the result, in a fixed order, to the popup dialog, search bar,
 * tabs, controls and pull ad. The ad fields are shared across methods: pullToSecondAct sets
 * adJumpAction, the click and the countdown timer read it, and the refresh listener writes
 * currentLevelState for doCloseTwoLevelFloorAct. Each registration is undone in a later lifecycle
 * step: the receiver in onDestroy, the city subscription in onDestroyView, and the timer in onStop
 * and onDestroy.
 */
package com.dortefen.newcar.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.BaseConfig
import com.dortefen.newcar.base.Constant
import com.dortefen.newcar.base.logger.LOGGER
import com.dortefen.newcar.base.mvp.CarBaseFragment
import com.dortefen.newcar.base.mvp.CarBaseHomeActivity
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DeviceInfoUtils
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.base.widget.NoScrollViewPager
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean.Tab
import com.dortefen.newcar.base.widget.slidetab.OnTabSelectListener
import com.dortefen.newcar.base.widget.slidetab.SlidingTabLayout
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.SmartRefreshLayout
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshHeader
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshLayout
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.constant.RefreshState
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.header.ClassicsHeader
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.listener.SimpleMultiPurposeListener
import com.dortefen.newcar.base.widget.smartrefresh.twolevel.TwoLevelHeaderUse
import com.dortefen.newcar.commonlib.Config
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrowsingHistoryBean
import com.dortefen.newcar.commonlib.ctrl.NewCarHomeBrowsingHistoryCtrl
import com.dortefen.newcar.commonlib.ctrl.NewCarIconHorScrollableCtrl
import com.dortefen.newcar.commonlib.event.CityChangeEvent
import com.dortefen.newcar.commonlib.feed.NewCarFeedFragment
import com.dortefen.newcar.commonlib.mvp.view.LocationActivity
import com.dortefen.newcar.home.ctrl.base.NewCarHomeCtrlManager
import com.dortefen.newcar.home.data.bean.NewCarFollowAndNewsBean
import com.dortefen.newcar.home.data.bean.NewCarHomeDataBean
import com.dortefen.newcar.home.data.bean.NewCarHomePopUphBean
import com.dortefen.newcar.home.data.bean.NewCarHomePullAdBean
import com.dortefen.newcar.home.data.bean.NewCarHomeSearchBean
import com.dortefen.newcar.home.data.biz.NewCarHomeDataBiz
import com.dortefen.newcar.home.fragment.NewCarFocusFragment
import com.dortefen.newcar.home.fragment.NewCarHomeBaseFragment
import com.dortefen.newcar.home.fragment.NewCarSuggestFragment
import com.dortefen.newcar.home.widget.NewCarOperateDialog
import com.dortefen.newcar.home.widget.appbar.AppBarLayout
import com.dortefen.newcar.home.widget.flipper.NewCarHomeSearchScrollView
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxWubaSubsriber

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

import org.json.JSONObject

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The same instance is the presenter's view, the tab strip's select listener and the feed pager's
 * page listener, so tab taps and page swipes both arrive here.
 */
class NewCarHomeFragment : CarBaseFragment<ICarViewContract, NewCarHomePresenter>(), OnTabSelectListener,
    NewCarHomeContract.IView, ViewPager.OnPageChangeListener {

    /**
     * Created and added as a lifecycle observer in initView; setCommonCtrl and
     * updateBrowsingHistoryView read it, so they must not run before initView or the lateinit
     * access throws.
     */
    private lateinit var mCtrlManager: NewCarHomeCtrlManager
    private var loadCallback: OnNewCarHomeFragmentCallback? = null
    private var onShowBackUpListener: OnShowBackUpListener? = null
    private var mBackListener: OnBackClickListener? = null
    private var isUserChangeTab: Boolean = false
    /**
     * Recomputed on every app bar offset change and pushed to onShowBackUpListener each time.
     */
    private var mIsShowGoTop: Boolean = false
    /**
     * Read once from the "params" argument on first use; null when there are no arguments or no
     * such key, and parsed as JSON in writeShowLog.
     */
    private val mParams by lazy { arguments?.getString("params") }
    private var mDownTimer: CountDownTimer? = null
    /**
     * Countdown length and tick period in milliseconds: onFinish fires about 4 s after start; the
     * 1 s ticks do nothing.
     */
    private val mMillisInFuture = 4000
    private val mInterval = 1000
    /**
     * Set by pullToSecondAct from the pull ad; used both by a tap on the second-level image and by
     * the countdown's onFinish.
     */
    private var adJumpAction: String? = null
    @JvmField var currentLevelState: RefreshState? = null
    private var focusFragment: NewCarFocusFragment? = null
    private var suggestFragment: NewCarSuggestFragment? = null
    /**
     * Last state applied by executeAnim, so repeated offset callbacks with the same collapse state
     * return at once.
     */
    private var isExpand: Boolean = false
    private var deltaY: Int = 0
    /**
     * Tabs from the last setTagTabCtrl call, indexed by pager position in onPageSelected.
     */
    private var mTabList: ArrayList<Tab>? = null
    private var homeIconTopMargin: Int = 0
    /**
     * The scroll_view inside the horizontal icon control, captured in setCommonCtrl.
     */
    private var homeIconView: View? = null
    /**
     * Only one city-change subscription is kept; initCity replaces it and onDestroyView drops it.
     */
    private var mCitySubscription: Subscription? = null

    /**
     * Shared by every executeAnim call: tab bounds changes animate over 400 ms with an ease-in-out
     * curve.
     */
    private val transition: ChangeBounds = ChangeBounds().apply {
        duration = 400
        interpolator = FastOutSlowInInterpolator()
    }

    /**
     * Built on first use, which is init58Appbar during initView; later calls reuse the same
     * presenter.
     */
    private val mHomeSearchPresenter by lazy {
        NewCarHomeSearchPresenter(
            this as ICarViewContract,
            "newcar"
        )
    }

    fun setLoadCallback(loadCallback: OnNewCarHomeFragmentCallback?) {
        this.loadCallback = loadCallback
    }

    /**
     * Passes the hidden flag on to the suggest tab if setTagTabCtrl created one; the other tabs
     * are not told.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        suggestFragment?.onHiddenChanged(hidden)
    }

    fun getOnShowBackUpListener(): OnShowBackUpListener? {
        return onShowBackUpListener
    }

    fun setOnShowBackUpListener(onShowBackUpListener: OnShowBackUpListener?) {
        this.onShowBackUpListener = onShowBackUpListener
    }

    fun getMBackListener(): OnBackClickListener? {
        return mBackListener
    }

    fun setMBackListener(mBackListener: OnBackClickListener?) {
        this.mBackListener = mBackListener
    }

    fun getMIsShowGoTop(): Boolean {
        return mIsShowGoTop
    }

    fun setMIsShowGoTop(mIsShowGoTop: Boolean) {
        this.mIsShowGoTop = mIsShowGoTop
    }

    fun getAdJumpAction(): String? {
        return adJumpAction
    }

    fun setAdJumpAction(adJumpAction: String?) {
        this.adJumpAction = adJumpAction
    }

    fun getCurrentLevelState(): RefreshState? {
        return currentLevelState
    }

    fun setCurrentLevelState(currentLevelState: RefreshState?) {
        this.currentLevelState = currentLevelState
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_car_category
    }

    override fun createPresenter(): NewCarHomePresenter {
        return NewCarHomePresenter()
    }

    override fun initView() {
        // Every "showHomeActionLog" local broadcast writes a show log with the broadcast's abId;
        // onDestroy unregisters this receiver.
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                mMessageReceiver, IntentFilter("showHomeActionLog")
            )
        }
        mCtrlManager = NewCarHomeCtrlManager()
        lifecycle?.addObserver(mCtrlManager)
        // If the status bar height is reported as zero or less, 50 px is used instead. The header
        // gets status + 8 dp of top padding and the coordinator a top margin of status + 44 dp.
        // Example: status 72 px at density 3 gives padding 96 and margin 204.
        if (activity != null) {
            var statusHeight = DeviceInfoUtils.getStatusHeight(context)
            if (statusHeight <= 0) {
                statusHeight = 50
            }
            requireView().findViewById<FrameLayout>(R.id.home_header_area).setPadding(
                0,
                statusHeight + 8f.dpToPx().toInt(), 0, 0
            )
            // The cast assumes the coordinator sits in a FrameLayout; any other parent makes it
            // throw ClassCastException.
            val layoutParams =
                requireView().findViewById<CoordinatorLayout>(R.id.coordinator).layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = statusHeight + 44f.dpToPx().toInt()
            requireView().findViewById<CoordinatorLayout>(R.id.coordinator).layoutParams = layoutParams
        }

        // Retry from the error state simply reruns the whole load.
        requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view).setErrorListener("重新加载") {
            initData()
        }

        init58Appbar()

        // A tap on the opened ad image jumps only when a pull ad has supplied a non-empty action.
        requireView().findViewById<WubaDraweeView>(R.id.iv_twoLevelbg)?.let {
            it.setOnClickListener {
                if (!TextUtils.isEmpty(adJumpAction)) {
                    PageTransferManager.jump(context, adJumpAction)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_closead)?.setOnClickListener {
            doCloseTwoLevelFloorAct()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.newcar_refreshLayout).setOnMultiPurposeListener(
            object : SimpleMultiPurposeListener() {

                // Keeps the ad image just above the header's pulled edge: translationY =
                // min(offset − imageHeight, layoutHeight − imageHeight). Example: image 1200,
                // layout 2000, offset 300 gives min(−900, 800) = −900; at offsets past 2000 it
                // stays at 800, pinned to the layout bottom.
                override fun onHeaderMoving(
                    header: RefreshHeader,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    headerHeight: Int,
                    maxDragHeight: Int
                ) {
                    requireView().findViewById<WubaDraweeView>(R.id.iv_twoLevelbg)?.let {
                        it.translationY = Math.min(
                            offset - requireView().findViewById<WubaDraweeView>(R.id.iv_twoLevelbg).height,
                            requireView().findViewById<SmartRefreshLayout>(R.id.newcar_refreshLayout).layout.height - requireView().findViewById<WubaDraweeView>(
                                R.id.iv_twoLevelbg
                            ).height
                        ).toFloat()
                    }
                }

                // Records the state for doCloseTwoLevelFloorAct. A pull start shows the header
                // title and asks the host activity to hide its tab layout, and a cancelled pull
                // shows the tab layout again; all other states leave it alone.
                override fun onStateChanged(
                    refreshLayout: RefreshLayout,
                    oldState: RefreshState,
                    newState: RefreshState
                ) {
                    setCurrentLevelState(newState)
                    if (newState == RefreshState.PullDownToRefresh) {
                        requireView().findViewById<ClassicsHeader>(R.id.newcar_classics)?.setTitleSupriceVisiable(true)
                        // context is a property getter, so it cannot be smart-cast and an explicit
                        // cast follows the check.
                        if (context is CarBaseHomeActivity<*, *>) {
                            (context as CarBaseHomeActivity<*, *>).doHideTabLayoutAction(true)
                        }
                    } else if (newState == RefreshState.PullDownCanceled) {
                        if (context is CarBaseHomeActivity<*, *>) {
                            (context as CarBaseHomeActivity<*, *>).doHideTabLayoutAction(false)
                        }
                    }
                }
            })
        // On entering the second level the header title is hidden and the auto-jump countdown
        // starts; the listener returns true.
        requireView().findViewById<TwoLevelHeaderUse>(R.id.newcar_header)?.setOnTwoLevelListener { refreshLayout ->
            requireView().findViewById<ClassicsHeader>(R.id.newcar_classics)?.setTitleSupriceVisiable(false)
            doTimerInitCountDownAct()
            true
        }
    }

    /**
     * The timer is built once and reused. When it finishes, it jumps to whatever adJumpAction
     * holds at that moment, then cancels and clears itself, so the next call builds a fresh timer.
     */
    fun doTimerInitCountDownAct() {
        if (null == mDownTimer) {
            mDownTimer = object : CountDownTimer(
                mMillisInFuture.toLong(),
                mInterval.toLong()
            ) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    PageTransferManager.jump(context, getAdJumpAction())
                    canCelTimerAct()
                }
            }
        }
        if (null != mDownTimer) {
            mDownTimer!!.start()
        }
    }

    /**
     * Does nothing when no timer exists. Clearing the field lets doTimerInitCountDownAct build a
     * new timer next time.
     */
    fun canCelTimerAct() {
        if (null != mDownTimer) {
            mDownTimer?.cancel()
            mDownTimer = null
        }
    }

    /**
     * The state is recorded before the tab-count check, so with more than 3 tabs the layout never
     * changes. With 3 tabs, expanding gives each tab width 0 and weight 1, splitting the strip
     * equally; collapsing returns them to wrap_content. One params object is shared by all tab
     * views.
     */
    private fun executeAnim(expand: Boolean) {
        if (isExpand == expand) {
            return
        }
        isExpand = expand
        if (requireView().findViewById<SlidingTabLayout>(R.id.controller_tab).tabCount > 3) {
            return
        }
        TransitionManager.beginDelayedTransition(requireView().findViewById<SlidingTabLayout>(R.id.controller_tab), transition)

        val params = if (expand) {
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        } else {
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }
        for (i in 0 until requireView().findViewById<SlidingTabLayout>(R.id.controller_tab).tabCount) {
            requireView().findViewById<SlidingTabLayout>(R.id.controller_tab).getTabView(i).layoutParams = params
        }
        // The indicator is redrawn only when the current tab index lies within the tab count.
        if (requireView().findViewById<SlidingTabLayout>(R.id.controller_tab).currentTab < requireView().findViewById<SlidingTabLayout>(R.id.controller_tab).tabCount) {
            requireView().findViewById<SlidingTabLayout>(R.id.controller_tab).changeIndicatorRect(expand)
        }
    }

    private fun init58Appbar() {
        // In independent mode the back button and title image are hidden and the location, search
        // and icon views are shown instead.
        if (BaseConfig.isIndependent) {
            requireView().findViewById<ImageButton>(R.id.newcar_title_left_btn).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_newcar_home_location).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llSearchContainer).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.listTopIcons).visibility = View.VISIBLE
            requireView().findViewById<NewCarHomeSearchScrollView>(R.id.listSearch).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivTopTitle).visibility = View.GONE
        }
        // A first setup of the search views; onRequestDataSuccess repeats it in independent mode
        // with the measured location width.
        mHomeSearchPresenter.initSearchView(
            requireView().findViewById<NewCarHomeSearchScrollView>(R.id.listSearch),
            requireView().findViewById<FrameLayout>(R.id.home_header_area),
            requireView().findViewById<RecyclerView>(R.id.listTopIcons),
            requireView().findViewById<ImageView>(R.id.ivTopTitle),
            requireView().findViewById<AppBarLayout>(R.id.new_car_appbar)
        )
        // verticalOffset is 0 when the bar is expanded and grows more negative as it collapses.
        // Go-top shows once the collapse reaches the control container's measured height minus its
        // minimum height; for example, 600 and 0 show it at −600. The tabs expand only at full
        // collapse, when |offset| ≥ totalScrollRange.
        requireView().findViewById<AppBarLayout>(R.id.new_car_appbar).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            requireView().findViewById<LinearLayout>(R.id.ll_home_ctrl_container)?.let {

                mIsShowGoTop = (verticalOffset != 0
                        && Math.abs(verticalOffset) >= requireView().findViewById<LinearLayout>(R.id.ll_home_ctrl_container).measuredHeight - requireView().findViewById<LinearLayout>(
                    R.id.ll_home_ctrl_container
                ).minimumHeight)
            }
            onShowBackUpListener?.showBackup(mIsShowGoTop)
            this@NewCarHomeFragment.deltaY = verticalOffset
            mHomeSearchPresenter.animateSearchView(verticalOffset)
            if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                executeAnim(true)
            } else {
                executeAnim(false)
            }
        }

        // The cast assumes title_layout's parent is a LinearLayout; the top margin is kept in
        // homeIconTopMargin.
        val layoutParams = requireView().findViewById<LinearLayout>(R.id.title_layout).layoutParams as LinearLayout.LayoutParams
        homeIconTopMargin = layoutParams.topMargin

        // On finger lift, the search presenter settles the app bar and the focus tab's floating
        // control is hidden. Returning false leaves the touch for the coordinator and its children
        // to handle as usual.
        requireView().findViewById<CoordinatorLayout>(R.id.coordinator).setOnTouchListener { _, event ->
            event?.run {
                if (action == MotionEvent.ACTION_UP) {
                    mHomeSearchPresenter.appBarActionUp(requireView().findViewById<AppBarLayout>(R.id.new_car_appbar))
                    if (focusFragment?.collapseCtrl?.isVisible() == true) {
                        focusFragment?.collapseCtrl?.setVisibleState(View.GONE, 0)
                    }
                }
            }
            false
        }
    }

    /**
     * Created as the fragment is constructed, so it already exists when initView registers it.
     */
    private val mMessageReceiver = object: BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            context?.let {
                writeShowLog(intent.getStringExtra("abId"))
            }
        }
    }

    /**
     * from_code is "0" when params are null or empty, have no from_code key, or hold an empty
     * value. Example: {"from_code":"12"} logs "12"; {"a":1} logs "0". The raw params and abId are
     * also passed to the real-time log.
     */
    private fun writeShowLog(abId: String?) {
        val jsonObject = JSONObject()
        val fromCode = if (mParams.isNullOrEmpty()) {
            "0"
        } else {
            val action = JSONObject(mParams)
            if (action.has("from_code")) {
                action.optString("from_code")
            } else {
                "0"
            }
        }
        jsonObject.put("from_code", if (fromCode.isEmpty()) "0" else fromCode)
        val map = hashMapOf<String, Any>("json" to jsonObject)
        // 记录行为日志
        NewCarActionLogUtils.writeRealTimeActionLog(context, "newcar", "show", NewCarConfigStrategy.mCateId, map, mParams, abId)
    }

    /**
     * Runs only in independent mode. The label shows the saved city name or the default name, and
     * a tap opens LocationActivity with request code 100. Because this runs on every successful
     * load, the old event subscription is dropped first so only one stays active.
     */
    private fun initCity() {
        if (!BaseConfig.isIndependent) {
            return
        }
        requireView().findViewById<TextView>(R.id.tv_newcar_home_location).setOnClickListener {
            startActivityForResult(Intent(context, LocationActivity::class.java), 100)
        }
        val cityName = PublicPreferencesUtils.getCityName()
        requireView().findViewById<TextView>(R.id.tv_newcar_home_location).text = if (cityName.isNullOrEmpty()) {
            Constant.defaultCityName
        } else {
            cityName
        }
        mCitySubscription?.unsubscribe()
        mCitySubscription = RxDataManager.getBus().observeEvents(CityChangeEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxWubaSubsriber<CityChangeEvent>() {
                // City-change events arrive on the main thread and replace the label with the new
                // city's name.
                override fun onNext(t: CityChangeEvent?) {
                    requireView().findViewById<TextView>(R.id.tv_newcar_home_location).text = t?.cityBean?.name
                    onCompleted()
                }
            })
    }

    /**
     * Acts only when request code 100 comes back with result code 2: the label takes the returned
     * "cityname" extra and loadCallback is asked to reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 2) {
            val cityName = data?.getStringExtra("cityname")
            requireView().findViewById<TextView>(R.id.tv_newcar_home_location).text = cityName
            loadCallback?.onReLoad()

        }
    }

    /**
     * Old controls are removed first so a reload does not stack a second set under the first. The
     * result comes back through onRequestDataSuccess or onRequestDataFail.
     */
    override fun initData() {
        if (requireView().findViewById<LinearLayout>(R.id.ll_home_ctrl_container).childCount > 0)
            requireView().findViewById<LinearLayout>(R.id.ll_home_ctrl_container)?.removeAllViews()
        requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToLoading()
        presenter?.loadMainList()
    }

    /**
     * Closing the second level here stops the pending countdown, so it cannot jump while the
     * screen is not visible.
     */
    override fun onStop() {
        super.onStop()
        doCloseTwoLevelFloorAct()
    }

    /**
     * Cancels the countdown and restores the host's tab layout; the header is asked to finish the
     * second level only when the last recorded state is TwoLevel.
     */
    fun doCloseTwoLevelFloorAct(){
        canCelTimerAct()
        if (context is CarBaseHomeActivity<*, *>) {
            (context as CarBaseHomeActivity<*, *>).doHideTabLayoutAction(false)
        }
        if (currentLevelState == RefreshState.TwoLevel) {
            requireView().findViewById<TwoLevelHeaderUse>(R.id.newcar_header)?.finishTwoLevel()
        }
    }

    /**
     * Pairs with the timer started from the header and the receiver registered in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        canCelTimerAct()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(mMessageReceiver)
        }
    }

    /**
     * A null bean or null result changes nothing, and the loading view stays as it was. goTop runs
     * after setTagTabCtrl, so the pager adapter exists by then.
     */
    override fun onRequestDataSuccess(homeDataBean: NewCarHomeDataBean?) {
        homeDataBean?.result?.let { resultBean ->
            handleADDialogLogic(resultBean.popup)
            setSearchCtrl(resultBean.search)
            setTagTabCtrl(resultBean.followAndNews)
            setCommonCtrl(resultBean.commonList, resultBean.abId)
            goTop()
            requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToNormal()
            pullToSecondAct(resultBean.pullAd)
            mHomeSearchPresenter.updateTopBarData(resultBean.topBar, requireView().findViewById<LinearLayout>(R.id.llSearchContainer))

            // post defers the work until after layout, so the location label's width is known.
            // Search setup is then redone with that width plus 10 px.
            if (BaseConfig.isIndependent) {
                //wait location view layout
                requireView().findViewById<TextView>(R.id.tv_newcar_home_location).post {
                    val width = requireView().findViewById<TextView>(R.id.tv_newcar_home_location).width
                    mHomeSearchPresenter.initSearchView(
                        requireView().findViewById<NewCarHomeSearchScrollView>(R.id.listSearch),
                        requireView().findViewById<FrameLayout>(R.id.home_header_area),
                        requireView().findViewById<RecyclerView>(R.id.listTopIcons),
                        requireView().findViewById<ImageView>(R.id.ivTopTitle),
                        requireView().findViewById<AppBarLayout>(R.id.new_car_appbar),
                        width + 10
                    )
                }
            }
        }
    }

    /**
     * Pull-to-refresh, and with it the ad second level, is enabled only when the bean exists, its
     * pic is non-empty and Config.isIndependent is set. Otherwise it is disabled and the earlier
     * adJumpAction is left unchanged.
     */
    fun pullToSecondAct(pullToSecondBean: NewCarHomePullAdBean?) {
        if (null == pullToSecondBean
            || TextUtils.isEmpty(pullToSecondBean.pic) || !Config.isIndependent) {
            requireView().findViewById<SmartRefreshLayout>(R.id.newcar_refreshLayout).setEnableRefresh(false)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.newcar_refreshLayout).setEnableRefresh(true)
            requireView().findViewById<WubaDraweeView>(R.id.iv_twoLevelbg).setImageURL(pullToSecondBean?.pic)
            adJumpAction = pullToSecondBean?.action
        }
    }

    /**
     * cool is read as seconds. The popup shows when now − cool·1000 − lastShown > 0. Example: cool
     * 3600 and shown 1800 s ago gives −1 800 000, so it stays hidden; 4000 s ago it shows and the
     * timestamp is reset. With no saved time (0) it shows on the first load.
     */
    private fun handleADDialogLogic(popUpBean: NewCarHomePopUphBean?) {
        if (null != popUpBean && activity != null) {
            val timeStamp =
                SharedPreferencesUtil.getInstance(activity)
                    .getLong("newcar_opt_dialog_last_show_time", 0L)
            val curInterval = System.currentTimeMillis() - popUpBean.cool * 1000L - timeStamp
            if (curInterval > 0.toLong()) {
                showNewCarHomePopUpDialog(popUpBean)
                SharedPreferencesUtil.getInstance(activity)
                    .setLong("newcar_opt_dialog_last_show_time", System.currentTimeMillis())
            }
        }
    }

    /**
     * The logged url is content.url from the jumpAction JSON, or the raw jumpAction when that is
     * empty. A content click logs, jumps with the raw jumpAction, ignores any exception, and
     * always dismisses the dialog.
     */
    private fun showNewCarHomePopUpDialog(popUpBean: NewCarHomePopUphBean) {
        var url: String? = null
        val activity = activity ?: return
        url = getUrlFromStrAction(popUpBean.jumpAction)
        if (TextUtils.isEmpty(url)) {
            url = popUpBean.jumpAction
        }

        val json = JSONObject()
        json.put("url", url)
        json.put("from_code", NewCarConfigStrategy.mFromCode)
        NewCarActionLogUtils.writeActionLog(context, "popupshow", "popup-show", NewCarConfigStrategy.mCateId, json.toString())

        // Copied into a val so the click listener captures the url as it stood when the dialog was
        // built.
        val actionUrl = url
        NewCarOperateDialog(activity, popUpBean.pic,
            object : NewCarOperateDialog.NewCarOperateDialogClickListener {
                override fun onContentClick(dialog: NewCarOperateDialog?) {
                    var jsonClick: JSONObject?
                    dialog?.let {
                        try {
                            jsonClick = JSONObject()
                            jsonClick?.put("url", actionUrl)
                            jsonClick?.put("from_code", NewCarConfigStrategy.mFromCode)
                            NewCarActionLogUtils.writeActionLog(context, "popupshow", "popup-click", NewCarConfigStrategy.mCateId, jsonClick.toString())
                            PageTransferManager.jump(activity, popUpBean.jumpAction)
                        } catch (ex: Exception) {
                        }
                        dialog.dismiss()
                    }
                }

                override fun onCloseClick(dialog: NewCarOperateDialog?) {
                    dialog?.dismiss()
                }
            })
            .show()
    }

    /**
     * Returns null when action is not JSON or has no "content" object. When content exists but has
     * no url, optString gives an empty string, which the caller also treats as missing.
     */
    fun getUrlFromStrAction(action: String): String? {
        var url: String? = null
        try {
            val content = JSONObject(action).optJSONObject("content")
            if (content != null) {
                url = content.optString("url")
            }
        } catch (ex: Exception) {
        }
        return url
    }

    /**
     * Shows the error state, whose retry button calls initData again.
     */
    override fun onRequestDataFail(e: Throwable) {
        LOGGER.e(e)
        requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToError()
    }

    override fun getViewContext(): Context? {
        return context
    }


    /**
     * Receives mIsShowGoTop on every app bar offset change.
     */
    interface OnShowBackUpListener {
        fun showBackup(showUpIcon: Boolean)

    }

    /**
     * Called when the title back button set up in setSearchCtrl is tapped.
     */
    interface OnBackClickListener {
        fun onBackClick()
    }


    /**
     * A tab tap moves the feed pager to the same index, which fires onPageSelected.
     */
    override fun onTabSelect(position: Int) {
        isUserChangeTab = true
        requireView().findViewById<NoScrollViewPager>(R.id.feed_viewpager).currentItem = position
    }

    override fun onTabReselect(position: Int) {
    }

    /**
     * With a null search bean neither the keyword, the search click nor the back button listener
     * is set. A search tap logs and jumps only when the bean has a non-empty action.
     */
    private fun setSearchCtrl(searchBean: NewCarHomeSearchBean?) {
        requireView().findViewById<LinearLayout>(R.id.ll_home_ctrl_container) ?: return
        searchBean?.let {
            requireView().findViewById<TextView>(R.id.tv_newcar_search_title).text = it.keyword
            requireView().findViewById<LinearLayout>(R.id.ll_newcar_search).setOnClickListener { view ->
                if (!TextUtils.isEmpty(it.action)) {
                    NewCarActionLogUtils.writeActionLog(
                        context,
                        "newcar", "search-click", NewCarConfigStrategy.mCateId
                    )
                    PageTransferManager.jump(context, it.action)
                }
            }

            requireView().findViewById<ImageButton>(R.id.newcar_title_left_btn).setOnClickListener { view ->
                mBackListener?.onBackClick()
            }
        }
    }

    /**
     * The search placeholder control is always created first, at the top. The entries follow in
     * the LinkedHashMap's insertion order, and names the manager cannot build return null and are
     * skipped. Each control is created, bound and given the abId in that order. A null map skips
     * initCity and the show log too.
     */
    private fun setCommonCtrl(components: LinkedHashMap<String, Any>?, abId: String?) {
        components?.run {
            mCtrlManager.createUIComponent(context, "searchPlaceHolder",
                requireView().findViewById<LinearLayout>(R.id.ll_home_ctrl_container))?.createView()

            for ((ctrlName, data) in entries) {
                mCtrlManager.createUIComponent(context, ctrlName,
                    requireView().findViewById<LinearLayout>(R.id.ll_home_ctrl_container))?.let { ctrl ->
                    val ctrlView = ctrl.createView()
                    ctrl.bindData(data)
                    ctrl.setAbId(abId)

                    if (ctrl is NewCarIconHorScrollableCtrl) {
                        homeIconView = ctrlView.findViewById(R.id.scroll_view)
                    }
                }
            }

            initCity()
            writeShowLog(abId)
        }
    }

    private fun setTagTabCtrl(tagTabBean: NewCarFollowAndNewsBean?) {
        tagTabBean?.run {
            // "1" hides the tab strip; any other value, including null, shows it.
            if (hidden == "1") {
                requireView().findViewById<LinearLayout>(R.id.home_inside_sliding).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.home_inside_sliding).visibility = View.VISIBLE
            }

            // The strip is 45 dp tall with 4 dp of padding on each side; the width is converted to
            // px for the current density.
            val params = FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(context, 45f))
            requireView().findViewById<SlidingTabLayout>(R.id.controller_tab)?.let {
                it.layoutParams = params
            }
            requireView().findViewById<SlidingTabLayout>(R.id.controller_tab)?.let {
                it.setPadding(ScreenUtils.dip2px(context, 4f), 0,ScreenUtils.dip2px(context, 4f),
                    0)
            }
            requireView().findViewById<SlidingTabLayout>(R.id.controller_tab)?.setOnTabSelectListener(this@NewCarHomeFragment)
            requireView().findViewById<SlidingTabLayout>(R.id.controller_tab)?.setIndicatorStyle(SlidingTabLayout.STYLE_NORMAL)
            val fragmentList = ArrayList<Fragment>()
            // Stays 2 unless a tab's type equals normalSelectType, in which case the last match
            // wins. It is applied only when it is below the tab count; for example, with 2 tabs
            // and no match, nothing is selected here.
            var currentPosition = 2
            tabArr?.tabs?.forEachIndexed { i, bean ->
                if (bean.type == normalSelectType) {
                    currentPosition = i
                }
                when (bean.type) {
                    "todayCarMarket", "careList" -> {
                        types?.get(i)?.let {
                            // If several tabs map to a focus page, the field keeps the last one;
                            // its floating control is attached to the root layout.
                            focusFragment = NewCarFocusFragment()
                            focusFragment?.collapseCtrl?.setParent(requireView().findViewById<RelativeLayout>(R.id.rv_home_root))
                            val bundle = Bundle()
                            bundle.putSerializable("tab", bean)
                            bundle.putSerializable("tags", it)
                            focusFragment?.arguments = bundle
                            fragmentList.add(focusFragment!!)
                        }
                    }
                    "lineSuggest" -> {
                        types?.get(i)?.let {
                            suggestFragment = NewCarSuggestFragment()
                            fragmentList.add(suggestFragment!!)
                        }
                    }
                    "news" -> {
                        types?.get(i)?.let {
                            val targetFragment = NewCarFeedFragment()
                            val bundle = Bundle()
                            // The feed page always receives a fixed tab with tid 1 and type
                            // "normal", plus focusArrNew.
                            val tab = Tab().apply {
                                tid = 1
                                type = "normal"
                            }
                            bundle.putSerializable("TAG", tab)
                            bundle.putSerializable("focusArr", focusArrNew)
                            targetFragment.arguments = bundle
                            try {
                                if (!targetFragment.isAdded) {
                                    fragmentList.add(targetFragment)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
            mTabList = tabArr?.tabs

            // The limit equals the tab count, so every page stays alive once created.
            requireView().findViewById<NoScrollViewPager>(R.id.feed_viewpager).offscreenPageLimit = tabArr?.tabs?.size?:0
            requireView().findViewById<NoScrollViewPager>(R.id.feed_viewpager).addOnPageChangeListener(this@NewCarHomeFragment)

            // Binds the pager, tabs and fragment list before the titles and initial tab are set.
            requireView().findViewById<SlidingTabLayout>(R.id.controller_tab)?.setViewPager(requireView().findViewById<NoScrollViewPager>(R.id.feed_viewpager),
                tabArr?.tabs, activity, fragmentList
            )
            requireView().findViewById<SlidingTabLayout>(R.id.controller_tab).setTitles(tabArr?.tabs?.toTypedArray()
            )

            tabArr?.tabs?.let {
                if (currentPosition < it.size) {
                    requireView().findViewById<SlidingTabLayout>(R.id.controller_tab)?.currentTab = currentPosition
                }
            }

        }

    }

    /**
     * Each page that is a NewCarHomeBaseFragment or a NewCarFeedFragment gets goTop, told whether
     * it is the current page; then the app bar is expanded. If no adapter is set, the cast throws
     * and the throwable is only logged.
     */
    fun goTop() {
        try {
            requireView().findViewById<NoScrollViewPager>(R.id.feed_viewpager)?.let {
                val adapter = it.adapter as SlidingTabLayout.InnerPagerAdapter
                for (i in 0 until adapter.count) {
                    val fragment = adapter.getItem(i) as? NewCarHomeBaseFragment<*, *>
                    fragment?.goTop(it.currentItem == i)

                    val feedFragment = adapter.getItem(i) as? NewCarFeedFragment
                    feedFragment?.goTop(it.currentItem == i)
                }
            }
            requireView().findViewById<AppBarLayout>(R.id.new_car_appbar).setExpanded(true)
        } catch (throwable: Throwable) {
            LOGGER.e(throwable)
        }

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        //重置focusFragment的悬浮ctrl的状态
        if (focusFragment?.collapseCtrl?.isVisible() == true) {
            focusFragment?.collapseCtrl?.setVisibleState(View.GONE, 0)
        }
        val map = HashMap<String, Any>()
        val tabName = mTabList?.get(position)?.name
        map["key"] = tabName ?: ""
        NewCarActionLogUtils.writeActionLog(context, "newcar", "major-tab-click", NewCarConfigStrategy.mCateId,
            map)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Runs a fresh home-data request on each resume. Only an active browsing-history control is
     * updated, and only with a "history" entry of type NewCarHomeBrowsingHistoryBean; request
     * errors are ignored.
     */
    private fun updateBrowsingHistoryView() {
        NewCarHomeDataBiz.requestHomeData(object : NewCarHomeContract.HomeDataCallBack {
            override fun onRequestHomeDataSuccess(homeDataBean: NewCarHomeDataBean?) {
                try {
                    val browsingCtrl = mCtrlManager.allActiveComponents.find { it is NewCarHomeBrowsingHistoryCtrl }
                    if (browsingCtrl != null) {
                        val history = homeDataBean?.result?.commonList
                        if (history?.containsKey("history") == true) {
                               if(history["history"] is NewCarHomeBrowsingHistoryBean) {
                                   val historyBean = history["history"] as NewCarHomeBrowsingHistoryBean
                                   browsingCtrl.bindData(historyBean)
                               }
                        }
                    }
                } catch(e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onRequestHomeDataError(e: Throwable) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        mHomeSearchPresenter.onResume()
        // Each resume, the first one included, triggers the browsing-history request.
        updateBrowsingHistoryView() // 刷新浏览历史
    }

    override fun onPause() {
        super.onPause()
        mHomeSearchPresenter.onPause()
    }

    /**
     * Dropping the subscription here stops city events from reaching onNext, which needs the
     * fragment's view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mCitySubscription?.unsubscribe()
        mCitySubscription = null
        mHomeSearchPresenter.onDestroy()
    }
}
