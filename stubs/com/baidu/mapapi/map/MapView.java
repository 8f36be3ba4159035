// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served. A map view that
// shows a plain map area with its markers (as dots around the centre of the map status) and the
// info window; the map reports it has loaded once the view is attached.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private static final int MAP_COLOR = Color.rgb(0xE8, 0xEE, 0xE0);
    private static final int MARKER_COLOR = Color.rgb(0xE5, 0x39, 0x35);

    private final BaiduMap mBaiduMap;
    private final Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowZoomControls = true;
    private boolean mShowScaleControl = true;
    private LogoPosition mLogoPosition = LogoPosition.logoPostionleftBottom;
    private boolean mLoadPosted;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBaiduMap = new BaiduMap(this);
        setBackgroundColor(MAP_COLOR);
        setWillNotDraw(false);
        mMarkerPaint.setColor(MARKER_COLOR);
    }

    public BaiduMap getMap() {
        return mBaiduMap;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mBaiduMap.clear();
    }

    public void showZoomControls(boolean show) {
        mShowZoomControls = show;
    }

    public void showScaleControl(boolean show) {
        mShowScaleControl = show;
    }

    public void setLogoPosition(LogoPosition position) {
        mLogoPosition = position;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mLoadPosted) {
            mLoadPosted = true;
            post(new Runnable() {
                @Override
                public void run() {
                    mBaiduMap.onLoaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = mBaiduMap.getMapStatus();
        // Pixels per degree at this zoom: 256 px for the whole world at zoom 0.
        double scale = 256 * Math.pow(2, status.zoom) / 360;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (Overlay overlay : mBaiduMap.getOverlays()) {
            if (overlay instanceof Marker) {
                LatLng position = ((Marker) overlay).getPosition();
                if (position == null || status.target == null) {
                    continue;
                }
                float x = (float) (centerX + (position.longitude - status.target.longitude) * scale);
                float y = (float) (centerY - (position.latitude - status.target.latitude) * scale);
                canvas.drawCircle(x, y, radius, mMarkerPaint);
            }
        }
    }
}
