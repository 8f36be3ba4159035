/*
 * Robolectric tests that open commonlib screens by their routes and check them against an
 * AppServer with canned JSON answers. open routes to a path with URL-encoded params, asserts that
 * the router started the expected class, builds that activity through setup and idles the main
 * looper. root gives the activity's decor view for the Steps text helpers. Most tests register
 * answers, open a screen, wait for drawn text and read the recorded request to check the
 * parameters sent. They then answer again to drive a retry or a second step. The distance test
 * changes the stored location and restores it in finally, and the provider test logs a user in
 * partway through.
 */
package com.dortefen.newcar.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Requests.next;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dortefen.loginsdk.data.LoginInfoStore;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.newcar.commonlib.mvp.view.AskPricesDialogActivity;
import com.dortefen.newcar.commonlib.mvp.view.CommonQuestionActivity;
import com.dortefen.newcar.commonlib.mvp.view.DealerDialogActivity;
import com.dortefen.newcar.commonlib.mvp.view.NewCarCommonWebActivity;
import com.dortefen.newcar.commonlib.mvp.view.NewCarDealerActivity;
import com.dortefen.newcar.commonlib.mvp.view.PictureDetailActivity;
import com.dortefen.newcar.commonlib.mvp.view.PictureListActivity;
import com.dortefen.newcar.commonlib.ui.poster.NewCarSharePosterActivity;
import com.dortefen.platformservice.IExchangeInfoService;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.WBRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.json.JSONObject;

import java.net.URLEncoder;

import host.Host;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.Steps;

