/*
 * Shows a job's destination on a Baidu map and plans transit and walking routes to it from the
 * saved location. onCreate wires the views, then the map and a RoutePlanSearch, then reads the
 * JobMapBean extra, adds a marker and starts a transit search. The transit callback stores the
 * routes, fills the bus time label and gives the bus fragment a callback that draws a chosen
 * route. It then always starts the walking search, so walking results arrive only after transit
 * results. onClick and onPageSelected keep the two ViewPager pages (bus 0, walk 1), the two header
 * buttons and the sliding drawer in step.
 */
package com.dortefen.imsg.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.map.OnWubaRoutePlanResultListener;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.utils.IMLogs;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页地图展示
 */
public class RoutePlanMapActivity extends BaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private static final String TAG = RoutePlanMapActivity.class.getSimpleName();
    private  LinearLayout mBusLl;
    private LinearLayout mWalkLl;
    private ImageButton mBackIb;
    private  ImageView mapdetailbusimg;
    private  ImageView mapdetailwalkimg;
    private  TextView mapdetailbustime;
    private TextView mapdetailwalktime;
    private TextView mTitleTv;

    /**
     * Intent extra key under which launchRoutePlanMap stores the JobMapBean that initDatas reads
     * back as a Parcelable.
     */
    public static final String KEY_MAP_PARAMS= "key_smap_params";
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    
    private MapSlidingDrawer mMapSlidingDrawer;
    private ViewPager mViewPager;
    private ViewPagerIndicator mViewPagerIndicator;
    /**
     * Transit routes from the last successful transit search, null until then, indexed by the
     * position the bus fragment passes to showBuslineMap.
     */
    private List<TransitRouteLine> mRouteLines;
    /**
     * First walking route from the walking search; changeWalkMap draws nothing while this is still
     * null.
     */
    private WalkingRouteLine mWalkingRouteLine;

    /**
     * Both nodes are set only when a saved location exists, and the walking search chained from
     * the transit callback reuses them.
     */
    private PlanNode mStNode;
    private PlanNode mEnNode;
    

    private RoutePlanSearch mSearch;

    /**
     * Destination parsed from the extra; any coordinate that fails to parse stays 0.
     */
    private LatLng mEndPoint;
    private String mOverlayTitle;
    
    private BusLineFragment mBusLineFragment;
    
    /**
     * Starts this screen; the bean must be Parcelable because initDatas reads it with
     * getParcelableExtra.
     */
    public static void launchRoutePlanMap(Activity context, JobMapBean jobMapInfo){
        Intent intent=new Intent(context,RoutePlanMapActivity.class);
        intent.putExtra(KEY_MAP_PARAMS,jobMapInfo);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_route_plan_map);
        
        // Order matters: initBaidu needs mMapView from initViews, and initDatas needs mBaiduMap,
        // mSearch and the time labels.
        initViews();

        initBaidu();
        
        initDatas();
    }

    private void initViews() {
        mBackIb = (ImageButton) findViewById(R.id.title_left_btn);
        mBackIb.setVisibility(View.VISIBLE);
        mBackIb.setOnClickListener(this);

        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleTv.setText("工作地址");
        
        mMapView = (MapView) findViewById(R.id.map_route_plan_mapview);

        mMapSlidingDrawer = (MapSlidingDrawer) findViewById(R.id.map_route_plan_drawer);
        mViewPager = (ViewPager) findViewById(R.id.map_detail_viewpager);
        mViewPager.addOnPageChangeListener(this);
        mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.map_detail_loc_vp);

        mBusLl = (LinearLayout) findViewById(R.id.map_detail_bus_re);
        mWalkLl = (LinearLayout) findViewById(R.id.map_detail_walk_re);
        mBusLl.setOnClickListener(this);
        mWalkLl.setOnClickListener(this);

        mapdetailbustime = (TextView) findViewById(R.id.map_detail_bus_time);
        mapdetailbusimg = (ImageView) findViewById(R.id.map_detail_bus_img);
        mapdetailwalktime = (TextView) findViewById(R.id.map_detail_walk_time);
        mapdetailwalkimg = (ImageView) findViewById(R.id.map_detail_walk_img);

        initFragments();
    }

    private void initFragments() {

        List<Fragment> fragments = new ArrayList<Fragment>();
       mBusLineFragment = new BusLineFragment();
       WalkLineFragment walkLineFragment = new WalkLineFragment();
        fragments.add(mBusLineFragment);
        fragments.add(walkLineFragment);

        // Fragment order fixes the page indices: 0 is bus and 1 is walk, which onClick and
        // onPageSelected rely on.
        RoutePlanMapFragmentAdapter adapter = new RoutePlanMapFragmentAdapter(getSupportFragmentManager(),fragments);

        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);

        mMapSlidingDrawer.setTouchableIds(new int[]{R.id.map_detail_bus_re, R.id.map_detail_walk_re});

    }


    private void initBaidu() {

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        //定义搜索方式
        mSearch = RoutePlanSearch.newInstance();
        // Results of every search made with mSearch come back to IMRoutePlanResultListener.
        mSearch.setOnGetRoutePlanResultListener(new IMRoutePlanResultListener());
    }
    
    private void initDatas() {
        JobMapBean mapBean = getIntent().getParcelableExtra(KEY_MAP_PARAMS);
        // Without the extra nothing happens: no marker, no search, and the time labels keep their
        // layout text.
        if (mapBean == null) {
            return;
        }

        double lat = 0,lon = 0;
        // If lat parses but lon throws, lat keeps its value and lon stays 0; the exception is only
        // logged.
        try {
            lat = Double.valueOf(mapBean.lat);
            lon = Double.valueOf(mapBean.lon);
        } catch (Exception e) {
            IMLogs.log(TAG + "#initDatas", e);
        }
        mEndPoint = new LatLng(lat, lon);
        mOverlayTitle = mapBean.title;
        setDetailMapMarker();
        initRoutePlan();
    }
    
    private void initRoutePlan() {
        String lat=PublicPreferencesUtils.getLat();
        String lon=PublicPreferencesUtils.getLon();

        // The start point comes from saved preference strings; if either is empty, both labels
        // show the failure text and no search runs, so the walking search never starts either.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            mStNode = PlanNode.withLocation(new LatLng(Double.valueOf(lat), Double.valueOf(lon)));
            mEnNode=  PlanNode.withLocation(mEndPoint);
            // Only the transit search starts here; the walking search is chained from
            // onGetTransitRouteResult, and the city comes from MapUtils.getCity.
            mSearch.transitSearch((new TransitRoutePlanOption()).from(mStNode).to(mEnNode).city(MapUtils.getCity()));
            IMLogs.log("initRoutePlan#公交线路初始化");
        }else{
            IMLogs.log("initRoutePlan#lan or lon is null");
            mapdetailbustime.setText("路径规划失败");
            mapdetailwalktime.setText("路径规划失败");
        }
    }
    
    private void setDetailMapMarker(){

        BitmapDescriptor icon
        		= BitmapDescriptorFactory.fromBitmap(
        				BitmapFactory.decodeResource(getResources(), R.drawable.job_map_detail_mapicon));

        // The anchor (0.5, 0.5) centres the icon on the destination instead of hanging it from its
        // bottom edge.
        MarkerOptions overlayOption = new MarkerOptions()
                .icon(icon)
                .position(mEndPoint)
                .zIndex(3).anchor(0.5f,0.5f);

        mBaiduMap.addOverlay(overlayOption);

        // Moves the camera to the destination at zoom 13 with animation.
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(
                (new MapStatus.Builder()).target(mEndPoint).zoom(13.0f).build()
        );

        mBaiduMap.animateMapStatus(update);

        View infoWindow = getLayoutInflater().inflate(R.layout.im_job_map_detail_popview,null);
        TextView infoTv = (TextView) infoWindow.findViewById(R.id.job_map_marker_title);
        infoTv.setText(mOverlayTitle);
        // The info window shows the title at the destination with a y offset of 0.
        InfoWindow mInfoWindow = new InfoWindow(
                infoWindow, mEndPoint, 0
        );
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    public void onClick(View v) {
        // The bus and walk headers open the drawer if it is closed, then switch pages. A ViewPager
        // calls onPageSelected only when the page actually changes, so tapping the header of the
        // current page does not redraw its route.
        if (v.getId() == R.id.title_left_btn) {
            finish();
        } else if (v.getId() == R.id.map_detail_bus_re) {
            ActionLogUtils.writeActionLogNC(this, "interview", "mapbus");
            if(!mMapSlidingDrawer.isOpened()){
            	mMapSlidingDrawer.animateOpen();
            }
            mViewPager.setCurrentItem(0) ;
        } else if (v.getId() == R.id.map_detail_walk_re) {
            ActionLogUtils.writeActionLogNC(this, "interview", "mapwalk");
            if(!mMapSlidingDrawer.isOpened()){
            	mMapSlidingDrawer.animateOpen();
            }
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position plus offset is the fractional page the line should sit under while swiping.
        mViewPagerIndicator.onScroll(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting page 0 only swaps the icons; the bus route is drawn later, when the bus
        // fragment calls showRoute. Page 1 also redraws the walking route.
        if(position==0){
            mapdetailbusimg.setBackgroundResource(R.drawable.job_mapdetail_bus_pressed);
            mapdetailwalkimg.setBackgroundResource(R.drawable.job_mapdetail_walk_mormal);
        }else if(position==1){
            mapdetailbusimg.setBackgroundResource(R.drawable.job_mapdetail_bus_normal);
            mapdetailwalkimg.setBackgroundResource(R.drawable.job_mapdetail_walk_pressed);

            changeWalkMap();
        }
    }
    
    /**
     * Clears the map, including the destination marker from setDetailMapMarker, draws the walking
     * route and zooms to fit it. Overlay errors are logged, not thrown.
     */
    private void changeWalkMap() {

        if (mWalkingRouteLine == null) {
            return;
        }
        mBaiduMap.clear();
        try {
            MyWalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
            mBaiduMap.setOnMarkerClickListener(overlay);
            overlay.setData(mWalkingRouteLine);
            overlay.addToMap();
            overlay.zoomToSpan();
        } catch (Exception e) {
            IMLogs.log(TAG + "#changeWalkMap", e);
        }
    }

    /**
     * Draws the transit route at position only when it has more than two steps; with two or fewer
     * the map is left as it is. Any exception, such as mRouteLines still being null or position
     * being out of range, is logged.
     */
    private void showBuslineMap(int position) {

        try {
            List<TransitRouteLine.TransitStep> steps = mRouteLines.get(position).getAllStep();

            if (steps != null && steps.size() > 2) {
                mBaiduMap.clear();
                MyTransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(mRouteLines.get(position));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        } catch (Exception e) {
            IMLogs.log(TAG + "#showBuslineMap", e);
        }
    }

    /**
     * Route overlay whose node taps return false, leaving the tap unconsumed; it is set as the
     * marker click listener so that marker taps reach it.
     */
    class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onRouteNodeClick(int index) {
            return false;
        }
    }

    /**
     * Walking counterpart of MyTransitRouteOverlay, with node taps left unconsumed in the same
     * way.
     */
    class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onRouteNodeClick(int index) {
            return false;
        }
    }


    /**
     * Forwards the activity lifecycle to the MapView, as the map library requires.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the route search created in initBaidu before the MapView is destroyed.
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
    
    /**
     * Each error code is tested on its own, so at most one branch sets the label, and codes not
     * listed leave it unchanged.
     */
    private class IMRoutePlanResultListener extends OnWubaRoutePlanResultListener {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            IMLogs.log("onGetWalkingRouteResult#errorCode="+result.error);
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
                    || result.error == SearchResult.ERRORNO.KEY_ERROR || result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
                mapdetailwalktime.setText("路径规划失败");
            }

            if (result.error == SearchResult.ERRORNO.NETWORK_ERROR || result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
                mapdetailwalktime.setText("网络连接失败");

            }

            if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
                mapdetailwalktime.setText("该城市不支持公交搜索");
            }

            if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
                mapdetailwalktime.setText("不支持跨城市公交");

            }

            if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {

                mapdetailwalktime.setText("距离很近");

            }

            // On success with no routes the walk label is left unchanged; otherwise the first
            // route is kept for changeWalkMap.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (result.getRouteLines() == null || result.getRouteLines().size() <= 0) {
                    IMLogs.log("onGetWalkingRouteResult#路线为0");
                    return;
                }

                mWalkingRouteLine = result.getRouteLines().get(0); //默认取第一条
                // The duration is divided by 60 before formatting, so with integer arithmetic 150
                // becomes 2. An empty formatted string shows the failure text instead.
                String time = MapUtils.timeFormatter(mWalkingRouteLine.getDuration() / 60);
                IMLogs.log("onGetWalkingRouteResult#time=" + time);
                if (!TextUtils.isEmpty(time)) {
                    mapdetailwalktime.setText(time);
                } else {
                    mapdetailwalktime.setText("路径规划失败");
                }
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
            IMLogs.log("onGetTransitRouteResult#errorCode="+result.error);
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
                    || result.error == SearchResult.ERRORNO.KEY_ERROR || result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
                mapdetailbustime.setText("路径规划失败");
            }
            if (result.error == SearchResult.ERRORNO.NETWORK_ERROR || result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
                mapdetailbustime.setText("网络连接失败");
            }
            if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
                mapdetailbustime.setText("该城市不支持公交搜索");
            }
            if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
                mapdetailbustime.setText("不支持跨城市公交");
            }

            if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {

                mapdetailbustime.setText("距离很近");

            }
            // Success with an empty list shows the failure text. Otherwise all routes are kept,
            // the label uses the first route's time, and only then does the bus fragment get a
            // callback that draws a route by position.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (result.getRouteLines() == null || result.getRouteLines().size() <= 0) {
                    IMLogs.log("onGetTransitRouteResult#无推荐路线");
                    mapdetailbustime.setText("路径规划失败");
                } else {
                    String time;

                    mRouteLines = result.getRouteLines();

                    time = MapUtils.timeFormatter(mRouteLines.get(0).getDuration() / 60);
                    IMLogs.log("onGetTransitRouteResult#time=" + time);
                    if (!TextUtils.isEmpty(time)) {
                        mapdetailbustime.setText(time);
                    } else {
                        mapdetailbustime.setText("路径规划失败");
                    }

                    mBusLineFragment.setTransitRouteListener(new TransitRouteListener() {
                        @Override
                        public void showRoute(int position) {
                            showBuslineMap(position);
                        }
                    });
                }
            }
            // Runs after every transit result, success or failure, so the walking label is filled
            // only once the transit search has answered.
            IMLogs.log("onGetTransitRouteResult#步行线路初始化");
            mSearch.walkingSearch((new WalkingRoutePlanOption()).from(mStNode).to(mEnNode));
        }

        /**
         * Biking and driving are never searched here, so these callbacks stay empty.
         */
        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; only a press with the drawer already closed finishes
        // the screen.
        if(mMapSlidingDrawer != null && mMapSlidingDrawer.isOpened()){
        	mMapSlidingDrawer.close();
        }else{
            finish();
        }
    }
}
