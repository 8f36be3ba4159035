/*
 * Drives the home tab inside NewCarCategoryActivity against a local AppServer. openHome answers
 * the bottom-tab request with TABS and the home request with JSON that the helpers home and
 * suggest build. Tests then wait for text to appear, tap views by their text and check which
 * screen was started. Through the file, FILTER_LIST actions end on NewCarSeriesListActivity, while
 * TODAY_NEWS and AD_ACTION end on TodayNewsActivity. The tests cover rendering and routing, blocks
 * sent without their lists, the popup cool time, paging of the suggest feed, and error views with
 * retry.
 */
package com.dortefen.newcar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.carclient.NewCarCategoryActivity;
import com.dortefen.newcar.R;
import com.dortefen.newcar.base.utils.PublicPreferencesUtils;
import com.dortefen.newcar.base.widget.NewCarFeedRecyclerView;
import com.dortefen.newcar.home.activity.NewCarSeriesListActivity;
import com.dortefen.newcar.home.widget.NewCarOperateDialog;
import com.dortefen.newcar.todaynews.TodayNewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.Steps;

@RunWith(RobolectricTestRunner.class)
public class NewCarHomeFragmentTest {
    /**
     * Bottom-tab answer shared by every test: a home tab with fromCode 100 and an about tab.
     */
    static final String TABS = "{\"status\":0,\"result\":{\"list\":["
            + "{\"type\":\"home\",\"pageId\":\"p1\",\"title\":\"首页\",\"fromCode\":\"100\"},"
            + "{\"type\":\"about\",\"pageId\":\"p2\",\"title\":\"我的\"}]}}";
    /** Route actions as the server writes them inside JSON strings. */
    static final String FILTER_LIST = "wbmain://jump/newcar/newcarFilterList?params={\\\"param\\\":{\\\"from_code\\\":\\\"7\\\"}}";
    /**
     * Same escaping as FILTER_LIST, since these strings are pasted inside JSON string values.
     */
    static final String TODAY_NEWS = "wbmain://jump/newcar/todayNewsList?params={\\\"from_code\\\":\\\"7\\\"}";
    /**
     * A pagetrans action whose pagetype is todayNewsList, escaped as a JSON string; the ad and
     * popup clicks that carry it land on TodayNewsActivity.
     */
    static final String AD_ACTION = "{\\\"action\\\":\\\"pagetrans\\\",\\\"tradeline\\\":\\\"newcar\\\",\\\"content\\\":"
            + "{\\\"pagetype\\\":\\\"todayNewsList\\\",\\\"from_code\\\":\\\"7\\\",\\\"url\\\":\\\"https://m.example/ad\\\"}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // City id and name are saved before any activity is built, so the home requests find a
        // city.
        PublicPreferencesUtils.saveCityId("1");
        PublicPreferencesUtils.saveCityName("北京");
    }

    /**
     * extra is pasted right after abId inside result, so it must be empty or end in a comma, as
     * the popup and followAndNews pieces do. Each of the six blocks holds a single item, which
     * keeps taps by text unambiguous.
     */
    private static String home(String extra) {
        return "{\"status\":0,\"result\":{\"abId\":\"ab\"," + extra
                + "\"search\":{\"keyword\":\"搜索车型\",\"action\":\"" + FILTER_LIST + "\"},"
                + "\"commonList\":["
                + "{\"itemtype\":\"focusArrNew\",\"list\":[{\"pic\":\"https://pic.example/b.jpg\",\"action\":\"" + TODAY_NEWS + "\"}]},"
                + "{\"itemtype\":\"iconArrNew\",\"firstlist\":[{\"title\":\"找新车\",\"icon\":\"https://pic.example/i.png\",\"action\":\"" + FILTER_LIST + "\"}]},"
                + "{\"itemtype\":\"hotBrandArr\",\"list\":[{\"name\":\"品牌甲\",\"pic\":\"https://pic.example/h.png\",\"action\":\"" + FILTER_LIST + "\"}]},"
                + "{\"itemtype\":\"history\",\"title\":\"浏览历史\",\"list\":[{\"id\":\"1\",\"name\":\"看过的车\",\"pic\":\"https://pic.example/v.png\",\"action\":\"" + FILTER_LIST + "\"}]},"
                + "{\"itemtype\":\"topLineArr\",\"list\":[{\"name\":\"头条车\",\"tips\":\"指导价\",\"price\":\"10万\",\"pic\":\"https://pic.example/t.png\",\"action\":\"" + TODAY_NEWS + "\"}]},"
                + "{\"itemtype\":\"underTopAd\",\"data\":{\"pic\":\"https://pic.example/ad.png\",\"isAd\":true,\"action\":\"" + AD_ACTION + "\"}}"
                + "]}}";
    }

    /**
     * Both answers must be registered before the activity is built, because its setup sends these
     * requests. Data may still be arriving when this returns, so callers wait with Steps.until
     * before asserting.
     */
    private NewCarCategoryActivity openHome(AppServer server, String homeData) {
        server.answer("/api58/bottom/", TABS);
        server.answer("/api/mainlist/", homeData);
        return Robolectric.buildActivity(NewCarCategoryActivity.class).setup().get();
    }

    /** Search box, banner, icons, hot brands, browsing history, top line and ad show and each opens its route. */
    @Test
    public void homeTabShowsItsComponentsAndEachOpensItsRoute() throws Exception {
        try (AppServer server = new AppServer()) {
            NewCarCategoryActivity activity = openHome(server, home(""));
            View root = activity.getWindow().getDecorView();
            // Waits for the top-line item, then asserts on the other blocks, which come from the
            // same home answer.
            Steps.until(() -> Steps.shown(root, "头条车") != null);
            assertEquals("搜索车型", ((TextView) activity.findViewById(R.id.tv_newcar_search_title)).getText().toString());
            // The ad tag is visible because the underTopAd data has isAd true.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_newcar_home_ad_tag).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.newcar_loading_view).getVisibility());

            activity.findViewById(R.id.ll_newcar_search).performClick();
            assertEquals(NewCarSeriesListActivity.class.getName(), Steps.startedScreen(app));
            ViewGroup banner = activity.findViewById(R.id.apvp_new_car_home);
            // The banner has one picture whose action is TODAY_NEWS.
            banner.getChildAt(0).performClick();
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));
            for (String item : new String[] {"找新车", "品牌甲", "看过的车"}) {
                Steps.tap(root, item);
                // The label is the assert message, so a failure names the item that routed wrong.
                assertEquals(item, NewCarSeriesListActivity.class.getName(), Steps.startedScreen(app));
            }
            Steps.tap(root, "头条车");
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));
            activity.findViewById(R.id.iv_newcar_home_ad).performClick();
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));
        }
    }

    /** Blocks sent without their list leave the rest of the home tab standing. */
    @Test
    public void blocksWithoutAListLeaveTheOtherComponents() throws Exception {
        // Four blocks come without their list, and only iconArrNew keeps one item.
        String bare = "{\"status\":0,\"result\":{\"commonList\":[{\"itemtype\":\"focusArrNew\"},{\"itemtype\":\"hotBrandArr\"},"
                + "{\"itemtype\":\"history\",\"title\":\"浏览历史\"},{\"itemtype\":\"topLineArr\"},"
                + "{\"itemtype\":\"iconArrNew\",\"firstlist\":[{\"title\":\"找新车\",\"icon\":\"https://pic.example/i.png\",\"action\":\"" + FILTER_LIST + "\"}]}]}}";
        try (AppServer server = new AppServer()) {
            View root = openHome(server, bare).getWindow().getDecorView();
            // The wait is the only check: the icon's title must still appear even though the other
            // four blocks are bare.
            Steps.until(() -> Steps.shown(root, "找新车") != null);
        }
    }

    /** The operate dialog shows the server's popup once; its picture opens the popup's route; within the cool time it stays away. */
    @Test
    public void operateDialogShowsOnceAndOpensItsRoute() throws Exception {
        // The piece ends in a comma as home requires. Its cool value of 3600 is what has to keep
        // the second opening below from showing the popup again.
        String popup = "\"popup\":{\"pic\":\"https://pic.example/pop.png\",\"cool\":3600,\"jumpAction\":\"" + AD_ACTION + "\"},";
        try (AppServer server = new AppServer()) {
            NewCarCategoryActivity activity = openHome(server, home(popup));
            Steps.until(() -> ShadowDialog.getLatestDialog() instanceof NewCarOperateDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // One tap on the picture both dismisses the dialog and follows AD_ACTION.
            dialog.findViewById(R.id.wdv_operate_img).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));

            // After the reset, getLatestDialog returns null unless the second activity shows a new
            // dialog.
            ShadowDialog.reset();
            NewCarCategoryActivity again = openHome(server, home(popup));
            View root = again.getWindow().getDecorView();
            // Waits for the home content first, so the null check runs only after the second home
            // answer has been bound.
            Steps.until(() -> Steps.shown(root, "头条车") != null);
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    /** A page of the suggest feed: a car card named name, a guide, today's news, and more car cards up to 30. */
    private static String suggest(String name, int nextPage) {
        // 27 extra line cards named name plus an index, from name0 to name26, with lineIds 100 to
        // 126. Together with the three leading cards that makes 30 entries per page.
        StringBuilder more = new StringBuilder();
        for (int i = 0; i < 27; i++) {
            more.append(",{\"type\":\"line\",\"lineId\":\"").append(100 + i).append("\",\"name\":\"").append(name).append(i)
                    .append("\",\"lowPrice\":\"9万\",\"action\":\"").append(FILTER_LIST).append("\"}");
        }
        // nextPage is the page number the following load is expected to ask for.
        return "{\"status\":0,\"result\":{\"nextPage\":" + nextPage + ",\"carList\":["
                + "{\"type\":\"line\",\"lineId\":\"11\",\"name\":\"" + name + "\",\"pic\":\"https://pic.example/l.png\",\"lowPrice\":\"12.98至低\",\"showPrice\":\"15万\",\"action\":\"" + FILTER_LIST + "\"},"
                + "{\"type\":\"slide\",\"title\":\"导购\",\"moreBtn\":{\"text\":\"更多导购\",\"action\":\"" + TODAY_NEWS + "\"},"
                + "\"picList\":[{\"pic\":\"https://pic.example/g.png\",\"title\":\"图一\",\"action\":\"" + FILTER_LIST + "\"}]},"
                + "{\"type\":\"card\",\"title\":\"今日车市\",\"content\":\"新车快讯\",\"icon\":\"https://pic.example/hot.png\",\"action\":\"" + TODAY_NEWS + "\","
                + "\"moreBtn\":{\"text\":\"看全部\",\"action\":\"" + TODAY_NEWS + "\"}}" + more + "]}}";
    }

    /** The suggest feed shows its cards (car, guide, today's news), each opens its route, and scrolling to its end loads the next page. */
    @Test
    public void suggestFeedShowsCardsOpensRoutesAndLoadsMore() throws Exception {
        // The followed-news tabs with lineSuggest selected by default, so the suggest feed loads
        // first.
        String tabs = "\"followAndNews\":{\"normalSelectType\":\"lineSuggest\",\"types\":[{\"type\":\"lineSuggest\",\"title\":\"推荐\"},"
                + "{\"type\":\"careList\",\"title\":\"我的关注\"}]},";
        try (AppServer server = new AppServer()) {
            server.answer("/api/linesuggest/", suggest("车系甲", 2));
            server.answer("/api/linetag/", "{\"status\":0,\"result\":{\"isCover\":false}}");
            NewCarCategoryActivity activity = openHome(server, home(tabs));
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "车系甲") != null);
            Steps.tap(root, "车系甲");
            assertEquals(NewCarSeriesListActivity.class.getName(), Steps.startedScreen(app));
            Steps.tap(root, "新车快讯");
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));
            Steps.tap(root, "看全部");
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));
            Steps.tap(root, "更多导购");
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));

            // The answer is replaced before scrolling, so the load-more request gets the page
            // whose first card is "车系乙".
            server.answer("/api/linesuggest/", suggest("车系乙", 3));
            NewCarFeedRecyclerView list = activity.findViewById(R.id.rv_suggest_content);
            // Scrolling to the last item binds "车系甲26", the last extra card of page one.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Steps.until(() -> Steps.shown(root, "车系甲26") != null);
            // Load-more is triggered explicitly after that scroll, then the list is scrolled again
            // to reveal the new page.
            list.checkLoadMore();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Steps.until(() -> Steps.shown(root, "车系乙") != null);
            RecordedRequest request;
            String pages = "";
            // Drains every recorded request and joins the page parameters of the suggest calls:
            // the first call asked for 1 and the load-more asked for 2, the nextPage of page one,
            // which gives "12".
            while ((request = server.takeRequest()) != null) {
                if (request.getPath().startsWith("/api/linesuggest/")) {
                    pages += request.getRequestUrl().queryParameter("page");
                }
            }
            assertEquals("12", pages);
        }
    }

    /** The followed-news tab loads when shown; a failed request shows its error view, whose retry loads the feed. */
    @Test
    public void focusFeedShowsItsErrorViewAndRetryLoadsIt() throws Exception {
        String tabs = "\"followAndNews\":{\"normalSelectType\":\"lineSuggest\",\"types\":[{\"type\":\"lineSuggest\",\"title\":\"推荐\"},"
                + "{\"type\":\"careList\",\"title\":\"我的关注\"}]},";
        try (AppServer server = new AppServer()) {
            server.answer("/api/linesuggest/", suggest("车系甲", 2));
            // The followed feed is answered with HTTP 500 while the suggest feed succeeds.
            server.answer("/api/carelist/", new MockResponse().setResponseCode(500));
            NewCarCategoryActivity activity = openHome(server, home(tabs));
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "车系甲") != null);
            Steps.tap(root, "今日车市");
            // /api/carelist/ is the only endpoint answered with an error, so this error text comes
            // from the followed feed that the preceding tap brings up.
            Steps.until(() -> Steps.shown(root, "服务器开小差了，请稍后重试") != null);
            // The good answer is registered before the retry tap, so the reload gets it.
            server.answer("/api/carelist/", "{\"status\":0,\"result\":{\"nextPage\":2,\"hasMore\":true,\"list\":["
                    + "{\"id\":\"f1\",\"title\":\"关注的新车\",\"content\":\"上市了\",\"lines\":[{\"name\":\"车系丙\",\"showPrice\":\"20万\",\"action\":\"" + FILTER_LIST + "\"}]}]}}");
            Steps.tap(root, "重新加载");
            Steps.until(() -> Steps.shown(root, "关注的新车") != null);
            Steps.tap(root, "车系丙");
            assertEquals(NewCarSeriesListActivity.class.getName(), Steps.startedScreen(app));
        }
    }

    /** A failed home request shows the error view; its retry loads the page. */
    @Test
    public void failedHomeRequestShowsTheErrorViewAndRetryLoads() throws Exception {
        try (AppServer server = new AppServer()) {
            // HTTP succeeds but status is 1, and the test expects this to end in the error view.
            NewCarCategoryActivity activity = openHome(server, "{\"status\":1,\"msg\":\"busy\"}");
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "重新加载") != null);
            // The answer is replaced before tapping retry, so the reload receives the full home
            // data.
            server.answer("/api/mainlist/", home(""));
            Steps.tap(root, "重新加载");
            Steps.until(() -> Steps.shown(root, "头条车") != null);
        }
    }
}
