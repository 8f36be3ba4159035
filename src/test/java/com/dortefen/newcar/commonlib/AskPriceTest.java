/*
 * Robolectric tests of the commonlib price enquiry form and of the car model and city screens it
 * opens for its choices, all against an AppServer with canned answers. setUp prepares the host and
 * stores 北京 with id 1 as the current city, which the form shows when it opens. openForm routes
 * with FORM and builds the started form. submit fills in the name and phone, presses submit and
 * runs the main looper, so toasts and posted work are done before the checks. Screens opened for a
 * result are built by hand from their recorded intent, and their result is handed back to the form
 * with receiveResult.
 */
package com.dortefen.newcar.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Requests.next;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.newcar.base.utils.PublicPreferencesUtils;
import com.dortefen.newcar.commonlib.event.CityChangeEvent;
import com.dortefen.newcar.commonlib.mvp.view.AskPricesDialogActivity;
import com.dortefen.newcar.commonlib.mvp.view.CarTypeListActivity;
import com.dortefen.newcar.commonlib.mvp.view.LocationActivity;
import com.dortefen.newcar.commonlib.mvp.view.NewCarDealerActivity;
import com.dortefen.newcar.commonlib.mvp.view.NewLocationActivity;
import com.dortefen.newcar.base.event.usedcar.NewCarLocationSelectEvent;
import com.dortefen.rx.RxDataManager;
import com.dortefen.wbrouter.core.WBRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import rx.Subscription;
import testutil.AppServer;
import testutil.Steps;

