/*
 * Registers the new-car library's screens, fragments and providers in a map that the caller passes
 * in, each under its "/newcar/..." path. The single method makes one put per path. Each put pairs
 * a route kind, the target class, the group name "newcar", the path itself, two optional strings
 * and a trailing int, all through RouteMeta.build. The method keeps no state between calls, so
 * calling it again writes the same twenty-seven entries into the given map.
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.newcar.about.PersonalUserInfoDownloadActivity;
import com.dortefen.newcar.askprice.activity.NewCarPriceSuccessActivity;
import com.dortefen.newcar.askprice.activity.NewCarPriceTrendActivity;
import com.dortefen.newcar.askprice.mvp.NewCarPricePreloadProvider;
import com.dortefen.newcar.commonlib.mvp.view.AskPricesDialogActivity;
import com.dortefen.newcar.commonlib.mvp.view.CommonQuestionActivity;
import com.dortefen.newcar.commonlib.mvp.view.DealerDialogActivity;
import com.dortefen.newcar.commonlib.mvp.view.NewCarCommonWebActivity;
import com.dortefen.newcar.commonlib.mvp.view.NewCarDealerActivity;
import com.dortefen.newcar.commonlib.mvp.view.PictureDetailActivity;
import com.dortefen.newcar.commonlib.mvp.view.PictureListActivity;
import com.dortefen.newcar.commonlib.provider.NewCarCollectProvider;
import com.dortefen.newcar.commonlib.provider.NewCarDealerProvider;
import com.dortefen.newcar.commonlib.ui.poster.NewCarSharePosterActivity;
import com.dortefen.newcar.detail.act.NewCarArticleActivity;
import com.dortefen.newcar.detail.act.NewCarDetailActivity;
import com.dortefen.newcar.detail.act.ParamActivity;
import com.dortefen.newcar.home.activity.NewCarSeriesListActivity;
import com.dortefen.newcar.home.fragment.NewCarListFragment;
import com.dortefen.newcar.im.chatpage.IMNewCarChatPage;
import com.dortefen.newcar.lineflow.NewCarSeriesLineActivity;
import com.dortefen.newcar.list.CarListViewActivity;
import com.dortefen.newcar.selection.NewCarSelectionActivity;
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity;
import com.dortefen.newcar.serieslist.NewCarSeriesListFragment;
import com.dortefen.newcar.store.NewCarStoreActivity;
import com.dortefen.newcar.todaynews.TodayNewsActivity;
import com.dortefen.wbrouter.bean.RouteMeta;
import com.dortefen.wbrouter.core.template.IRouteGroup;
import com.dortefen.wbrouter.enums.RouteType;

import java.util.Map;

/**
 * Every entry repeats its map key as the fourth argument to RouteMeta.build. When a path is
 * renamed, both places must change, so that the key and the stored path stay equal.
 */
