/*
 * Fragment that hosts an IMCustomMapView and implements IMapViewContainer on top of it. Every
 * setter stores its value in a field and forwards it to the map view when one exists. initViews
 * replays all stored values when the view is inflated, so the host may configure the fragment
 * before or after onCreateView. Lifecycle calls are forwarded to the map view, except that pausing
 * is held back while a location-permission request is in progress. Map status callbacks come back
 * to this fragment, which only logs position changes.
 */
package com.dortefen.imsg.map.v2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.model.LatLng
import com.dortefen.commons.log.LOGGER
import com.dortefen.im.R
import com.dortefen.imsg.map.v2.callback.OnMapLocationChangedListener
import com.dortefen.imsg.map.v2.callback.OnMapStatusChangedListener
import com.dortefen.imsg.map.v2.callback.OnMapTouchListener
import com.dortefen.imsg.map.v2.widegt.IMCustomMapView

class MapFragment : Fragment(),IMapViewContainer,OnMapStatusChangedListener {

    private var mMapFoldOffset = 0f

    private var mMapSlideOffset = 0

    @IMapViewContainer.MapViewState
    private var mMapViewState = IMapViewContainer.MAP_VIEW_STATE_UNFOLDED

    private var mMapViewHeight = 0

    private var mMapBottomCover = 0

    private var mOnMapLocationChangedListener: OnMapLocationChangedListener? = null

    private var mOnMapTouchListener: OnMapTouchListener? = null

    private var mMapView: IMCustomMapView? = null

    private var mRootView: View ?= null

    @IMapViewContainer.LocPermissionState
    private var mLocPermissionState: Int = IMapViewContainer.STATE_LOC_PERMISSION_NONE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is inflated only once and then reused, so a later onCreateView returns the
        // same view and initViews does not run again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.im_fragment_location_map, container, false)
            initViews(mRootView)
        }
        return mRootView
    }

    private fun initViews(rootView: View?) {
        mMapView = rootView?.findViewById(R.id.baidu_map_view)
        mMapView?.apply {
            setBottomPadding(mMapBottomCover)
            setMapFoldOffset(mMapFoldOffset)
            setOnMapLocationChangedListener(mOnMapLocationChangedListener)
            setOnMapStatusChangedListener(this@MapFragment)
            setMapFoldState(mMapViewState)
            setMapViewSlideOffset(mMapSlideOffset)
            setMapViewHeight(mMapViewHeight)
            // This listener reads mOnMapTouchListener at click time, so it follows later changes
            // to that field until setOnMapTouchListener replaces it.
            setOnClickListener {
                this@MapFragment.mOnMapTouchListener?.onMapTouchStart()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // A pause during the requesting state leaves the map view running; in every other
        // permission state the map view is paused with the fragment.
        if (mLocPermissionState != IMapViewContainer.STATE_LOC_PERMISSION_REQUESTING){
            mMapView?.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView?.onDestroy()
    }

    override fun setOnMapLocationChangedListener(listener: OnMapLocationChangedListener?) {
        this.mOnMapLocationChangedListener = listener
        mMapView?.setOnMapLocationChangedListener(listener)
    }

    override fun setOnMapTouchListener(listener: OnMapTouchListener?) {
        this.mOnMapTouchListener = listener
        // Replaces the click listener set in initViews with one bound to this particular listener
        // instance.
        mMapView?.setOnClickListener {
            listener?.onMapTouchStart()
        }
    }

    override fun setMapViewState(state: Int) {
        mMapViewState = state
        mMapView?.setMapFoldState(state)
    }

    override fun setLocPermissionState(state: Int) {
        mLocPermissionState = state
        // Only the granted state starts GPS locating; the other states are just stored for the
        // check in onPause.
        if (state == IMapViewContainer.STATE_LOC_PERMISSION_GRANTED){
            mMapView?.startGPSLocate(true)
        }
    }

    override fun moveMapToPosition(latLng: LatLng?, zoomLevel: Float?) {
        mMapView?.moveToPosition(latLng, zoomLevel, false)
    }

    override fun getBaiduMap(): BaiduMap? {
        return mMapView?.baiduMap
    }

    override fun setMapViewFoldOffset(offset: Float) {
        mMapFoldOffset = offset
        mMapView?.setMapFoldOffset(offset)
    }

    override fun setMapViewHeight(height: Int) {
        mMapViewHeight = height
        mMapView?.setMapViewHeight(height)
    }

    override fun setMapViewBottomCover(offset: Int) {
        mMapBottomCover = offset
        mMapView?.setBottomPadding(offset)
    }

    override fun setMapViewSlideOffset(offset: Int) {
        mMapSlideOffset = offset
        mMapView?.setMapViewSlideOffset(offset)
    }

    /**
     * Zoom changes are ignored; only position changes are logged below.
     */
    override fun onMapZoomChanged(isZoomLarge: Boolean, oldZoomLevel: Float, newZoomLevel: Float) {}

    override fun onMapLatLngChanged(latitude: Double, longitude: Double) {
        LOGGER.d("im_new_app", "latitude:$latitude , longitude:$longitude")
    }

    /**
     * Only the superclass runs here; mRootView and mMapView are kept, and the map view is
     * destroyed later in onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
