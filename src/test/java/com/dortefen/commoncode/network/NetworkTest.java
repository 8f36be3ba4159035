/*
 * Exercises the app's two HTTP paths against a local AppServer. One is LocationRepository's Rx
 * request, read with toBlocking().single(); the other is a Retrofit call built by NewCarRetrofit,
 * read with blockingFirst(). For each path one test checks what a good request sends and returns,
 * and another checks how HTTP errors and a broken connection reach the caller.
 */
package com.dortefen.commoncode.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortefen.newcar.commonlib.bean.CityBean;
import com.dortefen.newcar.commonlib.repository.LocationRepository;
import com.dortefen.newcar.net.NewCarApi;
import com.dortefen.newcar.net.NewCarRetrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import retrofit2.HttpException;
import testutil.AppServer;

/**
 * The two http stacks CarClientApplication prepares: the Rx engine (RxHttpManager/RxDataManager
 * with the common headers and the request's parser) and WBRetrofitManager with its interceptors.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void rxRequestCarriesTheCommonHeadersAndIsParsed() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api/local_v1/", "{\"status\":0,\"result\":{\"ccId\":\"12\",\"city\":\"北京\",\"cityId\":\"1\",\"name\":\"bj\"}}");
            // toBlocking().single() waits for the one emitted city, or rethrows the request's
            // error.
            CityBean city = new LocationRepository().getLocalCity("39.9", "116.4").toBlocking().single();

            assertEquals("12", city.getCcId());
            assertEquals("北京", city.getCity());
            RecordedRequest request = server.takeRequest("/api/local_v1/");
            // latid comes from the first argument; os is added to both the query and the headers
            // without the caller passing it.
            assertEquals("39.9", request.getRequestUrl().queryParameter("latid"));
            assertEquals("android", request.getRequestUrl().queryParameter("os"));
            assertEquals("58app", request.getHeader("58ua"));
            assertEquals("android", request.getHeader("os"));
        }
    }

    @Test
    public void rxRequestErrorsReachTheSubscriber() throws Exception {
        try (AppServer server = new AppServer()) {
            // A 500 answer surfaces from single() as a RuntimeException wrapping a VolleyError.
            server.answer("/api/local_v1/", new MockResponse().setResponseCode(500));
            try {
                new LocationRepository().getLocalCity("1", "2").toBlocking().single();
                fail("a 500 answer must fail");
            } catch (RuntimeException e) {
                assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof VolleyError);
            }
            // the parser's own rule: an answer with a non-zero status gives no city
            server.answer("/api/local_v1/", "{\"status\":1}");
            assertNull(new LocationRepository().getLocalCity("1", "2").toBlocking().single());
        }
    }

    @Test
    public void retrofitRequestGoesThroughTheAppInterceptors() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api/pkstore_v1/", "{\"status\":0}");
            // The call returns the raw body string, so the reply is compared verbatim.
            String body = NewCarRetrofit.create(NewCarApi.class).requestHomeIds().blockingFirst();

            assertEquals("{\"status\":0}", body);
            RecordedRequest request = server.takeRequest("/api/pkstore_v1/");
            // The Host header names inapp.newcar.example, even though the request reached the
            // local server.
            assertEquals("inapp.newcar.example", request.getHeader("Host"));
            assertEquals("58app", request.getHeader("58ua"));
            assertNull(request.getHeader(WBRetrofitManager.HEADER_TRADE_LINE));
        }
    }

    @Test
    public void failedRetrofitRequestsReachTheErrorPath() throws Exception {
        try (AppServer server = new AppServer()) {
            // A 404 reaches blockingFirst as Retrofit's HttpException, keeping the code.
            server.answer("/api/pkstore_v1/", new MockResponse().setResponseCode(404));
            try {
                NewCarRetrofit.create(NewCarApi.class).requestHomeIds().blockingFirst();
                fail("a 404 answer must fail");
            } catch (HttpException e) {
                assertEquals(404, e.code());
            }
            // a broken connection passes the exception handler and reaches the caller as it was
            server.answer("/api/pkstore_v1/", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
            try {
                NewCarRetrofit.create(NewCarApi.class).requestHomeIds().blockingFirst();
                fail("a broken connection must fail");
            } catch (RuntimeException e) {
                assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof IOException);
            }
        }
    }
}