/** The common screens of commonlib, opened by their routes as the app's pages open them. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    /** Routes to path with the params JSON and starts the screen the router starts. */
    private <T extends Activity> T open(Class<T> screen, String path, String params) throws Exception {
        // URLEncoder turns the params JSON into one query value of the route.
        WBRouter.navigation(app, "wbmain://jump" + path + "?params=" + URLEncoder.encode(params, "UTF-8"));
        Intent intent = Steps.startedActivity(app);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling lets the work that the screen posts during creation run before the caller starts
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void commonWebPageLoadsItsDetailAndRetriesAfterAnError() throws Exception {
        try (AppServer server = new AppServer()) {
            NewCarCommonWebActivity page = open(NewCarCommonWebActivity.class, "/newcar/newCarCommonHybridPage",
                    "{\"params\":{\"infoId\":\"42\",\"infoUrl\":\"https://m.carapp.example/a.html\",\"title\":\"文章\",\"type\":1}}");
            // No answer is registered for mediadetail before this first request, and the test then
            // expects the server-error text.
            assertEquals("42", next(server, "/api58/mediadetail/").getRequestUrl().queryParameter("infoId"));
            Steps.until(() -> Steps.shown(root(page), "服务器异常，请稍后再试") != null);

            server.answer("/api58/mediadetail/", "{\"status\":0,\"result\":{\"infoId\":\"42\",\"title\":\"文章\"}}");
            Steps.tap(root(page), "重新加载");
            // idleFor runs main-looper tasks delayed by up to 300 ms, so the retry request is sent
            // before it is awaited.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            next(server, "/api58/mediadetail/");
            // The error text going away shows that the detail answer was taken.
            Steps.until(() -> Steps.shown(root(page), "服务器异常，请稍后再试") == null);

            // a comment typed and a styled text pasted lose their emoji and nothing else
            EditText comment = page.findViewById(R.id.et_article_comment);
            comment.onCreateInputConnection(new EditorInfo()).commitText("好\u2764车", 1);
            assertEquals("好车", comment.getText().toString());
            SpannableString styled = new SpannableString("\u2764好");
            // The clip itself is plain text, but its text is a SpannableString with a bold span
            // over all of it.
            styled.setSpan(new StyleSpan(Typeface.BOLD), 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", styled));
            comment.onTextContextMenuItem(android.R.id.paste);
            assertEquals("好车好", comment.getText().toString());
        }
    }

    @Test
    public void dealerListShowsTheDealersOrTheErrorWithRetry() throws Exception {
        try (AppServer server = new AppServer()) {
            // The first answer is an empty dealer list, which this screen shows with its reload
            // button.
            server.answer("/api58/linedealer/", "{\"status\":0,\"result\":{\"data\":[]}}");
            NewCarDealerActivity sheet = open(NewCarDealerActivity.class, "/newcar/dealer", "{\"lineId\":\"12\",\"f\":\"a\"}");
            RecordedRequest request = next(server, "/api58/linedealer/");
            // The route's lineId is sent as line_id.
            assertEquals("12", request.getRequestUrl().queryParameter("line_id"));
            Steps.until(() -> Steps.shown(root(sheet), "重新加载") != null);

            // The second dealer has no address and no labels key.
            server.answer("/api58/linedealer/", "{\"status\":0,\"result\":{\"data\":[{\"dealer_id\":\"d1\",\"name\":\"东城4S店\","
                    + "\"address\":\"东城路1号\",\"labels\":[],\"sale_range\":{\"text\":\"售本市\",\"bgColor\":\"#FFF0EB\",\"textColor\":\"#FF552E\"}},"
                    + "{\"dealer_id\":\"d2\",\"name\":\"朝阳4S店\",\"sale_range\":{\"text\":\"售本市\",\"bgColor\":\"#FFF0EB\",\"textColor\":\"#FF552E\"}}]}}");
            Steps.tap(root(sheet), "重新加载");
            Steps.until(() -> Steps.shown(root(sheet), "东城4S店") != null);
            // a dealer without labels is listed too
            assertTrue(Steps.shown(root(sheet), "朝阳4S店") != null);
            // The close button finishes the sheet.
            sheet.findViewById(R.id.close_btn).performClick();
            assertTrue(sheet.isFinishing());
        }
    }

    @Test
    public void dealerDialogShowsTheDealersOfTheLine() throws Exception {
        try (AppServer server = new AppServer()) {
            // This dialog uses the /api/ path rather than /api58/, and its dealers sit under
            // items.
            server.answer("/api/linedealer/", "{\"status\":0,\"result\":{\"header_info\":{\"title\":\"附近经销商\"},"
                    + "\"items\":[{\"dealer_id\":\"d1\",\"name\":\"西城4S店\",\"address\":\"西城路2号\"}]}}");
            DealerDialogActivity dialog = open(DealerDialogActivity.class, "/newcar/imageDetailDealer", "{\"lineId\":\"12\",\"fromCode\":\"fc\"}");
            RecordedRequest request = next(server, "/api/linedealer/");
            assertEquals("12", request.getRequestUrl().queryParameter("line_id"));
            Steps.until(() -> Steps.shown(root(dialog), "西城4S店") != null);
        }
    }

    /** Sorted by distance from the stored location, the dialog shows the dealers in the new order, each with its own tags. */
    @Test
    public void dealerDialogSortedByDistanceShowsEachDealersOwnTags() throws Exception {
        // The stored location is read first so that finally can put it back for later tests.
        String lat = com.dortefen.commons.utils.PublicPreferencesUtils.getLat();
        String lon = com.dortefen.commons.utils.PublicPreferencesUtils.getLon();
        com.dortefen.commons.utils.PublicPreferencesUtils.saveLat("39.9");
        com.dortefen.commons.utils.PublicPreferencesUtils.saveLon("116.4");
        // Only west carries a sale_range and east has none, so any tag drawn near east would have
        // to come from west.
        String west = "{\"dealer_id\":\"d1\",\"name\":\"西城4S店\",\"sale_range\":{\"text\":\"售全国 可试驾\",\"bgColor\":\"#FFF1EC\",\"textColor\":\"#FF552E\"}}";
        String east = "{\"dealer_id\":\"d2\",\"name\":\"东城4S店\"}";
        try (AppServer server = new AppServer()) {
            server.answer("/api/linedealer/", "{\"status\":0,\"result\":{\"header_info\":{\"title\":\"附近经销商\",\"sort\":\"距离\"},"
                    + "\"items\":[" + west + "," + east + "]}}");
            DealerDialogActivity dialog = open(DealerDialogActivity.class, "/newcar/imageDetailDealer", "{\"lineId\":\"12\"}");
            // The first load is checked only after its tag is drawn, and it asks with
            // sort_distance 0.
            Steps.until(() -> Steps.shown(root(dialog), "售全国") != null);
            assertEquals("0", next(server, "/api/linedealer/").getRequestUrl().queryParameter("sort_distance"));

            server.answer("/api/linedealer/", "{\"status\":0,\"result\":{\"header_info\":{\"title\":\"附近经销商\",\"sort\":\"距离\"},"
                    + "\"items\":[" + east + "," + west + "]}}");
            // Tapping the sort text reloads with sort_distance 1, and the reversed answer puts
            // east first.
            Steps.tap(root(dialog), "距离");
            assertEquals("1", next(server, "/api/linedealer/").getRequestUrl().queryParameter("sort_distance"));
            Steps.until(() -> Steps.texts(root(dialog)).indexOf("东城4S店") < Steps.texts(root(dialog)).indexOf("西城4S店"));
            // only the dealer that has them shows the tags
            java.util.List<String> texts = Steps.texts(root(dialog));
            // texts is a list of whole view texts. indexOf equal to lastIndexOf therefore means
            // 售全国 is drawn once as a text of its own, and with east now first, its position after
            // 西城4S店 ties it to west.
            assertEquals(texts.toString(), texts.indexOf("售全国"), texts.lastIndexOf("售全国"));
            assertTrue(texts.toString(), texts.indexOf("售全国") > texts.indexOf("西城4S店"));
        } finally {
            com.dortefen.commons.utils.PublicPreferencesUtils.saveLat(lat);
            com.dortefen.commons.utils.PublicPreferencesUtils.saveLon(lon);
        }
    }

    /**
     * One picture, one category, one colour and one model, linked by the ids c1, k1 and m1 so that
     * each lookup from the picture finds its entry. The domain list holds the picture host.
     */
    private static final String PICTURES = "{\"status\":0,\"result\":{\"lineId\":\"5\",\"lineName\":\"轩逸\",\"smallSize\":\"s\","
            + "\"largeSize\":\"l\",\"yearTag\":\"\",\"domain\":[\"https://pic.carapp.example/\"],"
            + "\"pic\":[{\"picId\":\"p1\",\"url\":\"a_%s.jpg\",\"cateId\":\"c1\",\"colorId\":\"k1\",\"proId\":\"m1\"}],"
            + "\"cate\":[{\"cateId\":\"c1\",\"cateName\":\"外观\",\"cateSort\":1}],"
            + "\"color\":[{\"colorId\":\"k1\",\"colorName\":\"白色\",\"colorHex\":\"#ffffff\"}],"
            + "\"pro\":[{\"proId\":\"m1\",\"showName\":\"2024款 舒适版\",\"lowPrice\":\"10万\"}],"
            + "\"bottom\":{\"priceKey\":\"lowPrice\",\"btn\":[],\"picListBtn\":[]}}}";

    @Test
    public void pictureDetailOpensTheListWithTheLoadedPictures() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api58/picdetail/", PICTURES);
            PictureDetailActivity detail = open(PictureDetailActivity.class, "/newcar/imageDetail", "{\"lineId\":\"5\",\"picId\":\"p1\"}");
            // The route's lineId is sent as line_id.
            assertEquals("5", next(server, "/api58/picdetail/").getRequestUrl().queryParameter("line_id"));
            Steps.until(() -> Steps.shown(root(detail), "2024款 舒适版") != null);

            // The view-all button starts the list, whose intent is read back with startedActivity.
            detail.findViewById(R.id.view_all).performClick();
            Intent list = Steps.startedActivity(app);
            assertEquals(PictureListActivity.class.getName(), list.getComponent().getClassName());
            PictureListActivity listPage = Robolectric.buildActivity(PictureListActivity.class, list).setup().get();
            // the list shows at once the pictures the detail loaded
            assertNotNull(Steps.shown(root(listPage), "轩逸 图片"));
        }
    }

    @Test
    public void pictureListLoadsByRouteOrShowsTheError() throws Exception {
        try (AppServer server = new AppServer()) {
            // A status 1 answer makes the list show its reload button.
            server.answer("/api58/picdetail/", "{\"status\":1}");
            PictureListActivity list = open(PictureListActivity.class, "/newcar/imageList", "{\"lineId\":\"5\"}");
            Steps.until(() -> Steps.shown(root(list), "重新加载") != null);
            server.answer("/api58/picdetail/", PICTURES);
            Steps.tap(root(list), "重新加载");
            Steps.until(() -> Steps.shown(root(list), "轩逸 图片") != null);
            list.onBackPressed();
            assertTrue(list.isFinishing());
            // Back finishes the list and leaves the companion's held detail null, so no pictures
            // carry over into the next list.
            assertNull(PictureListActivity.Companion.getPictureListDetailBean());
        }
    }

    @Test
    public void commonQuestionsShowAndTheLikeIsSentOnLeaving() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api/procommonissues/", "{\"status\":0,\"result\":{\"id\":\"q1\",\"position\":\"s\",\"title\":\"常见问题\","
                    + "\"list\":[{\"question\":\"保养周期多久？\",\"answer\":\"一年一次\"}],"
                    + "\"like\":{\"count\":\"3\",\"unlikeTitle\":\"有用\",\"likedTitle\":\"已赞\"}}}");
            WBRouter.navigation(app, "wbmain://jump/newcar/questionAlert?params=" + URLEncoder.encode("{\"product_id\":\"12\"}", "UTF-8"));
            Intent intent = Steps.startedActivity(app);
            // The controller is kept so that the test can pause and resume the page itself.
            org.robolectric.android.controller.ActivityController<CommonQuestionActivity> controller =
                    Robolectric.buildActivity(CommonQuestionActivity.class, intent).setup();
            View page = root(controller.get());
            assertEquals("12", next(server, "/api/procommonissues/").getRequestUrl().queryParameter("product_id"));
            Steps.until(() -> Steps.shown(page, "保养周期多久？") != null);
            assertNotNull(Steps.shown(page, "常见问题"));
            // leaving without a touch sends nothing, so the next request is the like
            controller.pause().resume();

            Steps.tap(page, "点赞");
            // Pausing after the like is what sends it: _type 1 with the id q1 taken from the
            // answer.
            controller.pause();
            RecordedRequest like = next(server, "/api/procommonissues/");
            assertEquals("1", like.getRequestUrl().queryParameter("_type"));
            assertEquals("q1", like.getRequestUrl().queryParameter("id"));
        }
    }

    @Test
    public void sharePosterShowsThePosterAndSavesIt() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api58/poster_v1/", "{\"status\":0,\"result\":{\"title\":\"新车到店\",\"littleTitle\":\"资讯\","
                    + "\"description\":\"到店有礼\",\"author\":\"车评人\",\"pubDate\":\"12-16\",\"tips\":\"扫码阅读\",\"erCode\":\"https://pic.carapp.example/qr.png\"}}");
            NewCarSharePosterActivity poster = open(NewCarSharePosterActivity.class, "/newcar/newCarSharePosterPage",
                    "{\"infoId\":\"9\",\"type\":\"3\"}");
            assertEquals("9", next(server, "/api58/poster_v1/").getRequestUrl().queryParameter("infoId"));
            Steps.until(() -> Steps.shown(root(poster), "新车到店") != null);
            // a video poster shows its author and date
            assertNotNull(Steps.shown(root(poster), "车评人"));
            assertNotNull(Steps.shown(root(poster), "12-16"));

            Steps.tap(root(poster), "微信");
            // The share target is expected to be missing here, so the tap ends in this toast.
            assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
            // Both storage permissions are granted up front, so saving goes ahead without a
            // permission prompt.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            poster.findViewById(R.id.rl_gallery).performClick();
            // a guest agrees to the privacy terms before any permission is asked
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            // Idling runs the posted save before the success toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("保存成功，请到本地相册查看", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void providersCallTheDealerCollectAndPreloadTheEnquiry() throws Exception {
        try (AppServer server = new AppServer()) {
            // A bare Activity serves as the caller for the provider routes.
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            // a guest agrees first; the dealer's number is fetched and dialled
            server.answer("/api58/dealercall_v1/", "{\"status\":0,\"result\":{\"phone\":\"4001234567\"}}");
            WBRouter.navigation(caller, "wbmain://jump/newcar/callDealer?params="
                    + URLEncoder.encode("{\"is_fee\":0,\"f\":\"x\",\"line_id\":\"12\",\"dealer_id\":\"d1\"}", "UTF-8"));
            Steps.until(() -> ShadowDialog.getLatestDialog() != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            assertEquals("d1", next(server, "/api58/dealercall_v1/").getRequestUrl().queryParameter("dealer_id"));
            // After the agreement, the call ends in a dial intent that carries the fetched number
            // as a tel: URI.
            Intent dial = Steps.startedActivity(app);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:4001234567", dial.getDataString());

            // a logged-in user collects the series
            LoginInfoStore.saveUser(PassportCommonBean.parse("{\"code\":0,\"data\":{\"userid\":\"u1\",\"ppu\":\"t\"}}"));
            server.answer("/api/store/", "{\"status\":0}");
            // This navigation returns the provider object itself, which the test casts to
            // IExchangeInfoService.
            IExchangeInfoService collect = (IExchangeInfoService) WBRouter.navigation(caller,
                    new RoutePacket("wbmain://jump/newcar/zfCollectRequest").greenChannel());
            // A one-element array lets the callback lambda store its result for the check below.
            String[] code = new String[1];
            // urlList holds the collect params as a JSON string nested inside the object.
            JSONObject info = new JSONObject().put("urlList", "{\"lineId\":\"12\",\"fromCode\":\"fc\",\"isCollect\":false}");
            collect.exchange(caller, null, info, result -> code[0] = result);
            RecordedRequest store = next(server, "/api/store/");
            assertEquals("u1", store.getRequestUrl().queryParameter("user_id"));
            // The result 2 is what the callback is expected to report for a collect.
            Steps.until(() -> "2".equals(code[0]));

            // the enquiry window is asked for, then opened
            server.answer("/api58/askwindow/", "{\"status\":0,\"result\":{\"action\":\"wbmain://jump/newcar/newcarAskReservePrice?params="
                    + URLEncoder.encode("{\"params\":{\"lineId\":\"12\"}}", "UTF-8") + "\"}}");
            WBRouter.navigation(caller, "wbmain://jump/newcar/preloadForAskReservePrice?params="
                    + URLEncoder.encode("{\"lineId\":\"12\"}", "UTF-8"));
            assertEquals("12", next(server, "/api58/askwindow/").getRequestUrl().queryParameter("lineId"));
            // The preload sends its request first, and only then is the form that the answer names
            // opened.
            assertEquals(AskPricesDialogActivity.class.getName(), Steps.startedScreen(app));
        }
    }
}
