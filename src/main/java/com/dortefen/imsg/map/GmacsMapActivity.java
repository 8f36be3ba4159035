/*
 * Shows one location on a Baidu map. The coordinates and address arrive as intent extras. A marker
 * is placed at that point and the camera animates to it at a fixed zoom. Tapping the address bar
 * hands the same place to the route planning screen as a JobMapBean, and the back button closes
 * the screen. The activity's resume, pause and destroy callbacks are forwarded to the MapView.
 */
package com.dortefen.imsg.map;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dortefen.im.R;

/**
 * The map of a location message: the place with its marker and address; the address bar plans a
 * route to it.
 */
public class GmacsMapActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Zoom level of the initial camera; larger values show a smaller area.
     */
    private static final float ZOOM = 16f;

    private MapView mMapView;
    private double mLatitude;
    private double mLongitude;
    private String mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized before setContentView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplication());
        setContentView(R.layout.im_activity_gmacs_map);
        // Missing extras fall back to 0, which puts the marker at latitude 0, longitude 0 instead
        // of failing.
        mLatitude = getIntent().getDoubleExtra("latitude", 0);
        mLongitude = getIntent().getDoubleExtra("longitude", 0);
        mAddress = getIntent().getStringExtra("address");

        ((TextView) findViewById(R.id.title)).setText(R.string.im_location_title);
        findViewById(R.id.title_left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.gmacs_map_address)).setText(mAddress);
        findViewById(R.id.gmacs_map_address_layout).setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.gmacs_map_view);
        BaiduMap map = mMapView.getMap();
        LatLng point = new LatLng(mLatitude, mLongitude);
        map.addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.job_map_detail_mapicon))));
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(point).zoom(ZOOM).build()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            finish();
        } else if (v.getId() == R.id.gmacs_map_address_layout) {
            // Coordinates go out as text through String.valueOf, e.g. 39.9 becomes "39.9", along
            // with the address as the title.
            RoutePlanMapActivity.launchRoutePlanMap(this,
                    new JobMapBean(String.valueOf(mLatitude), String.valueOf(mLongitude), mAddress));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These forwards keep the map view's own lifecycle in step with the activity, so it pauses
        // rendering and releases its resources with the screen.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
