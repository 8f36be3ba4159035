/*
 * Runs a location picker screen in which the user chooses a place from a map plus a bottom-sheet
 * list of nearby or searched points, then returns it to the caller with a map snapshot link.
 * onCreate reads the intent, sizes the map and sheet, adds the map fragment, asks for location
 * permission and subscribes to the view model, in that order. Map moves and search text go to
 * MapViewModel, and its POI list comes back to refill the adapter and decide whether sending is
 * enabled. Pressing send takes a snapshot, uploads it through the view model, and the returned
 * link triggers sendLocation, which sets the result and finishes.
 */
package com.dortefen.imsg.map.v2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.SDKInitializer
import com.dortefen.commons.crash.CatchUICrashManager
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.utils.PermissionUtils
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.commons.utils.ToastUtils
import com.dortefen.dynamic.permission.DynamicPermissionManager
import com.dortefen.dynamic.permission.Permission
import com.dortefen.im.R
import com.dortefen.im.views.IMEditTextWithClear
import com.dortefen.imsg.kpswitch.util.KeyboardUtil
import com.dortefen.imsg.kpswitch.widget.KPSwitchPanelLinearLayout
import com.dortefen.imsg.map.v2.behavior.MapViewBottomSheetBehavior
import com.dortefen.imsg.map.v2.behavior.WubaBottomSheetBehavior
import com.dortefen.imsg.map.v2.callback.OnMapLocationChangedListener
import com.dortefen.imsg.map.v2.callback.OnMapTouchListener
import com.dortefen.imsg.map.v2.list.MapResultAdapter
import com.dortefen.imsg.map.v2.viewmodel.MapResultData
import com.dortefen.imsg.map.v2.viewmodel.MapViewModel
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.imsg.utils.DisplayUtils
import com.dortefen.imsg.utils.NetWorkManagerState
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.ui.component.actionbar.WubaActionBar
import com.dortefen.ui.component.actionbar.WubaActionButton
import com.dortefen.walle.ext.location.ILocation
import com.dortefen.walle.ext.location.LocationObserable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.properties.Delegates
import java.util.Observable
import java.util.Observer
import org.json.JSONObject

/**
 * 进入地图选点
 *
 * 1、edittext搜索
 *
 * 2、地图移动
 *
 * 3、rv选择
 */