/** The price enquiry form, and the car and city screens it takes its choices from. */
@RunWith(RobolectricTestRunner.class)
public class AskPriceTest {
    private static final String FORM = "{\"params\":{\"lineId\":\"12\",\"proId\":\"p1\",\"showName\":\"2024款 舒适版\","
            + "\"lineName\":\"轩逸\",\"title\":\"获取底价\",\"from\":\"detail\",\"agreementChecked\":true}}";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // The form reads the current city from these stored values, so its city field starts as
        // 北京.
        PublicPreferencesUtils.saveCityName("北京");
        PublicPreferencesUtils.saveCityId("1");
    }

    private AskPricesDialogActivity openForm() throws Exception {
        WBRouter.navigation(app, "wbmain://jump/newcar/newcarAskReservePrice?params=" + URLEncoder.encode(FORM, "UTF-8"));
        Intent intent = Steps.startedActivity(app);
        // The test fails here at once if the route opened some other screen.
        assertEquals(AskPricesDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AskPricesDialogActivity.class, intent).setup().get();
    }

    private static void submit(AskPricesDialogActivity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.edt_askprice_name)).setText(name);
        ((EditText) form.findViewById(R.id.edt_askprice_phone)).setText(phone);
        form.findViewById(R.id.linear_instant_askprice).performClick();
        // Clicks may post their work to the main looper, and idling runs that work before the
        // caller reads the toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formRefusesBadInputsAndPostsTheEnquiry() throws Exception {
        try (AppServer server = new AppServer()) {
            AskPricesDialogActivity form = openForm();
            assertEquals("2024款 舒适版", ((TextView) form.findViewById(R.id.tv_carname)).getText().toString());
            assertEquals("北京", ((TextView) form.findViewById(R.id.tv_askprice_city)).getText().toString());

            // The checks run name first, then empty phone, then length. A missing name is reported
            // even with a valid phone, and seven digits fail on length.
            submit(form, "", "13800138000");
            assertEquals("请输入您的称呼", ShadowToast.getTextOfLatestToast());
            submit(form, "王先生", "");
            assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
            submit(form, "王先生", "1380013");
            assertEquals("手机号长度不正确！", ShadowToast.getTextOfLatestToast());

            // a guest agrees to the privacy terms first; the server's refusal shows its message
            server.answer("/api58/order/", "{\"status\":1,\"message\":\"今日询价次数已满\"}");
            submit(form, "王先生", "13800138000");
            // As a guest, the submit first shows the privacy dialog, and confirming it is what
            // sends the order.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            // The body is URL-decoded so that the Chinese name can be matched as plain text.
            String body = URLDecoder.decode(next(server, "/api58/order/").getBody().readUtf8(), "UTF-8");
            assertTrue(body, body.contains("name=王先生") && body.contains("phone=13800138000") && body.contains("lineId=12"));
            Steps.until(() -> "今日询价次数已满".equals(ShadowToast.getTextOfLatestToast()));
            // A refusal keeps the form open for another try.
            assertFalse(form.isFinishing());

            // accepted: the form follows the answer's action and closes
            String next = "wbmain://jump/newcar/dealer?params=" + URLEncoder.encode("{\"lineId\":\"12\"}", "UTF-8");
            // Replacing the answer makes the next submit succeed, and its action routes to the
            // dealer screen.
            server.answer("/api58/order/", "{\"status\":0,\"result\":{\"action\":\"" + next + "\"}}");
            // This second submit is clicked directly with no dialog step, because the test expects
            // the agreement from the first submit to hold.
            form.findViewById(R.id.linear_instant_askprice).performClick();
            assertEquals(NewCarDealerActivity.class.getName(), Steps.startedScreen(app));
            assertTrue(form.isFinishing());
        }
    }

    /** While the code's countdown runs, editing the name or phone leaves the code button off. */
    @Test
    public void codeButtonStaysOffDuringTheCountdown() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api58/sendcode/", "{\"status\":0}");
            WBRouter.navigation(app, "wbmain://jump/newcar/newcarAskReservePrice?params="
                    + URLEncoder.encode(FORM.replace("\"agreementChecked\"", "\"needCode\":true,\"agreementChecked\""), "UTF-8"));
            AskPricesDialogActivity form = Robolectric.buildActivity(AskPricesDialogActivity.class, Steps.startedActivity(app)).setup().get();
            ((EditText) form.findViewById(R.id.edt_askprice_name)).setText("王先生");
            ((EditText) form.findViewById(R.id.edt_askprice_phone)).setText("13800138000");
            TextView getCode = form.findViewById(R.id.tv_getyzm);
            // With both a name and a phone filled in, the code button starts enabled.
            assertTrue(getCode.isEnabled());
            getCode.performClick();
            assertEquals("13800138000", next(server, "/api58/sendcode/").getRequestUrl().queryParameter("phone"));
            ((EditText) form.findViewById(R.id.edt_askprice_name)).setText("李先生");
            // Editing the name while the countdown runs must not turn the button back on.
            assertFalse(getCode.isEnabled());
        }
    }

    @Test
    public void formTakesTheCarAndTheCityChosenOnTheirScreens() throws Exception {
        try (AppServer server = new AppServer()) {
            AskPricesDialogActivity form = openForm();

            form.findViewById(R.id.relav_carinfo).performClick();
            // Robolectric records started activities without running them, so the model list is
            // built from this recorded intent.
            Intent carIntent = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(CarTypeListActivity.class.getName(), carIntent.getComponent().getClassName());
            // The answer is registered before the list is built, because the list asks for its
            // models during setup.
            server.answer("/api58/orderproduct/", "{\"status\":0,\"result\":{\"lineName\":\"轩逸\",\"pList\":[{\"lab\":\"2024款\","
                    + "\"proList\":[{\"proId\":\"p2\",\"showName\":\"2024款 豪华版\",\"showPrice\":\"12.5万\"}]}]}}");
            CarTypeListActivity cars = Robolectric.buildActivity(CarTypeListActivity.class, carIntent).setup().get();
            assertEquals("12", next(server, "/api58/orderproduct/").getRequestUrl().queryParameter("lineId"));
            View carsRoot = cars.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(carsRoot, "2024款 豪华版") != null);
            Steps.tap(carsRoot, "2024款 豪华版");
            assertTrue(cars.isFinishing());
            // receiveResult hands the list's result code and intent to the form, which then shows
            // the chosen model.
            shadowOf(form).receiveResult(carIntent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
            assertEquals("2024款 豪华版", ((TextView) form.findViewById(R.id.tv_carname)).getText().toString());

            List<Object> events = new ArrayList<>();
            // The subscription is made before the city click so that any event fired during the
            // pick is caught. It is removed in finally so that it does not outlive the test.
            Subscription sub = RxDataManager.getBus().observeEvents(CityChangeEvent.class).subscribe(events::add);
            try {
                form.findViewById(R.id.linear_selectcity).performClick();
                Intent cityIntent = shadowOf(form).getNextStartedActivityForResult().intent;
                assertEquals(LocationActivity.class.getName(), cityIntent.getComponent().getClassName());
                server.answer("/api/city_v3/", "{\"status\":0,\"result\":[{\"zimu\":\"S\",\"cityList\":"
                        + "[{\"ccId\":\"2\",\"cityId\":\"2\",\"name\":\"上海\"}]}]}");
                LocationActivity cities = Robolectric.buildActivity(LocationActivity.class, cityIntent).setup().get();
                View citiesRoot = cities.getWindow().getDecorView();
                Steps.until(() -> Steps.shown(citiesRoot, "上海") != null);
                Steps.tap(citiesRoot, "上海");
                // The city screen ends with result code 2, which is also the code passed to the
                // form below.
                assertEquals(2, shadowOf(cities).getResultCode());
                assertEquals("上海", PublicPreferencesUtils.getCityName());
                assertEquals("2", PublicPreferencesUtils.getCityId());
                // Picking a city also updates the stored city and reports it to the server with
                // the new id 2.
                assertEquals("2", next(server, "/api/changecity_v1/").getRequestUrl().queryParameter("cityId"));
                // Exactly one CityChangeEvent is posted for one pick.
                assertEquals(1, events.size());
                shadowOf(form).receiveResult(cityIntent, 2, shadowOf(cities).getResultIntent());
                assertEquals("上海", ((TextView) form.findViewById(R.id.tv_askprice_city)).getText().toString());
            } finally {
                sub.unsubscribe();
            }
        }
    }

    @Test
    public void newCityPickerReturnsTheChosenCity() throws Exception {
        try (AppServer server = new AppServer()) {
            // The picker loads its cities from another path, and that answer uses code and data
            // rather than status and result.
            server.answer("carprice.example/appapi/getAllCityName", "{\"code\":\"0\",\"desc\":\"\",\"data\":["
                    + "{\"id\":\"3\",\"proid\":\"3\",\"name\":\"广州\",\"pinyin\":\"guangzhou\",\"hot\":\"0\"}]}");
            List<Object> events = new ArrayList<>();
            Subscription sub = RxDataManager.getBus().observeEvents(NewCarLocationSelectEvent.class).subscribe(events::add);
            try {
                // The picker is started directly, with the current city passed as extras rather
                // than through a route.
                Intent intent = new Intent(app, NewLocationActivity.class).putExtra("cityId", "1").putExtra("cityName", "北京");
                NewLocationActivity picker = Robolectric.buildActivity(NewLocationActivity.class, intent).setup().get();
                View root = picker.getWindow().getDecorView();
                Steps.until(() -> Steps.shown(root, "广州") != null);
                Steps.tap(root, "广州");
                assertEquals(2, shadowOf(picker).getResultCode());
                // The result extra key is the lowercase cityid.
                assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("cityid"));
                // events.get(0) throws if no NewCarLocationSelectEvent was posted, so the pick
                // must post one that carries the city name.
                assertEquals("广州", ((NewCarLocationSelectEvent) events.get(0)).data);
            } finally {
                sub.unsubscribe();
            }
        }
    }
}
