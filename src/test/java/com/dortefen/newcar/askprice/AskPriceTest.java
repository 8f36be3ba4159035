/*
 * Robolectric tests that run the new-car price enquiry and its result screen as the router starts
 * them, against an AppServer whose paths return canned JSON. Each test opens the server in
 * try-with-resources and registers answers before the screen asks for them. It then routes to a
 * screen, builds the started intent into an activity, waits on the drawn texts and reads the
 * recorded requests, so it checks both what is shown and what was sent. window builds the enquiry
 * answer with or without the code step, and open runs the shared start-up path. The stored phone
 * and code time are reset after every test because the tests share that store.
 */
package com.dortefen.newcar.askprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Steps.shown;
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

import android.widget.EditText;

import com.dortefen.newcar.askprice.activity.NewCarPriceSuccessActivity;
import com.dortefen.newcar.askprice.activity.NewCarPriceTrendActivity;
import com.dortefen.newcar.base.utils.SharedPreferencesUtil;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.mvp.view.CarTypeListActivity;
import com.dortefen.wbrouter.core.WBRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import host.Host;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;

/** Asking for a price (/newcar/leaveContactInfo) and its result (/newcar/leaveContactInfoSuccess). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class AskPriceTest {
    /**
     * Route to the enquiry screen. Uri.encode turns the params JSON's quotes, braces and commas
     * into one query value, and its lineId 100 and productId 501 are what the tests later find in
     * the requests.
     */
    static final String ASK = "wbmain://jump/newcar/leaveContactInfo?params="
            + Uri.encode("{\"lineId\":\"100\",\"productId\":\"501\",\"fromCode\":\"7\",\"f\":\"831\"}");

    /**
     * Enquiry answer whose phone window asks for a code only when needCode is true. formatted
     * writes the boolean as true or false into the JSON, so window(true) adds the verification
     * step.
     */
    static String window(boolean needCode) {
        return """
            {"status":0,"result":{
              "priceWindow":{"title":"Cruiser X","productName":"2024款 1.5T 豪华版","productId":"501","btnText":"咨询底价",
                "mainInfo":{"hasData":true,"tipText":"近30天成交价","priceInfo":{"title":"本地最低 12.5万","titleHighlightText":"12.5万",
                  "trade":{"title":"成交价","value":"12.5万"},"dealer":{"title":"经销商报价","value":"12.9万"}}}},
              "phoneWindow":{"title":"联系方式","subTitle":"经销商将尽快回电","btnText":"提交","needCode":%s,"agreementChecked":true,
                "agreement":{"text":"提交即同意","auth":{"title":"《个人信息授权》","action":""}}}}}
            """.formatted(needCode);
    }

    /** The entered phone and the code request time stay in the app's store, which outlives a test. */
    @After
    public void forgetPhone() {
        // The phone is written back as empty and the time as zero, so the next test does not start
        // with this test's values.
        SharedPreferencesUtil store = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        store.setString("phone", "");
        store.setLong("newcarcodemillis", 0L);
    }

    /**
     * Routes to the enquiry, takes the intent the router started and builds it through setup into
     * a live activity. It then waits until the button text from the askprice answer is drawn, so
     * callers must register that answer before calling.
     */
    static NewCarPriceTrendActivity open(Application app) throws Exception {
        Host.prepare(app);
        WBRouter.navigation(app, ASK);
        Intent intent = startedActivity(app);
        NewCarPriceTrendActivity activity = Robolectric.buildActivity(NewCarPriceTrendActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        until(() -> texts(root).contains("咨询底价"));
        return activity;
    }

    @Test
    public void enquiryShowsThePriceTakesThePhoneAndOpensTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The order answer carries the success page route in its action, so a submitted phone is
        // expected to open NewCarPriceSuccessActivity.
        try (AppServer server = new AppServer().answer("/api58/askprice/", window(false))
                .answer("/api58/order/", "{\"status\":0,\"result\":{\"action\":\"wbmain://jump/newcar/leaveContactInfoSuccess?params="
                        + Uri.encode("{\"fromCode\":\"7\",\"productId\":\"501\"}") + "\"}}")) {
            NewCarPriceTrendActivity activity = open(app);
            View root = activity.getWindow().getDecorView();
            // The first request is the price window, and its query carries the route's lineId and
            // productId unchanged.
            RecordedRequest ask = next(server, "/api58/askprice/");
            assertEquals("100", ask.getRequestUrl().queryParameter("lineId"));
            assertEquals("501", ask.getRequestUrl().queryParameter("productId"));
            for (String shown : new String[]{"Cruiser X", "2024款 1.5T 豪华版", "12.5万", "12.9万", "近30天成交价"}) {
                assertTrue(shown + " in " + texts(root), texts(root).contains(shown));
            }

            tap(root, "咨询底价");
            // Once the price button is tapped, the price trend area is hidden and the phone area
            // takes the input.
            assertEquals(View.GONE, activity.findViewById(R.id.price_trend_area).getVisibility());
            View phone = activity.findViewById(R.id.phone_area);
            ((EditText) phone.findViewById(R.id.et_phone)).setText("13812345678");
            tap(phone, "提交");
            RecordedRequest order = next(server, "/api58/order/");
            String body = order.getBody().readUtf8();
            // The order is a form body, and the product goes out under the key proId, not
            // productId.
            assertTrue(body, body.contains("phone=13812345678") && body.contains("lineId=100") && body.contains("proId=501"));
            Intent result = startedActivity(app);
            assertEquals(NewCarPriceSuccessActivity.class.getName(), result.getComponent().getClassName());
            // Opening the result also finishes the enquiry screen.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void refusedInputsShowTheirMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppServer server = new AppServer().answer("/api58/askprice/", window(true))
                .answer("/api58/sendcode/", "{\"status\":0}")
                .answer("/api58/order/", "{\"status\":1,\"message\":\"验证码错误\"}")) {
            NewCarPriceTrendActivity activity = open(app);
            View root = activity.getWindow().getDecorView();
            tap(root, "咨询底价");
            View phone = activity.findViewById(R.id.phone_area);
            EditText number = phone.findViewById(R.id.et_phone);

            // a number that is no mobile number is refused before anything is sent
            number.setText("12345");
            tap(phone, "提交");
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
            // The phone area staying visible shows that the flow did not move on to the code step.
            assertEquals(View.VISIBLE, phone.getVisibility());

            // a valid one asks for the code sent to it; a short code is refused, a wrong one shows the server's word
            number.setText("13812345678");
            tap(phone, "提交");
            View verify = activity.findViewById(R.id.verify_area);
            // With needCode true, a valid number moves on to the code area and sends the code
            // request with that number.
            assertEquals(View.VISIBLE, verify.getVisibility());
            assertEquals("13812345678", next(server, "/api58/sendcode/").getRequestUrl().queryParameter("phone"));
            // Confirming before any digit is entered gives the code message.
            verify.findViewById(R.id.btn_confirm).performClick();
            assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
            ArrayList<View> boxes = new ArrayList<>();
            // The code boxes are gathered as the focusable views under input_view in forward focus
            // order, so index 0 is the first box.
            verify.findViewById(R.id.input_view).addFocusables(boxes, View.FOCUS_FORWARD, View.FOCUSABLES_ALL);
            String code = "246810";
            // Each box gets one digit of 246810, so six boxes are filled, and fewer than six would
            // throw IndexOutOfBoundsException. Nothing is tapped afterwards, so the order request
            // awaited next is expected to follow from the last box being filled.
            for (int i = 0; i < code.length(); i++) {
                ((EditText) boxes.get(i)).setText(code.substring(i, i + 1));
            }
            String body = next(server, "/api58/order/").getBody().readUtf8();
            assertTrue(body, body.contains("phoneCode=246810") && body.contains("phone=13812345678"));
            // The server's refusal message comes back as a toast, and the screen stays open for
            // another try.
            until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());

            // a resend once the count down ends clears the boxes: confirming them empty asks for a code
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            tap(verify, "重新发送");
            verify.findViewById(R.id.btn_confirm).performClick();
            assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void modelListReloadedAfterAFailureShowsNoDataForAnEmptyAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (AppServer server = new AppServer().answer("/api58/askprice/", window(false))
                .answer("/api58/orderproduct/", new MockResponse().setResponseCode(500))) {
            NewCarPriceTrendActivity activity = open(app);
            // The selector starts the model list for a result. Robolectric only records such
            // starts, so the list activity is built by hand from the recorded intent.
            activity.findViewById(R.id.iv_select).performClick();
            Intent models = shadowOf(activity).getNextStartedActivityForResult().intent;
            CarTypeListActivity list = Robolectric.buildActivity(CarTypeListActivity.class, models).setup().get();
            View root = list.getWindow().getDecorView();
            assertEquals("100", next(server, "/api58/orderproduct/").getRequestUrl().queryParameter("lineId"));
            until(() -> shown(root, "重新加载") != null);

            // the retry is answered without any model group
            server.answer("/api58/orderproduct/", "{\"status\":0,\"result\":{\"lineName\":\"Cruiser X\"}}");
            tap(root, "重新加载");
            // The reload must send a second request before the empty state can appear.
            next(server, "/api58/orderproduct/");
            // An answer with no model groups ends in the no-more-data text rather than in an
            // error, and the list stays open.
            until(() -> shown(root, "没有更多数据了～") != null);
            assertFalse(list.isFinishing());
        }
    }

    @Test
    public void resultShowsThePricesAndSendsTheRecommendedSeriesInOneGo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Host.prepare is called here because this test routes without going through open.
        Host.prepare(app);
        // The answer has four recommended series and ten used cars. IntStream builds the cars as
        // {"name":"Used car i","price":"i万"} for i from 1 to 10 and joins them with commas into
        // the list.
        try (AppServer server = new AppServer()
                .answer("/api58/asksuccess/", """
                    {"status":0,"result":{"title":"提交成功","subTitle":"经销商将在30分钟内联系您","subTitleHighlightText":"30分钟",
                      "priceInfo":{"lineName":"Cruiser X","productName":"2024款 1.5T 豪华版","button":{"text":"复制报价","toast":"已复制"},
                        "list":[{"type":"showPrice","name":"指导价","value":"13.98万"},{"type":"tradePrice","name":"成交价","value":"12.5万"}]},
                      "recommend":{"title":"猜你想问","btnInfo":{"text":"一键咨询","f":"851"},"list":[
                        {"lineId":"200","name":"Roadster Y","lowPrice":"9.98"},{"lineId":"201","name":"Wagon Z","lowPrice":"11.2"},
                        {"lineId":"202","name":"Coupe Q","lowPrice":"20.5"},{"lineId":"203","name":"Van V","lowPrice":"8.8"}]},
                      "usedCarNewInfo":{"title":"准新二手车","list":[%s]}}}
                    """.formatted(IntStream.rangeClosed(1, 10)
                        .mapToObj(i -> "{\"name\":\"Used car " + i + "\",\"price\":\"" + i + "万\"}").collect(Collectors.joining(","))))
                .answer("/api58/orderbatch/", "{\"status\":0}")) {
            WBRouter.navigation(app, "wbmain://jump/newcar/leaveContactInfoSuccess?params="
                    + Uri.encode("{\"fromCode\":\"7\",\"productId\":\"501\",\"oKey\":\"k1\"}"));
            Intent intent = startedActivity(app);
            NewCarPriceSuccessActivity activity = Robolectric.buildActivity(NewCarPriceSuccessActivity.class, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            // Waiting for the first recommended series means the asksuccess answer has been drawn.
            until(() -> texts(root).contains("Roadster Y"));
            assertEquals("501", next(server, "/api58/asksuccess/").getRequestUrl().queryParameter("productId"));
            for (String shown : new String[]{"提交成功", "经销商将在30分钟内联系您", "Cruiser X", "13.98万", "12.5万", "猜你想问", "Wagon Z", "Coupe Q"}) {
                assertTrue(shown + " in " + texts(root), texts(root).contains(shown));
            }
            // Only the first three series appear, so the fourth, Van V, is left for the next
            // batch.
            assertFalse(texts(root).contains("Van V"));

            tap(root, "一键咨询");
            String body = next(server, "/api58/orderbatch/").getBody().readUtf8();
            // The batch body sends the three shown line ids as one comma list, %2C being the
            // URL-encoded comma. It also carries oKey from the route params and f 851 from the
            // button info.
            assertTrue(body, body.contains("lineIdArr=200%2C201%2C202") && body.contains("oKey=k1") && body.contains("f=851"));
            // A status 0 batch answer is expected to turn into the success text.
            until(() -> texts(root).contains("咨询成功"));

            // the next batch is another page, not yet asked about
            tap(root, "换一换");
            // After the change the fourth series is shown, and the consult button is offered again
            // for the new batch.
            until(() -> texts(root).contains("Van V"));
            assertTrue(texts(root).contains("一键咨询"));

            // the used cars come three more a tap until all ten are shown, each once
            for (int i = 0; i < 10 && shown(root, "查看更多准新二手车") != null; i++) {
                tap(root, "查看更多准新二手车");
            }
            for (int i = 1; i <= 10; i++) {
                // Collections.frequency counts exact matches among the drawn texts, so a car shown
                // twice or not at all fails here.
                assertEquals("Used car " + i + " in " + texts(root), 1, Collections.frequency(texts(root), "Used car " + i));
            }
        }
    }

    @Test
    public void refusedEnquiryWindowOpensNothingAndSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the opening path is in commonlib's CommonScreensTest; here the window is refused
        try (AppServer server = new AppServer().answer("/api58/askwindow/", "{\"status\":1}")) {
            // The route params carry f 834, which the refused request must pass through.
            WBRouter.navigation(app, "wbmain://jump/newcar/preloadForAskReservePrice?params=" + Uri.encode("{\"lineId\":\"100\",\"f\":\"834\"}"));
            until(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("834", next(server, "/api58/askwindow/").getRequestUrl().queryParameter("f"));
            // A refused window starts no activity at all.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
