/*
 * Robolectric tests of the series page, opened through its router route against a local
 * `AppServer`. `seriesServer` registers a default answer for every API the page calls; a test
 * replaces one path's answer before opening the page, or between steps, to steer it into error,
 * empty or alternate states. `open` routes, checks that the series activity was the one started,
 * builds it and waits until the default car's cards have loaded. Actions that need privacy consent
 * are followed by `confirmPrivacy`, and the `@After` method resets consent so that every test
 * starts as a visitor. The tall 360×2400dp screen lets the long list lay out more rows at once.
 */
package com.dortefen.newcar.seriesdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Steps.tap;
import static testutil.Steps.startedActivity;
import static testutil.Steps.texts;
import static testutil.Steps.until;
import static testutil.Requests.next;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.carclient.privacy.PrivacyAccessApiImpl;
import com.dortefen.carclient.privacy.PrivacyAccessHelper;
import com.dortefen.loginsdk.data.LoginInfoStore;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.newcar.askprice.activity.NewCarPriceTrendActivity;
import com.dortefen.newcar.base.utils.PublicPreferencesUtils;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.share.ShareDialogFragment;
import com.dortefen.share.activity.ShareMainActivity;
import com.dortefen.newcar.im.chatpage.IMNewCarChatPage;
import com.dortefen.sdk.privacy.PrivacyAccessApi;
import com.dortefen.wbrouter.core.WBRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.Host;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.Steps;
import testutil.AppServer;

