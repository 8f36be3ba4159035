/*
 * Wraps a map view with a fixed center anchor icon and a locate button, forwards the host's
 * lifecycle calls to the map, and turns map moves into listener callbacks. Location fixes from a
 * location client go to two listeners: one keeps the my-location marker and the stored last fix up
 * to date, the other moves the camera once and then detaches itself. Programmatic moves and
 * finished gesture moves both pass through notifyMapCenterLatLngChanged, which drops repeats by
 * coordinate and zoom before reporting them. Fold state, bottom padding and slide offset decide
 * which screen point the map centers on and where the anchor rests. The host must forward
 * onCreate, onResume, onPause and onDestroy.
 */
package com.dortefen.imsg.map.v2.widegt

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator

import androidx.constraintlayout.widget.ConstraintLayout

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.LogoPosition
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.dortefen.commons.log.LOGGER
import com.dortefen.im.R
import com.dortefen.imsg.map.v2.BaiduMapHelper
import com.dortefen.imsg.map.v2.callback.OnMapLocationChangedListener
import com.dortefen.imsg.map.v2.callback.OnMapStatusChangedListener

/**
 * Map container that listens to its own map for status changes and load completion, and to the
 * locate button for clicks, so all map events arrive at this one object.
 */
class IMCustomMapView : ConstraintLayout, BaiduMap.OnMapStatusChangeListener, View.OnClickListener,
    BaiduMap.OnMapLoadedCallback {

    private var mMapView: MapView? = null
    private var mBaiduMap: BaiduMap? = null
    private var mLocateIcon: View? = null

    /**
     * 地图中心布局View
     */
    private var mCenterLocationIcon: View? = null

    /**
     * 地图定位的Client
     */
    private var mLocationClient: LocationClient? = null
    /**
     * Last known GPS fix. It is read from storage when the map loads, replaced by each valid fix
     * in GPSLocationListener, and used as the fallback target when a user-requested locate fails.
     */
    private var mGpsLatLng: LatLng? = null

    /**
     * 定位按钮距离底部的距离
     */
    private var mLocateBtnMarginBottom = 0

    /**
     * 地图距离底部的距离
     */
    private var mMapViewPaddingBottom = 0
    /**
     * Last slide offset applied by setMapViewSlideOffset. Because it starts at 0, a first call
     * with 0 changes nothing.
     */
    private var mLastSlideOffset = 0

    /**
     * 是否只定位一次
     */
    private var ifLocationOnce = true

    /**
     * 地图定位切换坐标对应的缩放级别
     */
    private var mMapZoom = MAP_ZOOM_LEVEL_DEFAULT

    /**
     * 地图状态发生变化的原因
     */
    private var mMapStatusChangeReason = -1

    /**
     * 地图高度折叠后偏移的距离
     */
    private var mMapFoldOffset = 0f

    /**
     * MapView 的高度
     */
    private var mMapViewHeight = 0

    /**
     * 地图折叠状态，默认传递1为不折叠，折叠传递2
     */
    private var mMapFoldState: Int = 2

    /**
     * 地图折叠状态动画
     */
    private var mFoldAnimator: ViewPropertyAnimator? = null

    /**
     * 是否正在进行地图的折叠/展开动画
     */
    private var isFoldAnimating = false

    /**
     * 地图锚点是否在进行Bounce动画
     */
    private var isAnchorAnimating = false

    /**
     * 是否切换地图状态
     */
    private var isChangeMapFoldState = false
    /**
     * Last center reported to listeners. It is compared field by field with each new center so
     * that an unchanged coordinate does not fire onMapLatLngChanged again.
     */
    private var mSelectedLatLng: LatLng? = null
    /**
     * The zoom a programmatic move is heading to, read in place of the animating map status.
     */
    private var mPendingMapZoom: Float? = null
    /**
     * Receives separate center and zoom change events.
     */
    private var mOnMapStatusChangedListener: OnMapStatusChangedListener? = null
    /**
     * Receives one combined coordinate-plus-accuracy event whenever the center or the zoom
     * changed.
     */
    private var mMapLocationChangedListener: OnMapLocationChangedListener? = null

    /**
     * Every constructor runs init, so the layout is inflated and the map is set up no matter how
     * the view is created.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    override fun onMapStatusChangeStart(status: MapStatus?) {
        LOGGER.d(TAG, "onMapStatusChangeStart: status = $status")
    }

    override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
        LOGGER.d(TAG, "onMapStatusChangeStart: status = $status, reason = $reason")
        // The reason is kept until the matching finish callback, which uses it to tell user
        // gestures apart from programmatic moves.
        mMapStatusChangeReason = reason
    }

    override fun onMapStatusChange(status: MapStatus?) {
        LOGGER.d(TAG, "onMapStatusChange: status = $status")
    }

    override fun onMapStatusChangeFinish(status: MapStatus?) {
        LOGGER.d(TAG, "onMapStatusChangeFinish: status = $status")
        // Only moves the user made by gesture are reported here. Programmatic moves report
        // themselves in moveToPosition.
        if (mMapStatusChangeReason == BaiduMap.OnMapStatusChangeListener.REASON_GESTURE) {
            // The bounce is suppressed when a fold change was started, because showFoldAnim is
            // already moving the anchor.
            notifyMapCenterLatLngChanged(status?.target, !isChangeMapFoldState)
        }
        // Both values are reset after every finish, so a stale reason or fold flag cannot affect
        // the next status change.
        mMapStatusChangeReason = -1
        isChangeMapFoldState = false
    }

    override fun onMapLoaded() {
        // Order matters: first restore the saved selection, then seed the fallback fix, enable the
        // location layer, and only then start locating, so the marker updates go to a layer that
        // is ready.
        moveToDefaultPosition()
        mGpsLatLng = BaiduMapHelper.getLastMapGpsLatLng()
        mBaiduMap?.setMyLocationEnabled(true)
        // 地图加载完成后，由定位监听器更新用户位置标记，即，开启地图图层需要在地图加载完成之后
        startGPSLocate(false)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_map_locate) {
            onClickedLocate()
        }
    }

    /**
     * The host must forward these calls. The map view has no lifecycle of its own.
     */
    fun onCreate(savedInstanceState: Bundle?) {
        mMapView?.onCreate(context, savedInstanceState)
    }

    fun onResume() {
        mMapView?.onResume()
    }

    fun onPause() {
        mMapView?.onPause()
        // Stores the current map selection so that moveToDefaultPosition can restore it the next
        // time the map loads.
        BaiduMapHelper.saveMapSelectedLatLng(mBaiduMap)
    }

    fun onDestroy() {
        if (mLocationClient != null) {
            // Stopping the client first prevents a late fix from reaching listeners after the map
            // has been destroyed.
            mLocationClient!!.stop()
        }
        mBaiduMap?.setMyLocationEnabled(false)
        BaiduMapHelper.destroyMapView(mMapView)
    }

    private fun init() {
        // Margin is converted once to pixels. For example, 15 dp at density 2.0 gives 30.5, which
        // toInt truncates to 30.
        mLocateBtnMarginBottom = dp2px(MAP_LOCATE_BTN_MARGIN_BOTTOM).toInt()
        LayoutInflater.from(context).inflate(R.layout.im_map_view, this, true)
        initViews()
        settingMapView()
    }

    private fun dp2px(dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        // The 0.5 makes a later toInt round to the nearest pixel instead of truncating down.
        return dpValue * scale + 0.5f
    }

    private fun initViews() {
        mMapView = findViewById(R.id.map_view)
        mBaiduMap = mMapView?.map
        mCenterLocationIcon = findViewById(R.id.iv_map_center_location)
        mLocateIcon = findViewById(R.id.iv_map_locate)
        mLocateIcon?.setOnClickListener(this)
    }

    private fun settingMapView() {
        val uiSettings = mBaiduMap?.uiSettings
        if (uiSettings != null) {
            uiSettings.isCompassEnabled = false
            uiSettings.isOverlookingGesturesEnabled = false
            uiSettings.isRotateGesturesEnabled = false
            // Compass, tilt and rotation are turned off, so only pan and zoom can change the
            // status that gets reported.
            uiSettings.setEnlargeCenterWithDoubleClickEnable(true)
        }
        // 隐藏缩放控件
        mMapView?.showZoomControls(false)
        // 隐藏比例尺控件
        mMapView?.showScaleControl(false)
        // 监听地图状态变化(双手互动即可产生地图状态变化)
        mBaiduMap?.setOnMapStatusChangeListener(this)
        // 当地图底图（不包含任何覆盖物等图层）绘制完成后回调
        mBaiduMap?.setOnMapLoadedCallback(this)
        // 设置地图Logo位置为左下角
        mMapView?.setLogoPosition(LogoPosition.logoPostionleftBottom)
        // 重置为默认的缩放级别
        resetToDefaultMapZoom()
    }

    /**
     * 通知地图Map中心坐标的改变
     *
     * @param latLng 经纬坐标
     * @param moveAnchor 是否显示锚点的Bounce动画
     */
    private fun notifyMapCenterLatLngChanged(latLng: LatLng?, moveAnchor: Boolean) {
        if (latLng == null) {
            return
        }
        // Set when either the center or the zoom changed. Only then is the combined location event
        // sent.
        var ifNotify = false
        val currentMapStatus: MapStatus? = mBaiduMap?.mapStatus
        var currentMapZoom = MAP_ZOOM_LEVEL_DEFAULT
        // During an animated move the map status still shows the old zoom, so the target zoom set
        // by moveToPosition takes priority.
        if (mPendingMapZoom != null) {
            currentMapZoom = mPendingMapZoom!!
        } else if (currentMapStatus != null) {
            currentMapZoom = currentMapStatus.zoom
        }
        // Exact double comparison. Any change in latitude or longitude counts as a new center.
        if (mSelectedLatLng == null || mSelectedLatLng?.latitude != latLng.latitude || mSelectedLatLng?.longitude != latLng.longitude) {
            mSelectedLatLng = latLng
            ifNotify = true
            if (mOnMapStatusChangedListener != null) {
                mOnMapStatusChangedListener!!.onMapLatLngChanged(latLng.latitude, latLng.longitude)
            }
            if (moveAnchor) {
                showCenterAnchorBounceAnim()
            }
        }
        // The first argument is true when zooming in, for example going from 16 to 17.
        if (mMapZoom != currentMapZoom) {
            if (mOnMapStatusChangedListener != null) {
                mOnMapStatusChangedListener!!.onMapZoomChanged(currentMapZoom > mMapZoom, mMapZoom, currentMapZoom)
            }
            mMapZoom = currentMapZoom
            ifNotify = true
        }
        if (ifNotify) {
            // Accuracy is the helper's value for the current zoom divided by 1000.
            val accuracy = BaiduMapHelper.getZoomMeter(currentMapZoom) / 1000f
            if (mSelectedLatLng != null && mMapLocationChangedListener != null) {
                mMapLocationChangedListener!!.onMapLocationChanged(
                    mSelectedLatLng!!.latitude,
                    mSelectedLatLng!!.longitude,
                    accuracy
                )
            }
        }
    }

    /**
     * 开始GPS定位,定位成功调整地图到当前的定位位置
     *
     * @param failToLastLocation 定位失败时是否移动到上次的GPS位置
     */
    fun startGPSLocate(failToLastLocation: Boolean) {
        // 配置定位SDK参数
        val option = LocationClientOption()
        // 打开GPS
        option.setOpenGps(true)
        // 设置坐标系为百度坐标系统
        option.setCoorType("bd09ll")
        // 设置是否需要地址信息
        option.setIsNeedAddress(true)
        // With a one-shot request the client delivers one fix. Otherwise it repeats every
        // MAP_LOCATE_SCAN_SPAN_MILLIS, which is 10 s.
        if (ifLocationOnce) {
            // 设置是否需要一次定位
            option.setOnceLocation(true)
        } else {
            // 设置扫描间隔，单位是毫秒
            option.setScanSpan(MAP_LOCATE_SCAN_SPAN_MILLIS)
        }
        try {
            // Any earlier client is stopped before a new one replaces it, so a repeated locate tap
            // leaves only one client delivering fixes.
            mLocationClient?.stop()
            val client = LocationClient(context)
            client.setLocOption(option)
            client.registerLocationListener(GPSLocationListener())
            // A new MoveToLocationListener is created on each call, with this call's fallback
            // choice.
            client.registerLocationListener(MoveToLocationListener(failToLastLocation))
            client.start()
            mLocationClient = client
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移动到某个位置点
     *
     * @param latLng 移动的位置点的坐标
     * @param zoomLevel 地图的缩放级别
     * @param notifyLatLngChanged 是否通知中心点坐标的改变
     */
    fun moveToPosition(latLng: LatLng?, zoomLevel: Float?, notifyLatLngChanged: Boolean) {
        val visibleRect = Rect()
        mMapView?.getLocalVisibleRect(visibleRect)
        // Vertical target point: half of height plus padding when the fold state is 1, otherwise a
        // quarter. For example, with height 1000 and padding 200 that gives 600 or 300 pixels from
        // the visible top.
        val height = if (mMapFoldState == 1) (mMapViewHeight + mMapViewPaddingBottom) shr 1 else (mMapViewHeight + mMapViewPaddingBottom) shr 2
        val point = Point(visibleRect.left + visibleRect.width() / 2, visibleRect.top + height)
        val statusBuilder = MapStatus.Builder().target(latLng)
        if (zoomLevel != null) {
            // With a null zoom only the center and the screen point change, and the current zoom
            // is kept.
            statusBuilder.zoom(zoomLevel.toFloat())
        }
        statusBuilder.targetScreen(point)
        mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()), 300)
        if (notifyLatLngChanged) {
            // Set only around the synchronous notify call, so the reported zoom is the target
            // zoom. A null zoomLevel falls back to the map's current status.
            mPendingMapZoom = zoomLevel
            notifyMapCenterLatLngChanged(latLng, true)
            mPendingMapZoom = null
        }
        if (mCenterLocationIcon != null) {
            // The delay matches the 300 ms camera animation. If a bounce started by the notify
            // call is still running (it lasts 400 ms), the guard in showCenterAnchorBounceAnim
            // skips this one.
            mCenterLocationIcon!!.postDelayed({ showCenterAnchorBounceAnim() }, 300)
        }
    }

    fun setBottomPadding(padding: Int) {
        mMapViewPaddingBottom = padding
        // Padding shifts the map's logical center and controls, and the locate button is raised by
        // the same amount plus its base margin.
        mMapView?.setPadding(0, 0, 0, padding)
        if (mLocateIcon != null) {
            val params = mLocateIcon!!.layoutParams as ViewGroup.MarginLayoutParams?
            if (params != null) {
                params.bottomMargin = padding + mLocateBtnMarginBottom
            }
            mLocateIcon!!.layoutParams = params
        }
    }

    fun setMapViewSlideOffset(offset: Int) {
        if (mLastSlideOffset == offset) {
            return
        }
        mLastSlideOffset = offset
        if (mLocateIcon != null) {
            val params = mLocateIcon!!.layoutParams as ViewGroup.MarginLayoutParams?
            if (params != null) {
                // The slide offset is added on top of the stored padding and never replaces it, so
                // setBottomPadding stays the base value.
                params.bottomMargin = mMapViewPaddingBottom + offset + mLocateBtnMarginBottom
            }
            mLocateIcon!!.layoutParams = params
        }
        mMapView?.setPadding(0, 0, 0, mMapViewPaddingBottom + offset)
    }

    /**
     * Read from the map view on each access, not from the cached mBaiduMap.
     */
    val baiduMap: BaiduMap?
        get() = mMapView?.map

    fun setOnMapStatusChangedListener(listener: OnMapStatusChangedListener?) {
        mOnMapStatusChangedListener = listener
    }

    fun setOnMapLocationChangedListener(listener: OnMapLocationChangedListener?) {
        mMapLocationChangedListener = listener
    }

    fun setMapFoldOffset(offset: Float) {
        // Only stored here. showFoldAnim and the bounce read it the next time they run.
        mMapFoldOffset = offset
    }

    fun setMapFoldState(state: Int) {
        // Repeats are ignored. Since the state starts at 2, a first call with 2 plays no
        // animation.
        if (mMapFoldState == state) {
            return
        }
        mMapFoldState = state
        showFoldAnim(state)
    }

    /**
     * 根据传递来的Fold状态，播放相应的折叠和展开地图的动画
     *
     * @param foldState 折叠状态
     */
    private fun showFoldAnim(foldState: Int) {
        // A running fold animation is cancelled so that two translations do not fight over the
        // anchor.
        if (mFoldAnimator != null && isFoldAnimating) {
            mFoldAnimator?.cancel()
        }
        // Marks the next status-change finish as caused by folding, so a gesture report during it
        // shows no bounce.
        isChangeMapFoldState = true
        val visibleRect = Rect()
        mMapView?.getLocalVisibleRect(visibleRect)
        // Center point is half of the visible height when the state is 1, otherwise a quarter. For
        // example, height 1000 with padding 200 gives 600 or 300 pixels from the visible top.
        val height = if (mMapFoldState == 1) mMapViewHeight + mMapViewPaddingBottom else (mMapViewHeight + mMapViewPaddingBottom) shr 1
        val point = Point(
            visibleRect.left + visibleRect.width() / 2, visibleRect.top + height / 2)
        val statusBuilder = MapStatus.Builder()
        statusBuilder.targetScreen(point)
        mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()), 300)
        // When folded the anchor is lifted by the fold offset. When the state is 1 it returns to
        // its untranslated position.
        var foldOffset = -mMapFoldOffset
        if (foldState == 1) {
            foldOffset = 0f
        }
        // A ViewPropertyAnimator starts by itself on the next frame, so start() is not called.
        mFoldAnimator = mCenterLocationIcon?.animate()
            ?.setDuration(300)
            ?.translationY(foldOffset)
            ?.withStartAction {
                isFoldAnimating = true
            }
            ?.withEndAction {
                isFoldAnimating = false
            }
    }

    /**
     * 移动到默认位置
     */
    private fun moveToDefaultPosition() {
        // Restores the selection saved by onPause without notifying listeners. With nothing saved,
        // the map stays where it is.
        mSelectedLatLng = BaiduMapHelper.getLastMapSelectedLatLng()
        if (mSelectedLatLng != null) {
            moveToPosition(mSelectedLatLng, null, false)
        }
    }

    /**
     * 显示锚点的Bounce动画
     */
    private fun showCenterAnchorBounceAnim() {
        // Ignores requests while a bounce is running, so overlapping triggers cannot stack
        // translations.
        if (isAnchorAnimating) {
            return
        }
        if (mCenterLocationIcon != null) {
            var fromYDelta = 0f
            var toYDelta = 0f
            // The bounce starts from the anchor's resting position for the current fold state: 0
            // when the state is 1, otherwise minus the fold offset.
            if (mMapFoldState != 1) {
                fromYDelta = -mMapFoldOffset
            }
            // For example, at density 3.0 the 12 dp offset gives 36.5 px, so the anchor rises that
            // far above its resting position and comes back.
            toYDelta = fromYDelta - dp2px(MAP_ANCHOR_BOUNCE_OFFSET)
            val animator = ObjectAnimator.ofFloat(
                mCenterLocationIcon,
                "translationY",
                fromYDelta,
                toYDelta
            ).setDuration(MAP_ANCHOR_BOUNCE_DURATION.toLong())
            val animator2 = ObjectAnimator.ofFloat(
                mCenterLocationIcon,
                "translationY",
                toYDelta,
                fromYDelta
            ).setDuration(MAP_ANCHOR_BOUNCE_DURATION.toLong())
            val animatorSet = AnimatorSet()
            // Up, then down, with 200 ms for each step, so 400 ms in total.
            animatorSet.play(animator).before(animator2)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The flag is set at start and cleared on end or cancel, and the guard above
                    // checks it.
                    isAnchorAnimating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnchorAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    isAnchorAnimating = false
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            animatorSet.start()
        }
    }

    /**
     * 重置到默认的地图的缩放级别
     */
    private fun resetToDefaultMapZoom() {
        val statusBuilder = MapStatus.Builder().zoom(MAP_ZOOM_LEVEL_DEFAULT)
        mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()))
        mMapZoom = MAP_ZOOM_LEVEL_DEFAULT
    }

    /**
     * 获取即时定位的GPS坐标等数据
     */
    private fun getGPSLocation(location: BDLocation?): MyLocationData? {
        // Only latitude and longitude are copied. Accuracy and direction from the fix are not
        // passed to the marker layer.
        if (location != null && mMapView != null) {
            return MyLocationData.Builder()
                .latitude(location.latitude)
                .longitude(location.longitude)
                .build()
        }
        return null
    }

    private fun onClickedLocate() {
        // Passing true means a failed fix falls back to the last known GPS position.
        startGPSLocate(true)
    }

    fun setMapViewHeight(height: Int) {
        this.mMapViewHeight = height
    }

    /**
     * Moves the camera to the first valid fix and then unregisters itself, so later fixes only
     * update the marker through GPSLocationListener.
     */
    inner class MoveToLocationListener(private val failToLastLocation: Boolean) : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // A missing fix or invalid coordinates also detach this listener, so a failed attempt
            // does not move the map later.
            if (location == null || !BaiduMapHelper.isLatLngLegal(location.latitude, location.longitude)) {
                if (mLocationClient != null) {
                    mLocationClient!!.unRegisterLocationListener(this)
                }
                if (failToLastLocation) {
                    // The fallback is used only when a fix has been seen earlier or was loaded
                    // from storage.
                    if (mGpsLatLng != null) {
                        moveToPosition(
                            LatLng(
                                mGpsLatLng!!.latitude,
                                mGpsLatLng!!.longitude
                            ), MAP_ZOOM_LEVEL_DEFAULT, true
                        )
                    }
                }
                return
            }
            val myLocationData = getGPSLocation(location)
            if (myLocationData != null) {
                // Moves to the fix at the default zoom and notifies listeners, which also sets
                // mSelectedLatLng.
                moveToPosition(
                    LatLng(myLocationData.latitude, myLocationData.longitude),
                    MAP_ZOOM_LEVEL_DEFAULT, true
                )
                if (mLocationClient != null) {
                    mLocationClient!!.unRegisterLocationListener(this)
                }
            }
        }
    }

    /**
     * Stays registered for the client's lifetime. Each valid fix updates the my-location marker
     * and stores it for the next session.
     */
    inner class GPSLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            if (location == null || !BaiduMapHelper.isLatLngLegal(location.latitude, location.longitude)) {
                return
            }
            val baiduMyLocation = getGPSLocation(location)
            if (baiduMyLocation != null) {
                mBaiduMap?.setMyLocationData(baiduMyLocation)
                mGpsLatLng = LatLng(baiduMyLocation.latitude, baiduMyLocation.longitude)
                BaiduMapHelper.saveMapGpsLatLng(mGpsLatLng)
            }
        }
    }

    companion object {
        private const val TAG = "CitySelectMapView"
        private const val MAP_ZOOM_LEVEL_DEFAULT = 16f
        /**
         * 10 * 1000 ms, which is 10 seconds between fixes when continuous locating is chosen.
         */
        private const val MAP_LOCATE_SCAN_SPAN_MILLIS = 10 * 1000

        /**
         * 定位按钮距离底部的默认距离，单位dp
         */
        private const val MAP_LOCATE_BTN_MARGIN_BOTTOM = 15f

        /**
         * 地图锚点在发生切换的时候的Bounce的偏移值
         */
        private const val MAP_ANCHOR_BOUNCE_OFFSET = 12f

        /**
         * 地图锚点在发生切换的时候的Bounce的时长
         */
        private const val MAP_ANCHOR_BOUNCE_DURATION = 200
    }
}
