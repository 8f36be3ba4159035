/*
 * Runs identity verification the way a chat link starts it. openFromChat passes a link through
 * IMRichHelper.onHandAuth, reads the intent the chat activity started, and builds CertifyActivity
 * from it. AppServer answers the auth-center paths, and waitFor pumps the main looper until a
 * condition holds. The tests check the face check's request order and its success result, an
 * appeal that fails with doubt and offers a video appeal, and a link without an auth code opening
 * the web page instead.
 */
package com.dortefen.certify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.certify.out.WebviewActivity;
import com.dortefen.imsg.chat.bean.IMRichText;
import com.dortefen.imsg.chatbase.component.listcomponent.view.IMRichHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import host.Host;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;

/** Identity verification, opened as the IM chat opens it (an "auth" link in a message). */
@RunWith(RobolectricTestRunner.class)
public class CertifyTest {
    /**
     * AUTH is the prefix the answers are keyed by; takeRequest matches only the path part, such as
     * "/authcenter/zhima/auth".
     */
    private static final String AUTH = "authcenter.example/authcenter/zhima/";
    /**
     * FACEPP's bizToken "bt-9" shows up twice later: in the upload path "_bt-9.jpg" and in the
     * state request's body.
     */
    private static final String FACEPP = "{\"code\":0,\"msg\":\"\",\"data\":[{\"faceType\":\"facepp\",\"bizToken\":\"bt-9\","
            + "\"faceppWosToken\":\"wos-token\"}]}";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // The permissions the certification may use are granted before every test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void faceCheckWalksAuthFaceUploadAndStateToSuccess() throws Exception {
        try (AppServer server = new AppServer()) {
            // answer returns the server, so the three replies chain.
            server.answer(AUTH + "auth", FACEPP)
                    .answer("wos.example/WOS_APP_ID/faceppwos/_bt-9.jpg", "{\"code\":0,\"data\":{\"url\":\"https://wos.example/f/1.jpg\"}}")
                    .answer(AUTH + "getAuthState", "{\"code\":0,\"data\":[{\"status\":1,\"word\":\"\"}]}");
            CertifyActivity page = openFromChat("zhima");

            // The requests are taken in order: the auth request, whose form body holds
            // faceAuthType=1, then the image upload, then the state query.
            RecordedRequest auth = server.takeRequest("/authcenter/zhima/auth");
            assertTrue(auth.getBody().readUtf8().contains("faceAuthType=1"));
            assertNotNull(server.takeRequest("/WOS_APP_ID/faceppwos/_bt-9.jpg")); // the face image
            RecordedRequest state = server.takeRequest("/authcenter/zhima/getAuthState");
            String body = state.getBody().readUtf8();
            assertTrue(body, body.contains("faceppImageUrl=https%3A%2F%2Fwos.example%2Ff%2F1.jpg") && body.contains("bizToken=bt-9"));

            // State status 1 ends the page with RESULT_OK and the SUCCESS code. The default -1
            // makes a missing extra fail the check.
            waitFor(page::isFinishing);
            ShadowActivity shadow = shadowOf(page);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            assertEquals(ErrorCode.SUCCESS.getCode(), shadow.getResultIntent().getIntExtra("code", -1));
        }
    }

    @Test
    public void appealFailsWithDoubtAndOffersAVideoAppeal() throws Exception {
        try (AppServer server = new AppServer()) {
            // Here the state reply has status 0, a failure word and doubt 1, which leads to the
            // result page with the video-appeal button.
            server.answer(AUTH + "getFaceProvider", "{\"code\":0,\"data\":[{\"faceProviderCode\":\"tencent\"}]}")
                    .answer(AUTH + "auth", "{\"code\":0,\"msg\":\"\",\"data\":[{\"faceType\":\"facepp\",\"bizToken\":\"bt-3\",\"aliyunOrderNo\":\"ord-3\"}]}")
                    .answer(AUTH + "getAuthState", "{\"code\":0,\"data\":[{\"status\":0,\"word\":\"与证件照不符\",\"doubt\":1}]}");
            CertifyActivity page = openFromChat("shensu");
            // btn_ok starts the appeal flow.
            page.findViewById(R.id.btn_ok).performClick();

            // Waits for both the "result" fragment and its view, since getView is null until the
            // fragment's view is created.
            waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("result") != null
                    && page.getSupportFragmentManager().findFragmentByTag("result").getView() != null);
            View result = page.getSupportFragmentManager().findFragmentByTag("result").getView();
            assertEquals("认证未通过!", ((TextView) result.findViewById(R.id.certify_result_title)).getText().toString());
            assertEquals("与证件照不符", ((TextView) result.findViewById(R.id.certify_result_msg)).getText().toString());
            // The failed appeal already set the faceauth_error code on the result intent.
            assertEquals(ErrorCode.faceauth_error.getCode(), shadowOf(page).getResultIntent().getIntExtra("code", -1));

            // "视频申诉" opens the appeal again as a video appeal
            result.findViewById(R.id.certify_result_sub_btn).performClick();
            // The idle commits the new appeal fragment; its "feedopt" argument "1" marks the video
            // appeal.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment again = page.getSupportFragmentManager().findFragmentByTag("shensu");
            assertEquals("1", again.getArguments().getString("feedopt"));
        }
    }

    @Test
    public void withoutANextStepTheCertificationPageOpens() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // A Format with no extend carries no auth code, so onHandAuth starts the web page instead
        // of the certification page.
        IMRichHelper.onHandAuth(new IMRichText.Format(), new View(chat));
        Intent intent = shadowOf(chat).getNextStartedActivity();
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.wv_banned_url);
        assertEquals(IMRichHelper.AUTH_URL, shadowOf(view).getLastLoadedUrl());
        assertEquals("实名认证", ((TextView) web.findViewById(R.id.tv_web_title)).getText().toString());
    }

    /** The chat's auth link: IMRichHelper configures the SDK and starts the certification. */
    private CertifyActivity openFromChat(String authCode) throws InterruptedException {
        // A bare Activity gives the View its context; the intent that onHandAuth starts is read
        // back from this activity's shadow.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        IMRichText.Format link = new IMRichText.Format();
        // For "zhima" the extend is {"auth_code":"zhima"}.
        link.extend = "{\"auth_code\":\"" + authCode + "\"}";
        IMRichHelper.onHandAuth(link, new View(chat));
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertNotNull(intent);
        CertifyActivity page = Robolectric.buildActivity(CertifyActivity.class, intent).setup().get();
        // Runs work the page posted during setup before the caller checks requests.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and idling the main looper each round, so about 5 s in
     * all. Server replies can arrive on other threads, while posted callbacks only run when the
     * looper is idled. The final assert fails if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
