/*
 * Checks the page's WebView set-up under Robolectric: the first load's headers, cookies, title and
 * loading view, then the finish and error paths, host-dependent user agent settings and the
 * offline cache. WebView callbacks are driven by hand through the shadow's WebViewClient, and
 * delayed view changes are run with idle or idleFor on the main looper. The cache test answers the
 * download from a local AppServer and reads the intercepted responses back as UTF-8.
 */
package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dortefen.android.web.webview.WubaWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import host.Host;
import testutil.WebPages;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Before
    public void setUp() {
        Host.prepare(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pageLoadsWithHeadersCookiesTitleAndLoadingThenErrorViews() {
        String url = "https://m.carapp.example/page.html";
        CommonWebFragment fragment = WebPages.open(url, "购车指南");
        WubaWebView wubaWebView = fragment.getWebView();
        WebView web = wubaWebView.getSweetWebView();

        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The headers sent with the first loadUrl carry os, the app's package name as bundle, and
        // the ppu and cid values.
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals("android", headers.get("os"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), headers.get("bundle"));
        assertTrue(headers.containsKey("ppu"));   // HeaderCookieInjectImpl for carapp.example
        assertTrue(headers.containsKey("cid"));
        // Cookies for the page's own host are set before the load, so the cookie string holds cid.
        String cookies = CookieManager.getInstance().getCookie(url);
        assertNotNull(cookies);
        assertTrue(cookies, cookies.contains("cid="));
        assertEquals("购车指南", fragment.getTitlebarHolder().getCenterTitleTextView().getText().toString());
        // The loading view shows from the first load until the page finishes.
        assertTrue(wubaWebView.isShowLoadingView());

        // the page finishes (a WebView has it in its history then): the loading view goes after its delay
        WebViewClient client = shadowOf(web).getWebViewClient();
        shadowOf(web).pushEntryToHistory(url);
        // onPageStarted comes before onPageFinished, the order of a real load.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        // Hiding the loading view is posted with a delay, so idleFor one second runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(wubaWebView.isShowLoadingView());
        assertFalse(wubaWebView.isLoadFailed());

        // a failing load shows the error view, with the code
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wubaWebView.isLoadFailed());
        TextView message = wubaWebView.findViewById(R.id.hybrid_error_message);
        assertTrue(message.getText().toString(), message.getText().toString().contains("-2"));
        // tapping the error page loads it again
        ((View) message.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // a host that no inject is registered for gets no cookies
        String other = "https://news.other.example/a.html";
        // Loaded through the wrapper, so the load itself still goes ahead for the other host.
        wubaWebView.loadUrl(other);
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie(other));
    }

    @Test
    public void onlyAFaceVerifyHostGetsTheFaceVerifySettings() {
        // "guidance" holds the letters "ida" but names no face-verify host
        WebView guide = WebPages.web(WebPages.open("https://guidance.carapp.example/page.html", ""));
        // The user agent is checked for the face-verify marker on both pages; only the second host
        // name should add it.
        assertFalse(guide.getSettings().getUserAgentString().contains("webank/h5face"));
        WebView face = WebPages.web(WebPages.open("https://ida.carapp.example/face.html", ""));
        assertTrue(face.getSettings().getUserAgentString().contains("webank/h5face"));
    }

    @Test
    public void versionedPageIsServedFromTheOfflineCache() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/offline/index.html", "<html>cached</html>");
            // The cachevers query value marks the page as versioned, which sends its requests
            // through the offline cache.
            String url = "https://m.carapp.example/offline/index.html?cachevers=7";
            CommonWebFragment fragment = WebPages.open(url, "");
            WebView web = fragment.getWebView().getSweetWebView();
            WebViewClient client = shadowOf(web).getWebViewClient();

            // The first intercept downloads the page from the server and answers with its body;
            // the download adds os=android to the query.
            WebResourceResponse first = client.shouldInterceptRequest(web, url);
            assertNotNull(first);
            assertEquals("<html>cached</html>", read(first.getData()));
            RecordedRequest download = server.takeRequest("/offline/index.html");
            assertEquals("android", download.getRequestUrl().queryParameter("os"));

            // the same version again comes from the cache, without a request
            WebResourceResponse second = client.shouldInterceptRequest(web, url);
            assertEquals("<html>cached</html>", read(second.getData()));
            // A null takeRequest shows the second intercept made no new download for the same
            // version.
            assertNull(server.takeRequest("/offline/index.html"));
        }
    }

    /**
     * Reads until read returns no more bytes, -1 at end of stream, then decodes the whole buffer
     * as UTF-8 in one go, so multibyte characters split across reads stay whole.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
