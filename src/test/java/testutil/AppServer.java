package testutil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import android.os.Looper;

import org.robolectric.Shadows;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The app's servers in a test. The app's own HTTP clients reach this MockWebServer through the
 * JVM's proxy settings, with their URLs unchanged; HTTPS is answered with the test certificate
 * (testutil/server.p12) that the test JVM trusts (javax.net.ssl.trustStore=testutil/trust.p12,
 * set by pom.xml). answer("/path", body) answers a path on any host, answer("host/path", body) one
 * host; anything else gets 404. Each request the app makes is kept in order for the test to read.
 * One server serves the whole JVM (each AppServer starts with no answers and no requests): the
 * app's clients keep their connections to it alive from test to test, as they would with the hosts.
 */
public final class AppServer implements Closeable {
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private static MockWebServer server;
    private static final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private static final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();

    public AppServer() throws Exception {
        answers.clear();
        requests.clear();
        String port = String.valueOf(shared().getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
    }

    private static synchronized MockWebServer shared() throws Exception {
        if (server != null) {
            return server;
        }
        server = new MockWebServer();
        server.useHttps(testCertificate().getSocketFactory(), true);
        server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                requests.add(request);
                String host = String.valueOf(request.getHeader("Host")).replaceFirst(":\\d+$", "");
                String path = request.getRequestUrl().encodedPath();
                MockResponse answer = answers.get(host + path);
                if (answer == null) {
                    answer = answers.get(path);
                }
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }

            @Override
            public MockResponse peek() {
                // asked before the first request of each connection: a CONNECT turns into TLS
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        server.start();
        return server;
    }

    public AppServer answer(String path, String body) {
        return answer(path, new MockResponse().setBody(body).setHeader("Content-Type", "application/json; charset=utf-8"));
    }

    public AppServer answer(String path, MockResponse response) {
        answers.put(path, response);
        return this;
    }

    /**
     * The next request the app made, waiting up to 10 seconds; null if none came. The app's
     * background reports (action-log batches, crash reports), which go out at any time, are passed
     * over: takeRequest("/log") reads those. Called on the main thread, it runs the main looper
     * while it waits (the app may post the request there).
     */
    public RecordedRequest takeRequest() throws InterruptedException {
        return take(null);
    }

    /** The next request the app made to this path, passing over the others. */
    public RecordedRequest takeRequest(String path) throws InterruptedException {
        return take(path);
    }

    private RecordedRequest take(String path) throws InterruptedException {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            if (onMain) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            RecordedRequest request = requests.poll(10, TimeUnit.MILLISECONDS);
            if (request == null) {
                continue;
            }
            String host = String.valueOf(request.getHeader("Host"));
            boolean report = host.startsWith("actionlog.") || host.contains("bugly");
            if (path == null ? !report : request.getPath().startsWith(path)) {
                return request;
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        for (String key : PROXY_KEYS) {
            System.clearProperty(key);
        }
        answers.clear();
    }

    private static SSLContext testCertificate() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = AppServer.class.getResourceAsStream("/testutil/server.p12")) {
            keyStore.load(in, "testonly".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, "testonly".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
