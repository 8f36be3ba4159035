/*
 * Plans a route from the device's stored location to a destination read from the host activity's
 * intent, and leaves the layout, the view binding, the search mode and the error display to
 * subclasses. onCreateView runs a fixed order: inflate the subclass layout, bind its views, create
 * the RoutePlanSearch and read the endpoint, then build the start and end nodes and call
 * registerSearch. Results come back through the route-plan listener callbacks, which do nothing
 * here, so a subclass overrides the one for its mode. The search object lives until onDestroyView.
 */
package com.dortefen.imsg.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.imsg.utils.IMLogs;

/**
 * 百度地图导航路线的基类
 */
public abstract class BaseLineFragment extends Fragment implements
        OnGetRoutePlanResultListener {

    private static final String TAG = "BaseLineFragment";
    private PlanNode mStNode;
    private PlanNode mEnNode;
    private RoutePlanSearch mSearch;
    private LatLng mEndPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(initLayout(), null);

        // Views are bound before the search starts so that showError or an early result can reach
        // them.
        initViewById(view);

        initBaiduSearch();

        initRoutePlanLoad();

        return view;
    }

    @Override
    public void onDestroyView() {
        if (mSearch != null) {
            // Nulled after destroy so that a second onDestroyView does not destroy it again.
            mSearch.destroy();
            mSearch = null;
        }
        super.onDestroyView();
    }

    private void initBaiduSearch() {
        // With no extra under this key, the endpoint stays at (0, 0).
        JobMapBean jobMapBean = (JobMapBean) getActivity().getIntent().getParcelableExtra("key_smap_params");

        mSearch = RoutePlanSearch.newInstance();
        // The listener is set before any search is issued, so the first result reaches this
        // fragment.
        mSearch.setOnGetRoutePlanResultListener(this);
        // 终点  jobMapBean.lat latitude, jobMapBean.lon longitude
        double latitude = 0;
        double longitude = 0;
        try{
            if(jobMapBean != null){
                // Each value is parsed separately, so with lat "31.2" and an unparsable lon the
                // endpoint becomes (31.2, 0).
                latitude = Double.valueOf(jobMapBean.lat);
                longitude = Double.valueOf(jobMapBean.lon);
            }
        }catch(Exception e){
            IMLogs.log(TAG +"#initBaiduSearch", e);
        }

        mEndPoint = new LatLng(latitude, longitude);
    }

    /**
     * 设置起点和终点
     */
    private void initRoutePlanLoad() {
        // 起点 latitude longitude

        String latitude = PublicPreferencesUtils.getLat();
        // The start point is stored as strings, and both must be non-empty before a search is
        // issued.
        String longitude = PublicPreferencesUtils.getLon();
        // 地图点
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            mStNode = PlanNode.withLocation(new LatLng(
                    Double.valueOf(latitude), Double.valueOf(longitude)));
            mEnNode = PlanNode.withLocation(mEndPoint);

            // The subclass decides which kind of route search to run with these nodes and the
            // city.
            registerSearch(mSearch, mStNode, mEnNode, MapUtils.getCity());
        } else {
            // 经纬度为空的情况
            showError();
        }
    }

    /**
     *
     * 初始化布局 initViewById 初始化界面中的各个view 事件。
     */
    protected abstract int initLayout();

    protected abstract void initViewById(View view);

    /**
     * map 地图注册地图搜索。
     *
     * mStNode 自己地图位置的经纬度 mEnNode 定位点的经纬度
     */
    protected abstract void registerSearch(RoutePlanSearch mSearch,
                                                  PlanNode mStNode, PlanNode mEnNode, String city);

    /**
     * 错误属性
     */
    protected abstract void showError();

    /**
     * Empty defaults, so a subclass overrides only the results of the search it issues.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

}
