/*
 * Exercises location messages in a chat under Robolectric: the buyer picks a place in the map
 * picker and the dealer's IM client receives it as a location message, and a location message the
 * dealer sent opens its map page and then its route page. setUp registers both users on the
 * in-process IM server, connects the dealer, collects whatever the dealer receives into dealerGot,
 * and only then logs the buyer in. Pages are opened through open, which records them newest first
 * so tearDown can close them in reverse order before logging both clients out and closing the app
 * server. Reverse geocoding is answered by DeviceGeocoder from a static list each test fills.
 */
package com.dortefen.imsg.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.IMSteps.layout;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.im.R;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.map.v2.IMMapLocationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Host;
import okhttp3.mockwebserver.MockResponse;
import testutil.AppServer;
import testutil.IMSteps;
import testutil.Steps;
import testutil.Views;

/**
 * The Config line swaps Geocoder for DeviceGeocoder in every test of the class, so place lookups
 * never leave the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationMessageTest.DeviceGeocoder.class)
public class LocationMessageTest {

    /** The device's geocoder: answers the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static and shared by every Geocoder instance; a test fills it before the page asks, and
         * tearDown empties it so addresses never carry over into the next test.
         */
        static final List<Address> ADDRESSES = new ArrayList<>();

        /**
         * Reporting a geocoder as present lets code that checks availability go on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Coordinates and maxResults are ignored: every lookup gets a fresh copy of ADDRESSES, so
         * a caller that edits the returned list leaves the shared one unchanged.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>(ADDRESSES);
        }
    }

    private Application app;
    private AppServer server;
    private WChatClient dealer;
    /**
     * A thread-safe list, because the receive listener adds to it while the test polls it through
     * waitFor.
     */
    private final List<Message> dealerGot = new CopyOnWriteArrayList<>();
    /**
     * Kept newest first, so tearDown closes a page before the page that opened it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        IMSteps.agreePrivacy(app);
        server = new AppServer();
        // Both users exist on the server before the dealer connects and the buyer logs in.
        IMServer.get().putUser("50001", 2, "buyer", "");
        IMServer.get().putUser("50002", 2, "dealer", "");
        dealer = IMServer.get().connect(app, "50002", 2, "token-dealer");
        // The listener hands over a batch of messages, so addAll keeps every one of them in
        // arrival order.
        dealer.getMessageManager().regReceiveMsgListener(dealerGot::addAll);
        IMSteps.login(server, "50001", "buyer");
    }

    @After
    public void tearDown() throws Exception {
        // Destroying in reverse opening order stops the map or route page before the chat beneath
        // it.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        DeviceGeocoder.ADDRESSES.clear();
        IMSteps.logout();
        WChatClient.logoutBatch(Collections.singletonList(dealer));
        server.close();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        // Inserting at index 0 is what keeps the list newest first.
        opened.add(0, controller);
        return controller;
    }

    @Test
    public void pickedPlaceIsSentAndItsMessageOpensTheMap() throws Exception {
        // With both location permissions granted and a last known GPS fix, the picker can find a
        // position without waiting for an update.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The place the geocoder answers for that fix; its coordinates equal the fix, which is why
        // the sent message is expected to carry 39.9 and 116.4.
        Address showroom = new Address(Locale.CHINA);
        showroom.setFeatureName("Showroom");
        showroom.setAddressLine(0, "1 Car Street");
        showroom.setLocality("Beijing");
        showroom.setLatitude(39.9);
        showroom.setLongitude(116.4);
        DeviceGeocoder.ADDRESSES.add(showroom);
        // Answers the picture upload call, then serves the preUrl path it returned with an ETag
        // header, so any upload the send step makes completes.
        server.answer("/api/log/api/infopostpic/upload", "{\"code\":580200,\"data\":[{\"preUrl\":\"https://pic.example/upload/1\",\"picUrl\":\"https://pic.example/p/1.jpg\",\"relativeUrl\":\"/p/1.jpg\"}]}");
        server.answer("/upload/1", new MockResponse().setHeader("ETag", "\"e1\""));

        String params = "{\"uid\":\"50002\",\"userSource\":\"2\",\"uname\":\"dealer\",\"jumpfrom\":\"talk\"}";
        // The chat is reached through the app's route URL with the dealer's params, the same way
        // other pages jump into it.
        Intent intent = IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(params));
        ActivityController<IMChatCommonPage> talk = open(IMChatCommonPage.class, intent);
        // Opens the more panel; the layout pass below is needed before its labelled entries can be
        // found and tapped.
        talk.get().findViewById(R.id.send_more_button).performClick();
        View page = talk.get().getWindow().getDecorView();
        layout(page);
        Steps.tap(page, "位置");
        // The picker is started for a result, so the intent is taken from the result queue rather
        // than the plain started list.
        Intent pick = shadowOf(talk.get()).getNextStartedActivityForResult().intent;
        assertEquals(IMMapLocationActivity.class.getName(), pick.getComponent().getClassName());

        ActivityController<IMMapLocationActivity> map = open(IMMapLocationActivity.class, pick);
        RecyclerView places = map.get().findViewById(R.id.rv_map_result);
        // The result list fills asynchronously, and its rows exist only after a layout, so each
        // poll lays it out again before searching for the place name.
        assertTrue(IMSteps.waitFor(() -> { layout(places); return Views.findByText(places, "Showroom") != null; }));
        Steps.tap(map.get().getWindow().getDecorView(), "发送");
        // Tapping the send label finishes the picker with RESULT_OK once the place is ready, so
        // the finish is waited for.
        assertTrue(IMSteps.waitFor(() -> map.get().isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(map.get()).getResultCode());
        Intent picked = shadowOf(map.get()).getResultIntent();
        assertEquals("1 Car Street", picked.getStringExtra("address"));

        // Results are not passed between built activities; feeding the picker's result back with
        // its request intent lets the chat match its request code and send the place.
        shadowOf(talk.get()).receiveResult(pick, Activity.RESULT_OK, picked);
        assertTrue(IMSteps.waitFor(() -> !dealerGot.isEmpty()));
        IMLocationMsg sent = (IMLocationMsg) dealerGot.get(0).getMsgContent();
        // Doubles are compared with a tolerance of 1e-6 rather than exactly.
        assertEquals(39.9, sent.mLatitude, 1e-6);
        assertEquals(116.4, sent.mLongitude, 1e-6);
        assertEquals("1 Car Street", sent.mAddress);
    }

    @Test
    public void receivedLocationOpensItsMapAndTheRouteRequest() throws Exception {
        // A stored own position is saved into the shared preferences before the chat opens.
        PublicPreferencesUtils.saveLat("39.95");
        PublicPreferencesUtils.saveLon("116.35");
        IMLocationMsg location = new IMLocationMsg();
        location.mLatitude = 39.9;
        location.mLongitude = 116.4;
        location.mAddress = "1 Car Street";
        // The chat bubble is found by "Showroom", the name in imExtra, while mAddress holds the
        // street line.
        location.imExtra = "{\"name\":\"Showroom\",\"address\":\"1 Car Street\"}";
        // The dealer sends to the buyer before the chat opens, so the message reaches the page
        // through the chat's own loading.
        dealer.getMessageManager().sendIMMsg(1, location, "", new Message.MessageUserInfo("50001", 2), null, null);

        String params = "{\"uid\":\"50002\",\"userSource\":\"2\",\"uname\":\"dealer\",\"jumpfrom\":\"talk\"}";
        ActivityController<IMChatCommonPage> talk = open(IMChatCommonPage.class, IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(params)));
        View page = talk.get().getWindow().getDecorView();
        assertTrue(IMSteps.waitFor(() -> { layout(page); return Views.findByText(page, "Showroom") != null; }));
        Steps.tap(page, "Showroom");
        Intent mapIntent = Steps.startedActivity(app);
        assertEquals(GmacsMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        ActivityController<GmacsMapActivity> map = open(GmacsMapActivity.class, mapIntent);
        // The map page header shows the place name, not its street address.
        assertEquals("Showroom", ((TextView) map.get().findViewById(R.id.gmacs_map_address)).getText().toString());

        map.get().findViewById(R.id.gmacs_map_address_layout).performClick();
        // Tapping the address row starts the route page, taken from the app's started activities.
        ActivityController<RoutePlanMapActivity> route = open(RoutePlanMapActivity.class, Steps.startedActivity(app));
        // the marker shows the place; the route searches have no map server to ask
        assertNotNull(Views.findByText(route.get().getWindow().getDecorView(), "Showroom"));
        TextView bus = route.get().findViewById(R.id.map_detail_bus_time);
        TextView walk = route.get().findViewById(R.id.map_detail_walk_time);
        // Both bus and walk times end on the same failure text because each route search fails;
        // the poll waits for both.
        assertTrue(IMSteps.waitFor(() -> "网络连接失败".contentEquals(bus.getText()) && "网络连接失败".contentEquals(walk.getText())));
    }
}