public class WBRouter$$Group$$NewCarCommonLib$$newcar implements IRouteGroup {
  /**
   * Map.put replaces any entry already stored under the same key, so when two groups load the same
   * path into one map, the later load wins. None of these paths appears in the app-level newcar
   * group ("/newcar/newcarcategory", "/newcar/common"), so loading both groups keeps all
   * twenty-nine entries.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> routes) {
    // Twenty-two of the twenty-seven entries are RouteType.ACTIVITY routes. Each of them passes
    // null in both string slots and 0 as the last argument.
    routes.put("/newcar/imageDetail", RouteMeta.build(RouteType.ACTIVITY, PictureDetailActivity.class, "newcar", "/newcar/imageDetail", null, null, 0));
    // CUSTOMIZATION entries point at provider classes rather than screens. This one passes null in
    // the sixth slot, while the other two provider entries pass "onStart".
    routes.put("/newcar/zfCollectRequest", RouteMeta.build(RouteType.CUSTOMIZATION, NewCarCollectProvider.class, "newcar", "/newcar/zfCollectRequest", null, null, 0));
    routes.put("/newcar/newcardetail", RouteMeta.build(RouteType.ACTIVITY, NewCarDetailActivity.class, "newcar", "/newcar/newcardetail", null, null, 0));
    // "onStart" is the sixth argument only here and on "/newcar/preloadForAskReservePrice". Every
    // other entry in this group passes null there.
    routes.put("/newcar/callDealer", RouteMeta.build(RouteType.CUSTOMIZATION, NewCarDealerProvider.class, "newcar", "/newcar/callDealer", null, "onStart", 0));
    routes.put("/newcar/newcarFilterList", RouteMeta.build(RouteType.ACTIVITY, NewCarSeriesListActivity.class, "newcar", "/newcar/newcarFilterList", null, null, 0));
    routes.put("/newcar/newCarCommonHybridPage", RouteMeta.build(RouteType.ACTIVITY, NewCarCommonWebActivity.class, "newcar", "/newcar/newCarCommonHybridPage", null, null, 0));
    routes.put("/newcar/imageList", RouteMeta.build(RouteType.ACTIVITY, PictureListActivity.class, "newcar", "/newcar/imageList", null, null, 0));
    routes.put("/newcar/chooseCar", RouteMeta.build(RouteType.ACTIVITY, NewCarSelectionActivity.class, "newcar", "/newcar/chooseCar", null, null, 0));
    // The paired success screen is registered on its own key, "/newcar/leaveContactInfoSuccess",
    // so a route to one does not imply a route to the other.
    routes.put("/newcar/leaveContactInfo", RouteMeta.build(RouteType.ACTIVITY, NewCarPriceTrendActivity.class, "newcar", "/newcar/leaveContactInfo", null, null, 0));
    routes.put("/newcar/preloadForAskReservePrice", RouteMeta.build(RouteType.CUSTOMIZATION, NewCarPricePreloadProvider.class, "newcar", "/newcar/preloadForAskReservePrice", null, "onStart", 0));
    routes.put("/newcar/personalUserInfoDownload", RouteMeta.build(RouteType.ACTIVITY, PersonalUserInfoDownloadActivity.class, "newcar", "/newcar/personalUserInfoDownload", null, null, 0));
    routes.put("/newcar/questionAlert", RouteMeta.build(RouteType.ACTIVITY, CommonQuestionActivity.class, "newcar", "/newcar/questionAlert", null, null, 0));
    routes.put("/newcar/newCarSharePosterPage", RouteMeta.build(RouteType.ACTIVITY, NewCarSharePosterActivity.class, "newcar", "/newcar/newCarSharePosterPage", null, null, 0));
    routes.put("/newcar/newCarLineFlow", RouteMeta.build(RouteType.ACTIVITY, NewCarSeriesLineActivity.class, "newcar", "/newcar/newCarLineFlow", null, null, 0));
    routes.put("/newcar/newCarConfigDetail", RouteMeta.build(RouteType.ACTIVITY, ParamActivity.class, "newcar", "/newcar/newCarConfigDetail", null, null, 0));
    routes.put("/newcar/newcararticle", RouteMeta.build(RouteType.ACTIVITY, NewCarArticleActivity.class, "newcar", "/newcar/newcararticle", null, null, 0));
    routes.put("/newcar/todayNewsList", RouteMeta.build(RouteType.ACTIVITY, TodayNewsActivity.class, "newcar", "/newcar/todayNewsList", null, null, 0));
    routes.put("/newcar/newCarStore", RouteMeta.build(RouteType.ACTIVITY, NewCarStoreActivity.class, "newcar", "/newcar/newCarStore", null, null, 0));
    // This is one of the two FRAGMENT routes, which name fragment classes rather than activities.
    // The other is "/newcar/carlist", the last entry in the table.
    routes.put("/newcar/carserislist", RouteMeta.build(RouteType.FRAGMENT, NewCarSeriesListFragment.class, "newcar", "/newcar/carserislist", null, null, 0));
    routes.put("/newcar/leaveContactInfoSuccess", RouteMeta.build(RouteType.ACTIVITY, NewCarPriceSuccessActivity.class, "newcar", "/newcar/leaveContactInfoSuccess", null, null, 0));
    routes.put("/newcar/dealer", RouteMeta.build(RouteType.ACTIVITY, NewCarDealerActivity.class, "newcar", "/newcar/dealer", null, null, 0));
    routes.put("/newcar/lineList", RouteMeta.build(RouteType.ACTIVITY, CarListViewActivity.class, "newcar", "/newcar/lineList", null, null, 0));
    routes.put("/newcar/imageDetailDealer", RouteMeta.build(RouteType.ACTIVITY, DealerDialogActivity.class, "newcar", "/newcar/imageDetailDealer", null, null, 0));
    routes.put("/newcar/newcarAskReservePrice", RouteMeta.build(RouteType.ACTIVITY, AskPricesDialogActivity.class, "newcar", "/newcar/newcarAskReservePrice", null, null, 0));
    routes.put("/newcar/newcarseriesdetail", RouteMeta.build(RouteType.ACTIVITY, NewCarSeriesDetailActivity.class, "newcar", "/newcar/newcarseriesdetail", null, null, 0));
    routes.put("/newcar/newcarIMChat", RouteMeta.build(RouteType.ACTIVITY, IMNewCarChatPage.class, "newcar", "/newcar/newcarIMChat", null, null, 0));
    // Insertion order has no effect on lookup by key. A new route can go anywhere in this list, as
    // long as its path is not already used.
    routes.put("/newcar/carlist", RouteMeta.build(RouteType.FRAGMENT, NewCarListFragment.class, "newcar", "/newcar/carlist", null, null, 0));
  }
}
