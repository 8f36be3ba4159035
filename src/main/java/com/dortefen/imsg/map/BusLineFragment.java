/*
 * Shows public transit routes: each route is an expandable group, and its steps are the children.
 * The base class triggers registerSearch, which issues a transit search. The result arrives in
 * onGetTransitRouteResult, where each known error code maps to a pair of messages, while a
 * successful result with routes fills three lists and a new adapter. The error panel and the list
 * swap visibility: each path shows one and hides the other. Tapping a group logs an action and
 * tells the TransitRouteListener which route index to show, and expanding a group collapses the
 * others, so at most one stays open.
 */
package com.dortefen.imsg.map;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;

import java.util.ArrayList;
import java.util.List;

public class BusLineFragment extends BaseLineFragment {

    /**
     * One summary per route line, at the same index as its steps in mChildLists.
     */
    private List<BusLineModel> mGroupLists = new ArrayList<BusLineModel>();
    /**
     * Entry i holds the step models of route i.
     */
    private List<List<BusLineModel>> mChildLists = new ArrayList<List<BusLineModel>>();
    /**
     * The entrance point of every step across all routes, flattened in route order.
     */
    private List<LatLng> mLatLngs = new ArrayList<LatLng>();
    private ExpandableListView mExpandListView;
    /**
     * Set by setTransitRouteListener. While it is null, a group tap only writes the action log.
     */
    private TransitRouteListener mTransitRouteListener;
    private RelativeLayout mBuslinenolocation;
    private TextView buslineerrortvsmall;
    private TextView buslineerrortvbig;
    private ImageView buslineerrorimg;

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        super.onGetTransitRouteResult(result);
        // 错误码，详见 {@link SearchResult.ERRORNO}
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD
                || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
                || result.error == SearchResult.ERRORNO.KEY_ERROR
                || result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
            setBuslineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
        }
        //网络连接错误
        if (result.error == SearchResult.ERRORNO.NETWORK_ERROR
                || result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
            setBuslineError(R.drawable.job_map_busline_nolocation, "网络连接失败", "请检查您的网络设置");
        }
        //该市不支持公交
        if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
            setBuslineError(R.drawable.job_map_busline_nolocation, "该城市不支持公交搜索", "建议您采取其他方式出行");
        }
        //不支持跨城市公交检索
        if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
            setBuslineError(R.drawable.job_map_busline_nolocation, "不支持跨城市公交", "建议您采取其他方式出行");

        }
        //距离太近,建议步行
        if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
            setBuslineError(R.drawable.job_map_busline_nolocation, "距离很近", "建议您直接步行过去");
        }
        //此类型返回成功
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // A successful result with no route lines is shown as the same planning failure as an
            // ambiguous keyword.
            if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                setTransitRoute(result);
            } else {
                setBuslineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
            }
        }
    }

    /**
     * 公车路线
     */
    private void setTransitRoute(TransitRouteResult result) {
        if (mBuslinenolocation != null) {
            mBuslinenolocation.setVisibility(View.GONE);
        }
        if (mExpandListView != null) {
            mExpandListView.setVisibility(View.VISIBLE);
        }
        List<TransitRouteLine> routeLines = result.getRouteLines();
        if (routeLines == null) {
            return;
        }
        mGroupLists.clear();
        mChildLists.clear();
        mLatLngs.clear();
        for (int i = 0; i < routeLines.size(); i++) {
            TransitRouteLine transitRouteLine = routeLines.get(i);
            // The group row's summary comes from MapUtils.getBusLineModel.
            BusLineModel groupBusLineModel = MapUtils.getBusLineModel(transitRouteLine);
            // The lists are cleared above, so a later result replaces the earlier groups.
            mGroupLists.add(groupBusLineModel);
            List<TransitRouteLine.TransitStep> allStep = transitRouteLine.getAllStep();

            List<BusLineModel> childBusLineModels = new ArrayList<BusLineModel>();
            for (int j = 0; j < allStep.size(); j++) {
                BusLineModel childBusLineModel = new BusLineModel();
                LatLng latlng = allStep.get(j).getEntrance().getLocation();
                mLatLngs.add(latlng);
                childBusLineModel.line = allStep.get(j).getInstructions();
                TransitRouteLine.TransitStep.TransitRouteStepType stepType = allStep.get(j).getStepType();
                // BUSLINE becomes "公交", SUBWAY "地铁" and WAKLING "步行". Any other step type leaves
                // type null.
                childBusLineModel.type = stepType.equals(TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) ? "公交" : stepType.equals(TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) ? "地铁" : stepType.equals(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) ? "步行" : null;
                childBusLineModels.add(childBusLineModel);
            }
            mChildLists.add(childBusLineModels);

        }

        // A new adapter is built for each successful result from the freshly filled lists.
        final BuslineExpandAdapter buslineExpandAdapter = new BuslineExpandAdapter(getActivity(),
                mGroupLists, mChildLists);

        if (mExpandListView != null) {
            mExpandListView.setAdapter(buslineExpandAdapter);
            mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    ActionLogUtils.writeActionLogNC(
                            getActivity(), "detailmap", "gongjiaoluxian");
                    if (mTransitRouteListener != null) {
                        mTransitRouteListener.showRoute(groupPosition);
                    }
                    // Returning false keeps the list's default expand and collapse on tap.
                    return false;
                }
            });
            mExpandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    // With three groups, expanding group 1 collapses groups 0 and 2 if either is
                    // open.
                    for (int i = 0; i < buslineExpandAdapter.getGroupCount(); i++) {
                        if (groupPosition != i) {// 关闭其他分组
                            if (mExpandListView.isGroupExpanded(i)) {
                                mExpandListView.collapseGroup(i);
                            }
                        }
                    }

                }
            });
        }
    }

    public void setTransitRouteListener(TransitRouteListener transitRouteListener) {
        this.mTransitRouteListener = transitRouteListener;
    }

    /**
     * 结果出错的界面设置
     */
    private void setBuslineError(int drawableId, String bigcontent, String smallcontent) {
        // Each view is checked for null, so a layout without one of these ids still shows the
        // rest.
        if (mBuslinenolocation != null) {
            mBuslinenolocation.setVisibility(View.VISIBLE);
        }
        if (mExpandListView != null) {
            mExpandListView.setVisibility(View.GONE);
        }
        if (buslineerrorimg != null) {
            buslineerrorimg.setBackgroundResource(drawableId);
        }
        if (buslineerrortvbig != null) {
            buslineerrortvbig.setText(bigcontent);
        }
        if (buslineerrortvsmall != null) {
            buslineerrortvsmall.setText(smallcontent);
        }

    }

    /**
     * Indoor and mass transit results are ignored on this screen.
     */
    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
        
    }

    @Override
    protected int initLayout() {

        return R.layout.im_fg_busline;
    }

    @Override
    protected void initViewById(View view) {
        mBuslinenolocation = (RelativeLayout) view.findViewById(R.id.busline_no_location);
        //buslineerrortvsmall buslineerrortvbig buslineerrorimg 用于提示文字
        buslineerrortvsmall = (TextView) view
                .findViewById(R.id.busline_error_tv_small);
        buslineerrortvbig = (TextView) view
                .findViewById(R.id.busline_error_tv_big);
        buslineerrorimg = (ImageView) view.findViewById(R.id.busline_error_img);
        mExpandListView = (ExpandableListView) view.findViewById(R.id.busline_expand);
    }

    @Override
    protected void registerSearch(RoutePlanSearch mSearch, PlanNode mStNode,
                                  PlanNode mEnNode, String city) {
        // Transit search is scoped to a city, here the one MapUtils.getCity returned.
        mSearch.transitSearch((new TransitRoutePlanOption())
                .from(mStNode)
                .to(mEnNode)
                .city(city));
    }

    @Override
    protected void showError() {
        // Called by the base class when no stored start location exists.
        setBuslineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

    }
}