class IMMapLocationActivity : FragmentActivity(), View.OnClickListener, View.OnFocusChangeListener,
    OnMapLocationChangedListener, OnMapTouchListener {

    /**
     * Enabled send button, built on first use. It reads titleRightTxt at that moment, so the title
     * must already be set by dealIntent.
     */
    private val sendAction by lazy {
        WubaActionButton(this).setActionText(titleRightTxt).apply {
            (this as WubaActionButton).setActionTextColor(colorEnable)
            setOnClickListener {
                uploadMapSnapshot()
            }
        }
    }

    /**
     * Greyed-out send button with no click listener, shown while no POI is selected or while
     * searching.
     */
    private val sendActionDisable by lazy {
        WubaActionButton(this).setActionText(titleRightTxt).apply {
            (this as WubaActionButton).setActionTextColor(colorDisable)
        }
    }

    private val colorEnable by lazy {
        ContextCompat.getColor(
            this,
            R.color.im_color_37
        )
    }
    private val colorDisable by lazy {
        ContextCompat.getColor(
            this,
            R.color.im_color_80
        )
    }

    /**
     * Set in addMapFragmentToContainer for a new fragment, or looked up by tag in onResume when
     * the fragment already existed.
     */
    private var mIMapContainer: IMapViewContainer? = null
    /**
     * Last value reported by the keyboard listener. Decides whether leaving search hides the
     * keyboard or toggles the sheet directly.
     */
    private var isKeyboardShowing: Boolean = false
    /**
     * Set by a fold-view click or a list drag so that the keyboard listener does not toggle the
     * sheet a second time. It is reset after each keyboard event.
     */
    private var clickFoldView: Boolean = false
    private var titleRightTxt = "发送"
    private var locObserver: Observer? = null
    private var mBehavior: MapViewBottomSheetBehavior<View>? = null
    private var mFoldView: View? = null
    private var isSearchState: Boolean = false
    private lateinit var mapViewModel: MapViewModel
    private var mListAdapter: MapResultAdapter? = null
    private var mMapOverflowY = 0 // 地图多显示的高度
    /**
     * True after an item click or a search cancel. The next map-change callback resets it, and
     * while it is true a new list moves the map to its checked item.
     */
    private var autoMoveMap = false
    /**
     * Index and data of the checked list item. Cleared on every new POI list, and read by
     * sendLocation.
     */
    private var lastSelectPoi: Pair<Int, MapResultData>? = null

    private var mHasLocPermission = false

    /**
     * Window height in pixels while in multi-window mode, otherwise -1. getMapViewHeight and
     * initCoordinator branch on it.
     */
    private var mMultiWindowDisplayHeight = -1

    /**
     * Non-null delegate, so it must be assigned in initMapContainer before any read, or the read
     * throws IllegalStateException.
     */
    private var mMapViewHeight by Delegates.notNull<Int>()

    /**
     * A quarter of the map container height, computed in initCoordinator and passed to the map
     * fragment as its fold offset.
     */
    private var mMapViewFoldedOffset = 0.0f
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtils.setStatusBarLight(this)
        setContentView(R.layout.im_activity_map_location)
        // dealIntent runs before initView so that both lazy send buttons are built with the
        // caller's title.
        dealIntent()
        initBaiduMapSDK()
        initView()
        // Needs mMapViewHeight and mMapViewFoldedOffset from initView, so it must come after it.
        addMapFragmentToContainer()
        requestLocPermission()
        handleViewModel()
    }

    private fun dealIntent() {
        intent.getStringExtra("titleRight")?.let {
            titleRightTxt = it
            refreshSendActionEnable(true)
        }

        // 接收上个页面传入的经纬度
        val lon = intent.getStringExtra("lon")
        val lat = intent.getStringExtra("lat")

        // A coordinate is stored only when both latitude and longitude are non-empty.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            PublicPreferencesUtils.saveMapSelectedLatLng(lat, lon)
        }
    }

    private fun initBaiduMapSDK() {
        try {
            SDKInitializer.initialize(application)
        } catch (e: Throwable) {
            CatchUICrashManager.getInstance().sendToBugly(Throwable("MapInitError", e))
        }
    }


    private fun handleViewModel() {
        mapViewModel = ViewModelProvider(this)[MapViewModel::class.java]

        // Each new POI list resets the selection and disables send. Send is enabled again only if
        // the list has an item already marked checked.
        mapViewModel.mapResultLivedata.observe(this) { it ->
            it.contentIfNotHandled?.let {
                //经纬度变化后不用记录选中了哪个
                lastSelectPoi = null
                refreshSendActionEnable(false)
                mListAdapter?.let { adapter ->
                    if (it.isNotEmpty()) {
                        it.firstOrNull { d -> d.checked }?.let { d ->
                            lastSelectPoi = Pair(it.indexOf(d), d)
                            // autoMoveMap is true only after a user action, so a list produced by
                            // the map's own movement does not move the map again.
                            if (autoMoveMap) {//这里是用来监听地图change回调 不要加回调方法
                                mIMapContainer?.moveMapToPosition(d.latLng, null)
                            }
                            refreshSendActionEnable(true)
                        }
                        findViewById<RecyclerView>(R.id.rv_map_result).visibility = View.VISIBLE
                    }
                    // The whole list is replaced and rebound, including when it is empty, which
                    // clears the results.
                    adapter.list = it
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // Carries the uploaded snapshot link started by uploadMapSnapshot. Errors while building
        // the result are only logged, and the screen stays open.
        mapViewModel.uploadStatusLivedata.observe(this) {
            it.contentIfNotHandled?.let { link ->
                LOGGER.d(TAG, "get result is: " + link + " ")
                try {
                    sendLocation(link)
                } catch (e: Exception) {
                    LOGGER.e(TAG, e.message)
                }
            }
        }
    }

    private fun sendLocation(imageUrl: String) {
        val result = Intent()
        val d = lastSelectPoi?.second!!
        // Falls back to the POI name when it has no address, for example name "Park" with address
        // "" gives "Park".
        val address = if (d.address.isEmpty()) d.name else d.address
        result.putExtra("address", address)
        result.putExtra("longitude", d.latLng.longitude)
        result.putExtra("latitude", d.latLng.latitude)

        val locationJsonObject = JSONObject()
        locationJsonObject.put("name", d.name)
        locationJsonObject.put("address", address)
        locationJsonObject.put("image", imageUrl)
        result.putExtra("extra_value", locationJsonObject.toString())

        // The same point is also passed whole as the data's own JSON form under "result".
        result.putExtra("result", d.toJSONString())

        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // After recreation the fragment already exists and addMapFragmentToContainer returned
        // early, so the reference and listeners are restored here by tag.
        if (mIMapContainer == null) {
            mIMapContainer = supportFragmentManager.findFragmentByTag(F_MAP) as MapFragment
            mIMapContainer?.setOnMapLocationChangedListener(this)
            mIMapContainer?.setOnMapTouchListener(this)
        }
        val permissionState = hasLocPermission()
        // Only a change from not granted to granted is acted on. A permission that was revoked
        // leaves the stored flag unchanged.
        if (mHasLocPermission != permissionState) {
            if (permissionState) {
                mHasLocPermission = true
                mIMapContainer?.setLocPermissionState(IMapViewContainer.STATE_LOC_PERMISSION_GRANTED)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 处理多屏幕配置变化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // screenHeightDp is converted to pixels. Leaving multi-window mode sets -1 but does
            // not resize the map.
            mMultiWindowDisplayHeight =
                if (isInMultiWindowMode) ScreenUtils.dip2px(this, newConfig.screenHeightDp.toFloat()) else -1
            if (isInMultiWindowMode) {
                // Sizes are computed again in the same order as onCreate, the map height first and
                // then the sheet, and are then pushed to the fragment.
                initMapContainer()
                initCoordinator()
                mIMapContainer?.setMapViewHeight(mMapViewHeight)
                mIMapContainer?.setMapViewFoldOffset(mMapViewFoldedOffset)
            }
        }
    }

    private fun refreshSendActionEnable(enable: Boolean) {
        findViewById<WubaActionBar>(R.id.im_map_actionbar).setRightActions(
            if (enable) sendAction else sendActionDisable
        )
    }

    override fun onDestroy() {
        locObserver?.let { LocationObserable.getInstance(this).removeLocationObserver(it) }
        super.onDestroy()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.fold_view) {
            clickFoldView = true
            // The keyboard listener will see clickFoldView set and will not toggle the sheet on
            // its own.
            if (isKeyboardShowing) {
                KeyboardUtil.hideKeyboard(findViewById(R.id.map_search_edittext))
            }
            val text = findViewById<IMEditTextWithClear>(R.id.map_search_edittext).text
            if (text?.isEmpty() == true) {
                switchFoldView()
            } else {
                // With text in the box, the toggle waits 100 ms after the keyboard-hide request
                // instead of switching at once.
                Handler().postDelayed({
                    switchFoldView()
                }, 100)
            }
        }
    }

    private fun switchFoldView() {
        //切换抽屉状态（4: 收起，3: 展开）
        mBehavior?.run {
            // Any state other than collapsed or expanded, such as dragging or settling, falls
            // through to expanded.
            if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                setState(BottomSheetBehavior.STATE_EXPANDED)
            } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
                setState(BottomSheetBehavior.STATE_COLLAPSED)
                //抽屉关闭的时候，清空输入框焦点
                findViewById<IMEditTextWithClear>(R.id.map_search_edittext).apply {
                    clearFocus()
                    setSelection(0)
                    //搜索框内没有文字的情况下执行关闭搜索状态逻辑
                    text?.run {
                        // Search mode ends here only when the box is empty. With text the search
                        // results stay.
                        if (this.isEmpty() && isSearchState) {
                            switchSearchState(false)
                        }
                    }
                }
            } else {
                setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    override fun onMapLocationChanged(
        latitude: Double,
        longitude: Double,
        zoomLevelKm: Float
    ) {
        /**
         * 1、状态没有切换为搜索且输入框中没有文字时，地图移动后展示新的周边点
         * 2、搜索状态没有文字，不允许触发周边请求
         *
         * zoomLevelKm >= 50.0f 时先隐藏列表
         */
        if (!isSearchState && findViewById<IMEditTextWithClear>(R.id.map_search_edittext).text?.isEmpty() == true) {
            // At zoomLevelKm 50 or more the old list is hidden until the new POI list arrives and
            // shows it again.
            if (zoomLevelKm >= 50.0f) {
                findViewById<RecyclerView>(R.id.rv_map_result).visibility = View.INVISIBLE
            }
            // Nearby POIs are fetched only outside search mode and with an empty box, so browsing
            // the map does not overwrite search results.
            mapViewModel.getCurrentPoiList(latitude, longitude)
        }
        autoMoveMap = false
    }

    override fun onMapTouchStart() {
        collapsedBottomSheet()
        KeyboardUtil.hideKeyboard(findViewById<IMEditTextWithClear>(R.id.map_search_edittext))
    }

    private fun collapsedBottomSheet() {
        // Only an expanded sheet is collapsed. Other states are left alone.
        if (mBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior?.run {
                setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
    }

    private fun initView() {
        initActionBar()
        initMapContainer()
        initCoordinator()
        initRecyclerView()
        initSearchEditView()
    }

    private fun initSearchEditView() {

        findViewById<LinearLayout>(R.id.map_search_input_layout).setOnClickListener {
            switchSearchState(true)
        }

        findViewById<IMEditTextWithClear>(R.id.map_search_edittext).setOnClickListener {
            switchSearchState(true)
        }

        findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener {
            autoMoveMap = true
            switchSearchState(false)
        }

        // Fires on every edit, including the clear done when leaving search.
        findViewById<IMEditTextWithClear>(R.id.map_search_edittext).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty box hides the list. Outside search mode only the visibility changes.
                findViewById<RecyclerView>(R.id.rv_map_result).visibility =
                    if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                if (isSearchState) {
                    // In search state, a search request is initiated
                    mapViewModel.getSearchPoiList(s.toString())
                }
            }

        })

        findViewById<IMEditTextWithClear>(R.id.map_search_edittext).onClearIconListener = object :
            IMEditTextWithClear.OnClearIconClickListener {
            override fun onClick() {
                if (isSearchState) {
                    mBehavior?.run {
                        setState(BottomSheetBehavior.STATE_EXPANDED)
                    }
                }
            }
        }

        KeyboardUtil.attach(
            this,
            findViewById<KPSwitchPanelLinearLayout>(R.id.keyboard_panel_root),
            object : KeyboardUtil.OnKeyboardShowingListener {
                override fun onKeyboardShowing(isShowing: Boolean) {
                    // After a fold-view click or a list drag, the sheet is toggled only if it is
                    // collapsed while the keyboard opens. Otherwise every keyboard show or hide
                    // toggles the sheet.
                    if (clickFoldView) {
                        if ((mBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) && isShowing) {
                            switchFoldView()
                        }
                    } else {
                        switchFoldView()
                    }
                    isKeyboardShowing = isShowing
                    clickFoldView = false
                }
            })

    }

    private fun switchSearchState(isSearch: Boolean) {

        // Repeated calls with the same value do nothing, so the cancel and click listeners can
        // call it freely.
        if (isSearchState == isSearch) return

        isSearchState = isSearch

        if (isSearch) {
            // Send stays disabled during search until a result is checked or a new list has a
            // checked item.
            refreshSendActionEnable(false)
            findViewById<IMEditTextWithClear>(R.id.map_search_edittext).setSelection(0)
            findViewById<TextView>(R.id.tv_search_cancel).visibility = View.VISIBLE
            KeyboardUtil.showKeyboard(findViewById<IMEditTextWithClear>(R.id.map_search_edittext))
            findViewById<RecyclerView>(R.id.rv_map_result).visibility = View.INVISIBLE
        } else {
            findViewById<IMEditTextWithClear>(R.id.map_search_edittext).text?.clear()
            // Hiding the keyboard makes the keyboard listener toggle the sheet, because
            // clickFoldView is false. Without a keyboard the sheet is toggled here directly.
            if (isKeyboardShowing) {
                KeyboardUtil.hideKeyboard(findViewById<IMEditTextWithClear>(R.id.map_search_edittext))
            } else {
                switchFoldView()
            }
            findViewById<RecyclerView>(R.id.rv_map_result).scrollToPosition(0)
            findViewById<TextView>(R.id.tv_search_cancel).visibility = View.GONE
            mapViewModel.resetPoiList()
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_map_result).apply {
            setHasFixedSize(true)
            this.layoutManager = LinearLayoutManager(this@IMMapLocationActivity)
            isNestedScrollingEnabled = true
            setOnClickListener {
                KeyboardUtil.hideKeyboard(this@IMMapLocationActivity.findViewById<IMEditTextWithClear>(R.id.map_search_edittext))
            }
        }

        findViewById<RecyclerView>(R.id.rv_map_result).visibility = View.INVISIBLE

        findViewById<RecyclerView>(R.id.rv_map_result).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging the list hides the keyboard. The flag stops that keyboard change from
                // toggling the sheet.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    clickFoldView = true
                    KeyboardUtil.hideKeyboard(findViewById<IMEditTextWithClear>(R.id.map_search_edittext))
                }
            }
        })

        mListAdapter = MapResultAdapter().apply {
            bindViewClick { index, data ->

                lastSelectPoi?.let { selected ->
                    //再次点击地址直接视角归正
                    if (selected.first == index && selected.second.latLng == data.latLng) {
                        mIMapContainer?.moveMapToPosition(data.latLng, null)
                        return@bindViewClick
                    }
                    //取消原来被选中address的勾选
                    selected.second.checked = false
                    this@IMMapLocationActivity.mListAdapter?.notifyItemChanged(
                        selected.first,
                        MapResultAdapter.NOTIFY_ITEM_UNCHECKED
                    )
                }
                // Lets the map-change callback that follows the move know the move came from a
                // click.
                autoMoveMap = true
                data.checked = true
                lastSelectPoi = Pair(index, data)
                this@IMMapLocationActivity.mListAdapter?.notifyItemChanged(
                    index,
                    MapResultAdapter.NOTIFY_ITEM_CHECKED
                )
                mIMapContainer?.moveMapToPosition(data.latLng, null)
                refreshSendActionEnable(true)

                KeyboardUtil.hideKeyboard(findViewById(R.id.map_search_edittext))
            }
        }
        findViewById<RecyclerView>(R.id.rv_map_result).adapter = mListAdapter
    }

    private fun initActionBar() {
        findViewById<WubaActionBar>(R.id.im_map_actionbar).setBackNavVisible(true)
            .setBackNavClickListener {
                finish()
            }.setRightActions(sendActionDisable)
    }

    /**
     * Multi-window example: window 1600 px and action bar 132 px give 1600 × 0.5 − 132 = 668. A
     * 1080 px screen width is larger, so the height becomes 668. Outside multi-window the screen
     * width is ignored and the height is 425 dp in pixels.
     */
    private fun getMapViewHeight(): Int {
        var mapHeight = ScreenUtils.getScreenWidth(this)
        if (mMultiWindowDisplayHeight != -1) {
            val actionBarHeight = resources.getDimensionPixelSize(R.dimen.sys_actb_height)
            val factorHeight = mMultiWindowDisplayHeight * MAP_SPECIAL_SCREEN_HEIGHT_RATIO - actionBarHeight
            if (mapHeight > factorHeight) {
                mapHeight = factorHeight.toInt()
            }
        } else {
            mapHeight = ScreenUtils.dip2px(this, 425f)
        }
        return mapHeight
    }

    private fun initMapContainer() {
        mMapViewHeight = getMapViewHeight()
        findViewById<FrameLayout>(R.id.map_view_container).also {
            val lp = it.layoutParams as ViewGroup.MarginLayoutParams?
            lp?.height = mMapViewHeight + mMapOverflowY
            it.layoutParams = lp

        }
    }

    private fun initCoordinator() {
        mFoldView = findViewById<View>(R.id.fold_view)?.apply {
            setOnClickListener(this@IMMapLocationActivity)
        }
        // shr 2 divides by four, for example 1000 px gives a fold offset of 250.
        mMapViewFoldedOffset = ((mMapViewHeight + mMapOverflowY) shr 2).toFloat()
        val actionBarHeight =
            resources.getDimensionPixelSize(R.dimen.sys_actb_height)
        // Get two Top and Bottom Settings Bars Height
        val bottomHeight =
            if (mMultiWindowDisplayHeight != -1) mMultiWindowDisplayHeight - actionBarHeight else {
                val bottomRejectedHeight = DisplayUtils.rejectedNavHeight(this)
                val top = ScreenUtils.getStatusBarHeight(this)
                bottomRejectedHeight - actionBarHeight - top
            }
        val viewContainer = findViewById<View>(R.id.location_view_container)

        val layoutParams = viewContainer.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.height =
            bottomHeight - mMapViewFoldedOffset.toInt()
        viewContainer.layoutParams = layoutParams

        mBehavior = MapViewBottomSheetBehavior.from(viewContainer)
        if (mBehavior == null) {
            LOGGER.d("CitySelectBottomSheetBehavior must be not null")
            return
        }
        // The collapsed sheet shows only the space below the full map, for example 2000 − 1000 =
        // 1000.
        mBehavior?.setPeekHeight(bottomHeight - mMapViewHeight)

        mBehavior?.setBottomSheetCallback(object : WubaBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View?, newState: Int) {
                updateBottomSheetBehaviorState(bottomSheet, newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val mapViewOffset =
                    (viewContainer.layoutParams.height - mBehavior!!.peekHeight) * slideOffset
                mIMapContainer?.setMapViewSlideOffset(mapViewOffset.toInt())
            }
        })
        mBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        // Called directly so the arrow rotation and map state are set even when setState reports
        // no change.
        updateBottomSheetBehaviorState(null, BottomSheetBehavior.STATE_COLLAPSED)
    }

    private fun addMapFragmentToContainer() {
        val f = supportFragmentManager.findFragmentByTag(F_MAP)
        // An existing fragment is only shown again. Its listeners are attached later in onResume.
        f?.let {
            supportFragmentManager.beginTransaction().show(f)
                .commitAllowingStateLoss()
            return
        }
        mIMapContainer = MapFragment().also {
            supportFragmentManager.beginTransaction().add(R.id.map_view_container, it, F_MAP)
                .commitAllowingStateLoss()
        }
        mIMapContainer?.setOnMapLocationChangedListener(this)
        mIMapContainer?.setOnMapTouchListener(this)
        // The fragment starts unfolded, using the offset and height computed in initView.
        mIMapContainer?.setMapViewFoldOffset(mMapViewFoldedOffset)
        mIMapContainer?.setMapViewState(IMapViewContainer.MAP_VIEW_STATE_UNFOLDED)
        mIMapContainer?.setMapViewHeight(mMapViewHeight)
    }

    /**
     * 上传地图截图，获取图片上传成功之后的链接，再发送位置
     */
    private fun uploadMapSnapshot() {
        // Without a network the send stops before logging or taking a snapshot.
        if (!NetWorkManagerState.getInstance(this).netWorkAvaiable) {
            ToastUtils.showToast(this, "发送失败，请检查网络设置后再试")
            return
        }
        ActionLogs.actionLog("imdetail", "sendLocation")
        mIMapContainer?.getBaiduMap()?.snapshot {
            // The crop is half the snapshot width with a 220:92 ratio, centred. For a 1080 px wide
            // snapshot: w = 540, h = 540 × 92 / 220 = 225 after integer division, x = 270, and y =
            // (height − 225) / 2.
            val w = it.width shr 1
            val h = w * 92 / 220
            val bitmap = Bitmap.createBitmap(it, w shr 1, (it.height - h) shr 1, w, h)

            mapViewModel.uploadMapSnapshot(bitmap)
        }
    }

    /**
     * Returns true only when a request was started. The map fragment is told whether the request
     * is running, granted or denied.
     */
    private fun requestLocPermission(): Boolean {
        mHasLocPermission = hasLocPermission()
        if (!mHasLocPermission && !isFinishing()) {
            mIMapContainer?.setLocPermissionState(IMapViewContainer.STATE_LOC_PERMISSION_REQUESTING)
            DynamicPermissionManager.from(this)
                .request(Permission.LOCATION_FINE)
                .showPermissionMessageRationaleView(
                    "权限申请",
                    PermissionUtils.convertPermissionString2Tip(Permission.LOCATION_FINE.permissions[0])
                )
                .showDefaultDeniedView()
                .granted {
                    LOGGER.d("PermissionsManager", "Permission granted")
                    mIMapContainer?.setLocPermissionState(IMapViewContainer.STATE_LOC_PERMISSION_GRANTED)
                    // The location observer is registered only after a grant inside this flow, not
                    // when the permission was already held.
                    registerLocationObserver()
                }
                .denied {
                    LOGGER.d("PermissionsManager", "Permissin Denid:$it")
                    mIMapContainer?.setLocPermissionState(IMapViewContainer.STATE_LOC_PERMISSION_DENIED)
                    LOGGER.d(TAG, "request loc permission failed")
                }
                .checkPermission()

            return true
        }
        return false
    }

    private fun hasLocPermission(): Boolean {
        return DynamicPermissionManager.hasAllPermission(this, permissions[0])
    }

    private fun registerLocationObserver() {
        locObserver = Observer { _: Observable?, data: Any? ->
            LOGGER.d(
                TAG,
                "registerLocationObserver()-update callback"
            )
            // A null or different data type ends the callback without unregistering.
            val locationData = data as ILocation.WubaLocationData? ?: return@Observer
            // Each known state is only logged. No location value is used here.
            when (locationData.state) {
                0 -> {
                    LOGGER.d(
                        TAG,
                        "accept location callback,still continue locating"
                    )
                }
                1 -> {
                    LOGGER.d(
                        TAG,
                        "accept location callback,location succeed,but still continue requesting business distinct location"
                    )
                }
                2 -> {
                    LOGGER.d(
                        TAG,
                        "accept location callback,location failed"
                    )
                }
                3 -> {
                    LOGGER.d(
                        TAG,
                        "accept location callback,location succeed,but request business distinct location failed"
                    )
                }
                4 -> {
                    LOGGER.d(
                        TAG,
                        "accept location callback,location success"
                    )
                }
                5 -> {
                    LOGGER.d(
                        TAG,
                        "accept location callback,location succeed,but no business location information"
                    )
                }
            }
            // Unregisters after the first callback that carries location data, so at most one
            // update is handled per registration.
            LocationObserable.getInstance(this)
                .removeLocationObserver(locObserver)
        }
        LocationObserable.getInstance(this).addLocationObserver(locObserver)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
    }

    private fun updateBottomSheetBehaviorState(bottomSheet: View?, newState: Int) {
        // The sheet and the map move in opposite ways: a collapsed sheet means an unfolded map
        // with the arrow turned 180°, and an expanded sheet means a folded map.
        if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
            mFoldView?.rotation = 180f
            mIMapContainer?.setMapViewState(IMapViewContainer.MAP_VIEW_STATE_UNFOLDED)
        } else if (BottomSheetBehavior.STATE_EXPANDED == newState) {
            mFoldView?.rotation = 0f
            mIMapContainer?.setMapViewState(IMapViewContainer.MAP_VIEW_STATE_FOLDED)
        }
    }


    companion object {
        private const val TAG = "im_new_wuba"

        private const val F_MAP = "IM_MapFragment"

        /* 用于多窗体模式下的大小*/
        private const val MAP_SPECIAL_SCREEN_HEIGHT_RATIO = 0.5f

        private const val MAP_LIMIT_HEIGHT_RATIO = 2 / 3f
        /**
         * Only the first entry is checked by hasLocPermission.
         */
        private val permissions = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION"
        )

        /**
         * Builds the launch intent. dealIntent reads these same three extras, and null values fall
         * back to the defaults there.
         */
        fun createIntent(
            context: Context,
            titleRight: String?, lat: String?, lon: String?
        ): Intent {
            return Intent(context, IMMapLocationActivity::class.java).apply {
                putExtra("titleRight", titleRight)
                putExtra("lat", lat)
                putExtra("lon", lon)
            }
        }
    }
}
