/*
 * Requests a walking route from the Baidu route search and shows the first route's step
 * instructions in a list, or a message panel in the list's place when the search fails. The view
 * fields are bound in initViewById and must be set before any result arrives, because both display
 * methods write to them. Results come back in onGetWalkingRouteResult, which either maps the error
 * code to a message or copies each step into two parallel lists and hands the instructions to
 * setWalkLines.
 */
package com.dortefen.imsg.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dortefen.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行导航
 */

public class WalkLineFragment extends BaseLineFragment {

    /**
     * Message panel; it is made visible whenever the list is hidden, and hidden whenever the list
     * is shown.
     */
    private RelativeLayout mWalklinenolocation;
    private TextView walklineerrortvsmall;
    private ImageView walklineerrorimg;
    private TextView walklineerrortvbig;
    /**
     * Parallel with mTransitList: index i holds the entrance location of step i, and mTransitList
     * holds that step's instruction text.
     */
    private List<LatLng> mLatLngs = new ArrayList<>();
    private List<String> mTransitList = new ArrayList<>();
    private WalkLineAdapter mWalkLineAdapter;
    private ListView mListView;

    @Override
    protected void registerSearch(RoutePlanSearch search, PlanNode FromNode, PlanNode toNode, String City) {
        // With no search object no request is sent, so no walking result callback follows.
        if (search == null) {
            return;
        }
        // The walking option is built only from the two nodes; the City argument is not passed to
        // it.
        WalkingRoutePlanOption option = new WalkingRoutePlanOption()
                .from(FromNode)
                .to(toNode);
        // The answer arrives later through onGetWalkingRouteResult, not as a return value.
        search.walkingSearch(option);
    }

    @Override
    protected void showError() {
        setWalklineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
    }

    /**
     * Shows the panel, hides the list, and sets the image and both texts; an empty smallcontent
     * leaves the second line blank.
     */
    private void setWalklineError(int drawableId, String bigcontent, String smallcontent) {
        mWalklinenolocation.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        walklineerrorimg.setBackgroundResource(drawableId);
        walklineerrortvbig.setText(bigcontent);
        walklineerrortvsmall.setText(smallcontent);
    }


    @Override
    protected int initLayout() {
        // This layout must contain every id looked up in initViewById.
        return R.layout.im_fg_walkline;
    }

    @Override
    protected void initViewById(View view) {
        mWalklinenolocation = (RelativeLayout) view.findViewById(R.id.walkline_no_location);
        walklineerrortvsmall = (TextView) view.findViewById(R.id.walkline_error_tv_small);
        walklineerrortvbig = (TextView) view.findViewById(R.id.walkline_error_tv_big);
        walklineerrorimg = (ImageView) view.findViewById(R.id.walkline_error_img);
        mListView = (ListView) view.findViewById(R.id.walkline_item_listview);
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        super.onGetWalkingRouteResult(walkingRouteResult);
        // The error field holds one value, so at most one of these checks matches. Codes not
        // listed here leave the current views unchanged.
        if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {//特殊检索词，关键词有歧义
            setWalklineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {//起点或终点有歧义，需要选择具体的城市列表或地址列表
            setWalklineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.KEY_ERROR) { // key有误
            setWalklineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NETWORK_ERROR || walkingRouteResult.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) { // 网络连接错误
            setWalklineError(R.drawable.job_map_busline_nolocation, "网络连接失败", "请检查您的网络设置");
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
            setWalklineError(R.drawable.job_map_busline_nolocation, "该城市不支持公交搜索", "建议您采取其他方式出行");
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY ) {
            setWalklineError(R.drawable.job_map_busline_nolocation, "不支持跨城市公交", "建议您采取其他方式出行");
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR ) {
            setWalklineError(R.drawable.job_map_busline_nolocation, "距离很近", "建议您直接步行过去");
        }
        if (walkingRouteResult.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) { // 百度地图key授权未成功
            setWalklineError(R.drawable.job_map_busline_nolocation, "路径规划失败", "");
        }
        // Only the first route line is shown, and only when there is no error and at least one
        // line exists.
        if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR && walkingRouteResult.getRouteLines() != null && walkingRouteResult.getRouteLines().size() > 0) {
            List<WalkingRouteLine.WalkingStep> step = walkingRouteResult.getRouteLines().get(0).getAllStep();
            // Both lists are cleared first so that a repeated result replaces the old steps
            // instead of adding to them. For example, a route with 3 steps leaves 3 entries in
            // each list.
            mLatLngs.clear();
            mTransitList.clear();
            for (int i = 0; i < step.size(); i++) {
                LatLng latLng = step.get(i).getEntrance().getLocation();
                mLatLngs.add(latLng);
                String instructions = step.get(i).getInstructions();
                mTransitList.add(instructions);
            }
            setWalkLines(mTransitList);
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    /**
     * Builds a new adapter for the given list on every call, then shows the list and hides the
     * message panel.
     */
    public void setWalkLines(List<String> list) {
        mListView.setVisibility(View.VISIBLE);
        mWalklinenolocation.setVisibility(View.GONE);
        mWalkLineAdapter = new WalkLineAdapter(getActivity(), list);
        mListView.setAdapter(mWalkLineAdapter);
    }
}