/** The series page (/newcar/newcarseriesdetail) on the answers its requests get. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SeriesDetailTest {
    /**
     * The params JSON is percent-encoded into the route. Its `line_id` of 100 is later expected on
     * the `lineinfo` request and inside the bottom-bar and dealer actions.
     */
    static final String ROUTE = "wbmain://jump/newcar/newcarseriesdetail?params=" + Uri.encode("{\"line_id\":\"100\"}");

    /**
     * Inside the text block, `\\"` gives `\"` in the string: the pk `action` is itself JSON kept
     * inside a JSON string. `pop_window.is_pop` of 1 is what makes leaving the page ask the
     * visitor to stay. The first year, 2024, holds product 501, the car whose `productinfo` is
     * requested by default. The bottom buttons supply the "收藏", "4S店" and "获取底价" labels that the
     * tests tap.
     */
    static final String LINE_INFO = """
        {"status":0,"result":{
          "title_area":{"line_title":"Cruiser X","item_btn":[{"type":"share","white_icon":"https://img.example/s.png",
            "data":[{"shareto":"WEIXIN","url":"https://m.example/line/100","title":"Cruiser X","content":"SUV"}]}]},
          "track_area":{"info_id":"9","param":[],"address":{"city_id":"1"}},
          "bottom_area":{"pop_window":{"is_pop":1,"box":{"title":"降价通知","privacy_url":{"text1":"同意","select":1}}},
            "button":[
            {"type":"store","text":"收藏","isStore":0},
            {"type":"dealer","text":"4S店","subText":"1家"},
            {"type":"askprice","text":"获取底价","action":"wbmain://jump/newcar/leaveContactInfo?params=%7B%22lineId%22%3A%22100%22%7D"}]},
          "info_area":[
            {"itemtype":"img_area","data":{"category":[{"title":"外观","picList":[{"pic":"https://img.example/a.png"}]}]}},
            {"itemtype":"line_area_new","sectionTitle":"综述","data":{"title":"Cruiser X","title_desc":"Mid SUV","low_price":"12.98","show_price":"12.98-18.98万","price_tips":"万起",
              "item_action":"wbmain://jump/newcar/newCarConfigDetail?params=%7B%22lineId%22%3A%22100%22%7D",
              "firm_discount":{"data":[{"icon_title":"厂商","title":"限时优惠1万"}],"btn":{"text":"咨询","action":"wbmain://jump/newcar/newcarIMChat?params=%7B%7D"}}}},
            {"itemtype":"product","sectionTitle":"车型","data":{"title":"在售车型","saleNum":"2","list":[
              {"name":"2024款","data":[{"property":"1.5T","data":[{"product_id":"501","title":"2024款 1.5T 豪华版","low_price":"12.98万","price_type":"指导价","show_price":"13.98万","show_detail_type":"1","compare_btn":{"icon":""},"ask_price_btn":{"text":"询底价"}}]}]},
              {"name":"2023款","data":[{"property":"2.0T","data":[{"product_id":"502","title":"2023款 2.0T 旗舰版","low_price":"15.98万","price_type":"指导价","show_price":"16.98万"}]}]}]}},
            {"itemtype":"product_tab","sectionTitle":"参数","data":{"title":"车款详情","list":[{"product_id":"501","title":"1.5T 豪华版","price":"13.98万"}]}},
            {"itemtype":"recommend","data":{"title":"看了还看","list":[]},"moreParam":{"page":1,"line_id":100,"no_line_id":""}}],
          "float_area":[{"type":"pk","icon":"https://img.example/pk.png","action":"{\\"content\\":{\\"url\\":\\"https://m.example/pk?a=1\\"}}"}]}}
        """;

    /**
     * The phone button's action carries, percent-encoded, `dealer_id` 1 and `line_id` 100; these
     * come back as query parameters of the dealer-call request.
     */
    static final String DEALERS = """
        {"status":0,"result":{"header_info":{"title":"经销商","city":{"cityName":"北京"}},
          "items":[{"dealer_id":"1","name":"Star Motors","address":"Road 1","lowPrice":"12.5万",
            "phoneButton":{"icon_text":"电话","action":"wbmain://jump/newcar/callDealer?params=%7B%22f%22%3A%22831%22%2C%22line_id%22%3A%22100%22%2C%22dealer_id%22%3A%221%22%7D"}}]}}
        """;

    /** The app's servers with a full series: pictures, price, two years of cars, cards, one dealer, one recommendation. */
    static AppServer seriesServer() throws Exception {
        // Each `answer` is keyed by path prefix, and a later `answer` for the same path replaces
        // the earlier one, which the tests use to switch a response between steps. The
        // `pkstore_v1` answer here says product 502 is already in the compare list.
        // `assistantShow` "0" keeps the assistant hidden unless a test overrides the retention
        // answer.
        return new AppServer()
                .answer("/api/lineinfo/", LINE_INFO)
                .answer("/api/pkstore_v1/", "{\"status\":0,\"result\":{\"total\":1,\"list\":[\"502\"]}}")
                .answer("/api/productinfo/", """
                    {"status":0,"result":{"productId":"501","data":[
                      {"type":"power","title":"动力","config":[{"title":"最大功率","value":"135kW"}]},
                      {"type":"space","title":"空间","config":[{"title":"轴距","value":"2750mm"}]},
                      {"type":"safety","title":"安全","section":[{"type":"active","title":"主动安全","configText":"8项","config":[{"state":"1","title":"车道保持"}]}]},
                      {"type":"config","title":"选装","section":[{"type":"drivingExperience","title":"驾驶","image":{"url":"https://img.example/d.png","config":[]},"config":[{"title":"座椅","value":"真皮"}]}]},
                      {"type":"calculator","title":"购车计算","full":{"title":"全款","price":"15.2万"},"loan":{"title":"贷款","price":"5.1万"}}]}}
                    """)
                .answer("/api/productprice/", """
                    {"status":0,"result":{"title":"本地报价","city":{"cityName":"北京"},"timeline":[{"title":"降价5000元"}]}}
                    """)
                .answer("/api/linedealer/", DEALERS)
                .answer("/api/linerecommend/", """
                    {"status":0,"result":{"nextpage":0,"list":[{"line_id":"200","title":"Roadster Y","low_price":"9.98万","show_price":"10.98万"}]}}
                    """)
                .answer("/api/retention/", "{\"status\":0,\"result\":{\"assistantShow\":\"0\"}}");
    }

    /**
     * Returns only once "15.2万" is shown. That value comes from the `productinfo` calculator, so
     * both the series request and the default car's request have been answered by then.
     */
    static NewCarSeriesDetailActivity open(Application app) throws Exception {
        Host.prepare(app);
        WBRouter.navigation(app, ROUTE);
        Intent intent = startedActivity(app);
        assertEquals(NewCarSeriesDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewCarSeriesDetailActivity activity = Robolectric.buildActivity(NewCarSeriesDetailActivity.class, intent).setup().get();
        // the page draws its own title bar: the window has none
        assertNull(activity.getSupportActionBar());
        View root = activity.getWindow().getDecorView();
        until(() -> texts(root).contains("15.2万"));
        return activity;
    }

    /** A visitor who has not agreed to the privacy terms agrees in the dialog the app shows first. */
    static void confirmPrivacy() throws InterruptedException {
        // Only a visitor who has not agreed sees the dialog; after agreement this does nothing, so
        // it can be called after every action that may ask.
        if (PrivacyAccessApi.isGuest()) {
            until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            // Runs the work the click posted to the main thread, so the action that asked for
            // consent goes on before the test continues.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The agreement is kept in the app's preferences, which outlive a test: back to a visitor. */
    @After
    public void forgetPrivacyAgreement() {
        // Consent lives in preferences that outlive a test. Without this reset, `confirmPrivacy`
        // would skip the dialog in later tests, and they would run as agreed users.
        PrivacyAccessHelper.Companion.handlePrivacyAccess(false);
        PrivacyAccessApiImpl.Companion.updateUserMode(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pageShowsHeaderPriceYearTabsCarsCardsDealersAndRecommendations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppServer server = seriesServer()) {
            NewCarSeriesDetailActivity activity = open(app);
            View root = activity.getWindow().getDecorView();
            // The page must ask for the series named in the route and for the first car of the
            // first year.
            assertEquals("100", next(server, "/api/lineinfo/").getRequestUrl().queryParameter("line_id"));
            assertEquals("501", next(server, "/api/productinfo/").getRequestUrl().queryParameter("product_id"));
            // header and price, the cars of the first year, and the default car's cards
            for (String shown : new String[]{"全部图片", "Cruiser X", "Mid SUV", "12.98", "12.98-18.98万", "限时优惠1万",
                    "2024款", "2023款", "2024款 1.5T 豪华版", "车款详情", "135kW", "2750mm", "主动安全", "真皮", "15.2万", "5.1万"}) {
                // The failure message lists all shown texts, so a missing label can be traced.
                assertTrue(shown + " in " + texts(root), texts(root).contains(shown));
            }
            // Only the selected year's cars are listed, so the 2023 car stays hidden until its tab
            // is tapped.
            assertFalse(texts(root).contains("2023款 2.0T 旗舰版"));

            tap(root, "2023款");
            until(() -> texts(root).contains("2023款 2.0T 旗舰版"));
            assertFalse(texts(root).contains("2024款 1.5T 豪华版"));

            // the bottom bar's dealer button brings the dealer card, then the recommendations follow
            tap(root, "4S店");
            until(() -> texts(root).contains("Star Motors"));
            RecyclerView list = activity.findViewById(R.id.rv_series_detail);
            // Scrolling to the last adapter position binds the recommendation item, and its
            // "Roadster Y" then appears from the `linerecommend` answer.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            until(() -> texts(root).contains("Roadster Y"));
        }
    }
    @Test
    public void bottomBarAsksThePriceTheDiscountOpensImAndTheDealerIsCalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppServer server = seriesServer()) {
            // A working phone number is registered before the page opens; a failing answer
            // replaces it later in the test.
            server.answer("/api58/dealercall_v1/", "{\"status\":0,\"result\":{\"phone\":\"4008001234\"}}");
            NewCarSeriesDetailActivity activity = open(app);
            View root = activity.getWindow().getDecorView();

            tap(root, "获取底价");
            Intent ask = startedActivity(app);
            assertEquals(NewCarPriceTrendActivity.class.getName(), ask.getComponent().getClassName());
            // The ask-price action's `lineId` of 100 is passed on in the `protocol` extra of the
            // price-trend page.
            assertTrue(ask.getStringExtra("protocol").contains("\"lineId\":\"100\""));

            // The discount's button action is the IM chat route, so tapping it starts the chat
            // page.
            tap(root, "咨询");
            assertEquals(IMNewCarChatPage.class.getName(), startedActivity(app).getComponent().getClassName());

            tap(root, "4S店");
            until(() -> texts(root).contains("电话"));
            // a call whose number request fails leaves the page usable
            server.answer("/api58/dealercall_v1/", new MockResponse().setResponseCode(500));
            tap(root, "电话");
            confirmPrivacy();
            View loading = activity.findViewById(R.id.series_detail_loading_view);
            until(() -> loading.getVisibility() != View.VISIBLE);
            // Reads the failed call's request here, so the read at the end concerns the second
            // call.
            next(server, "/api58/dealercall_v1/");
            server.answer("/api58/dealercall_v1/", "{\"status\":0,\"result\":{\"phone\":\"4008001234\"}}");
            tap(root, "电话");
            Intent dial = startedActivity(app);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // The dial intent's number is taken from the `phone` field of the dealer-call answer,
            // not from the dealer list.
            assertEquals("tel:4008001234", dial.getDataString());
            RecordedRequest call = next(server, "/api58/dealercall_v1/");
            assertEquals("1", call.getRequestUrl().queryParameter("dealer_id"));
            assertEquals("100", call.getRequestUrl().queryParameter("line_id"));
        }
    }

    /** Five dealers: the card shows three, and "view all" brings the other two below them. */
    @Test
    public void viewAllDealersShowsTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppServer server = seriesServer()) {
            // Five dealers: the card lists the first three, so "Sun Motors" is shown and "Comet
            // Motors" is not until all dealers are shown.
            server.answer("/api/linedealer/", """
                {"status":0,"result":{"header_info":{"title":"经销商","city":{"cityName":"北京"}},"items":[
                  {"dealer_id":"1","name":"Star Motors"},{"dealer_id":"2","name":"Moon Motors"},
                  {"dealer_id":"3","name":"Sun Motors"},{"dealer_id":"4","name":"Comet Motors"},{"dealer_id":"5","name":"Nova Motors"}]}}
                """);
            NewCarSeriesDetailActivity activity = open(app);
            View root = activity.getWindow().getDecorView();
            tap(root, "4S店");
            until(() -> texts(root).contains("Sun Motors"));
            assertFalse(texts(root).contains("Comet Motors"));

            tap(root, "查看全部经销商");
            until(() -> texts(root).contains("Nova Motors"));
            assertTrue(texts(root).contains("Comet Motors"));
            // Once every dealer is listed, the "view all" row is gone.
            assertFalse(texts(root).contains("查看全部经销商"));
        }
    }

    @Test
    public void compareAddsTheCarToThePkListAndShareOpensTheShareSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppServer server = seriesServer()) {
            // The compare write answers true, which the page takes as success and turns on the red
            // dot.
            server.answer("/api58/pkstore_v1/", "{\"status\":0,\"result\":true}");
            NewCarSeriesDetailActivity activity = open(app);
            View root = activity.getWindow().getDecorView();
            View redDot = activity.findViewById(R.id.ll_right_bottom).findViewById(R.id.iv_red_icon);
            // The red dot is on the bottom-right compare entry and starts hidden.
            assertTrue(redDot.getVisibility() != View.VISIBLE);

            tap(root, "对比");
            // The regex keeps only the `productId` field of the form body. 502 comes from the
            // stored list and 501 is appended; the comma between them is encoded as `%2C`.
            assertEquals("productId=502%2C501", next(server, "/api58/pkstore_v1/").getBody().readUtf8().replaceAll(".*(productId=[^&]*).*", "$1"));
            until(() -> redDot.getVisibility() == View.VISIBLE);
            assertTrue(texts(root).contains("已对比"));

            // The share icon is looked up by its tag inside the top icon group.
            activity.findViewById(R.id.ll_series_detail_top_icon_group).findViewWithTag("share").performClick();
            confirmPrivacy();
            until(() -> activity.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof ShareDialogFragment));
            ShareDialogFragment sheet = (ShareDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ShareDialogFragment).findFirst().get();
            // The label's parent is the whole share row, and that row holds the `iv_operate` view
            // that starts sharing.
            View weChat = (View) Steps.shown(sheet.getDialog().getWindow().getDecorView(), "微信好友").getParent();
            weChat.findViewById(R.id.iv_operate).performClick();
            assertEquals(ShareMainActivity.class.getName(), startedActivity(app).getComponent().getClassName());
        }
    }

    /** The page is rebuilt (a rotation) while the share sheet shows: the rebuilt sheet still offers WeChat and shares. */
    @Test
    public void shareSheetStillSharesWhenThePageIsRecreated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppServer server = seriesServer()) {
            Host.prepare(app);
            WBRouter.navigation(app, ROUTE);
            ActivityController<NewCarSeriesDetailActivity> controller =
                    Robolectric.buildActivity(NewCarSeriesDetailActivity.class, startedActivity(app)).setup();
            View root = controller.get().getWindow().getDecorView();
            until(() -> texts(root).contains("15.2万"));
            controller.get().findViewById(R.id.ll_series_detail_top_icon_group).findViewWithTag("share").performClick();
            confirmPrivacy();
            until(() -> controller.get().getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof ShareDialogFragment));

            // Recreates the activity while the share sheet is open; idling then lets the restored
            // fragment rebuild its dialog.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // The sheet is looked up again through the new activity, because the old fragment
            // belongs to the destroyed one.
            ShareDialogFragment sheet = (ShareDialogFragment) controller.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ShareDialogFragment).findFirst().get();
            View weChat = (View) Steps.shown(sheet.getDialog().getWindow().getDecorView(), "微信好友").getParent();
            weChat.findViewById(R.id.iv_operate).performClick();
            assertEquals(ShareMainActivity.class.getName(), startedActivity(app).getComponent().getClassName());
        }
    }

    /** A logged-in user collects the series; the server fails it: the page says so and stays. */
    @Test
    public void collectThatTheServerFailsSaysSoAndThePageStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A saved user with a `ppu` makes the collect request a logged-in one; the `finally`
        // clears it so later tests run as visitors.
        LoginInfoStore.saveUser(PassportCommonBean.parse("{\"code\":0,\"data\":{\"userid\":\"42\",\"ppu\":\"ppu-42\",\"name\":\"u\"}}"));
        try (AppServer server = seriesServer()) {
            // Collecting fails with 500; the page must show the failure toast and stay open.
            server.answer("/api/store/", new MockResponse().setResponseCode(500));
            NewCarSeriesDetailActivity activity = open(app);
            View root = activity.getWindow().getDecorView();
            tap(root, "收藏");
            assertEquals("1", next(server, "/api/store/").getRequestUrl().queryParameter("business_id"));
            until(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains("收藏失败"));
            assertFalse(activity.isFinishing());
        } finally {
            LoginInfoStore.clearUser();
        }
    }

    @Test
    public void configVisitArmsTheRetainHintAndLeavingAsksToStay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppServer server = seriesServer()) {
            // Retention turns the assistant on and adds one message of type 4 with `time` 2. The
            // test expects this message two seconds after coming back from the configuration page.
            server.answer("/api/retention/", """
                {"status":0,"result":{"abId":"r1","assistantShow":"1",
                  "config":{"assistant":{"time":3,"tipText":["有问题问我"]}},
                  "list":[{"id":"A9","type":4,"message":"参数看完了？问问底价","priority":1,"time":2}]}}
                """);
            // a device's clock is past the day of time 0, which the hint's "once a day" check reads as its last close
            ShadowSystemClock.advanceBy(Duration.ofDays(2));
            Host.prepare(app);
            WBRouter.navigation(app, ROUTE);
            ActivityController<NewCarSeriesDetailActivity> controller =
                    Robolectric.buildActivity(NewCarSeriesDetailActivity.class, startedActivity(app)).setup();
            NewCarSeriesDetailActivity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            until(() -> texts(root).contains("参数配置"));
            View assistant = activity.findViewById(R.id.view_assistant_collapse);
            until(() -> assistant.getVisibility() == View.VISIBLE);

            // the configuration table opens; coming back from it starts the hint's timer
            tap(root, "参数配置");
            assertTrue(startedActivity(app).getComponent().getClassName().endsWith(".ParamActivity"));
            // Drives the lifecycle as if the configuration page had closed and this page had come
            // back to the front, which starts the hint's timer.
            controller.pause().stop().restart().start().resume();
            assertFalse(texts(root).contains("参数看完了？问问底价"));
            // After the two seconds given by the message's `time`, the hint is shown; it was not
            // shown just before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(texts(root).contains("参数看完了？问问底价"));

            // leaving with the exit window configured asks to stay instead of closing
            activity.findViewById(R.id.iv_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof com.dortefen.newcar.seriesdetail.widget.noticedialog.SaleNoticeDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(activity.isFinishing());

            // it asks for a phone and a name; submitted with both, the page closes
            android.app.Dialog retain = ShadowDialog.getLatestDialog();
            View dialogRoot = retain.getWindow().getDecorView();
            ((android.widget.TextView) retain.findViewById(R.id.et_number)).setText("13800000000");
            assertTrue(Steps.shown(dialogRoot, "称呼") != null);
            ((android.widget.TextView) retain.findViewById(R.id.et_nickname)).setText("王");
            tap(dialogRoot, "提交");
            confirmPrivacy();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void leavingDialogRefusesAShortPhoneNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppServer server = seriesServer()) {
            NewCarSeriesDetailActivity activity = open(app);
            activity.findViewById(R.id.iv_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog retain = ShadowDialog.getLatestDialog();
            View dialogRoot = retain.getWindow().getDecorView();
            ((android.widget.TextView) retain.findViewById(R.id.et_number)).setText("1380");
            ((android.widget.TextView) retain.findViewById(R.id.et_nickname)).setText("王");
            tap(dialogRoot, "提交");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            assertTrue(retain.isShowing());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void seriesWithoutDataShowsTheErrorStateAndRetryLoadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppServer server = seriesServer()) {
            // A non-zero `status` counts as no data, so the loading view shows its error layout
            // with the retry label.
            server.answer("/api/lineinfo/", "{\"status\":1,\"msg\":\"no such series\"}");
            Host.prepare(app);
            WBRouter.navigation(app, ROUTE);
            NewCarSeriesDetailActivity activity = Robolectric.buildActivity(NewCarSeriesDetailActivity.class, startedActivity(app)).setup().get();
            View loading = activity.findViewById(R.id.series_detail_loading_view);
            View error = loading.findViewById(R.id.error_layout);
            until(() -> error.getVisibility() == View.VISIBLE);
            assertTrue(texts(loading).contains("重新加载"));

            // The real answer is registered before retrying, so the reload succeeds and the
            // loading view goes away.
            server.answer("/api/lineinfo/", LINE_INFO);
            tap(loading, "重新加载");
            until(() -> loading.getVisibility() == View.GONE);
            assertTrue(texts(activity.getWindow().getDecorView()).contains("Mid SUV"));
        }
    }

    @Test
    public void seriesWithoutTrackParamsAddressOrPrivacyLinkStillShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppServer server = seriesServer()) {
            // The replaced text must match `LINE_INFO` exactly, or the answer stays unchanged.
            // This version drops `param`, `address` and `privacy_url`.
            server.answer("/api/lineinfo/", LINE_INFO
                    .replace("\"track_area\":{\"info_id\":\"9\",\"param\":[],\"address\":{\"city_id\":\"1\"}}", "\"track_area\":{\"info_id\":\"9\"}")
                    .replace(",\"privacy_url\":{\"text1\":\"同意\",\"select\":1}", ""));
            View root = open(app).getWindow().getDecorView();
            assertTrue(texts(root).contains("Mid SUV"));
        }
    }

    @Test
    public void cityWithoutDealersOffersNearbyCitiesAndReloadsForThePickedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the picked city is kept in the app's preferences, which outlive a test
        String cityName = PublicPreferencesUtils.getCityName();
        String cityId = PublicPreferencesUtils.getCityId();
        String ccId = PublicPreferencesUtils.getCityCCId();
        try (AppServer server = seriesServer()) {
            // `noData` with one nearby city: the dealer card shows the no-dealers text and offers
            // "天津".
            server.answer("/api/linedealer/", """
                {"status":0,"result":{"header_info":{"title":"经销商","noData":"1","noDataText":"本城市暂无经销商",
                  "city":{"cityName":"北京"},"nearbyCity":[{"ccId":"18","cityId":"18","cityName":"天津"}]},"items":[]}}
                """);
            NewCarSeriesDetailActivity activity = open(app);
            View root = activity.getWindow().getDecorView();
            tap(root, "4S店");
            until(() -> texts(root).contains("本城市暂无经销商"));
            // The first dealer request uses the stored city's `ccId` as `select_city_id`.
            assertEquals(ccId, next(server, "/api/linedealer/").getRequestUrl().queryParameter("select_city_id"));

            server.answer("/api/linedealer/", DEALERS);
            // Picking the nearby city reloads dealers with its id 18, and this time the answer
            // holds "Star Motors".
            tap(root, "天津");
            assertEquals("18", next(server, "/api/linedealer/").getRequestUrl().queryParameter("select_city_id"));
            until(() -> texts(root).contains("Star Motors"));
        } finally {
            PublicPreferencesUtils.saveCityName(cityName);
            PublicPreferencesUtils.saveCityId(cityId);
            PublicPreferencesUtils.saveCityCCId(ccId);
        }
    }
}
