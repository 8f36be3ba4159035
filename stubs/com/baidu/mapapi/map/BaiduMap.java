// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served. The map of a
// MapView: it keeps the map status, the overlays and the location layer, and tells its listeners
// about status changes and loading as the SDK does. There are no map tiles to draw.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map state for a MapView in memory. animateMapStatus replaces the status at once,
 * keeping any target or screen point the update leaves null and any zoom it leaves NaN. It ignores
 * the duration and calls the status listener's four methods in a row, on the caller's thread,
 * before redrawing. addOverlay wraps MarkerOptions in a Marker and other options in a plain
 * Overlay. showInfoWindow adds the window's view centred on the MapView, replacing any earlier
 * one. A load callback set after onLoaded runs at once. snapshot draws the view synchronously into
 * a bitmap of at least 1×1.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<>();
    private MapStatus mMapStatus = new MapStatus(new LatLng(39.914824, 116.403918), 12f, null);
    private int mMapType = MAP_TYPE_NORMAL;
    private OnMapStatusChangeListener mStatusChangeListener;
    private OnMapLoadedCallback mLoadedCallback;
    private OnMarkerClickListener mMarkerClickListener;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private View mInfoWindowView;
    private boolean mLoaded;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
        if (mLoaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        animateMapStatus(update, 300);
    }

    /** Moves to the new status; values the update leaves unset keep their current value. */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        if (update == null || update.status == null) {
            return;
        }
        MapStatus next = update.status;
        mMapStatus = new MapStatus(next.target != null ? next.target : mMapStatus.target,
                Float.isNaN(next.zoom) ? mMapStatus.zoom : next.zoom,
                next.targetScreen != null ? next.targetScreen : mMapStatus.targetScreen);
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onMapStatusChangeStart(mMapStatus);
            mStatusChangeListener.onMapStatusChangeStart(mMapStatus, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
            mStatusChangeListener.onMapStatusChange(mMapStatus);
            mStatusChangeListener.onMapStatusChangeFinish(mMapStatus);
        }
        mMapView.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options instanceof MarkerOptions ? new Marker((MarkerOptions) options) : new Overlay(options);
        mOverlays.add(overlay);
        mMapView.invalidate();
        return overlay;
    }

    /** Shows the window's view over the map (one at a time). */
    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindowView = infoWindow.view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.bottomMargin = infoWindow.yOffset;
        mMapView.addView(mInfoWindowView, params);
    }

    private void hideInfoWindow() {
        if (mInfoWindowView != null) {
            mMapView.removeView(mInfoWindowView);
            mInfoWindowView = null;
        }
    }

    /** Removes all overlays and the info window. */
    public void clear() {
        mOverlays.clear();
        hideInfoWindow();
        mMapView.invalidate();
    }

    /** Draws the map as it is shown now into a bitmap. */
    public void snapshot(SnapshotReadyCallback callback) {
        int width = Math.max(mMapView.getWidth(), 1);
        int height = Math.max(mMapView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mMapView.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    List<Overlay> getOverlays() {
        return mOverlays;
    }

    void onLoaded() {
        mLoaded = true;
        if (mLoadedCallback != null) {
            mLoadedCallback.onMapLoaded();
        }
    }
}
