package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves a folder of response files in place of the app's servers, which can't be had here:
 * start.responses/<host>/<path> answers http(s)://<host>/<path> (or <path>.json, or <path>/index.json),
 * for any method; the query is ignored. Each folder name is pointed at 127.0.0.1 in the file that
 * -Djdk.net.hosts.file names, so the app's URLs stay as they are. No backend logic.
 */
public final class ResponseServer {
    private ResponseServer() {
    }

    /**
     * Writes the hosts file and starts the server in a JVM of its own (the Robolectric sandbox
     * installs its own security provider in this one, which the JDK's TLS server can't use).
     */
    static void startIfAsked() throws Exception {
        String folder = System.getProperty("start.responses");
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        // Both properties must be set and the folder non-empty; otherwise nothing is written or
        // started.
        if (folder == null || folder.isEmpty() || hostsFile == null) {
            return;
        }
        File root = new File(folder).getAbsoluteFile();
        List<String> lines = new ArrayList<>();
        // The JDK resolves names only from this file once jdk.net.hosts.file is set, so localhost
        // has to be listed again.
        lines.add("127.0.0.1 localhost");
        // listFiles gives null when the root is missing or is not a folder; the loop then maps no
        // hosts.
        File[] hosts = root.listFiles(File::isDirectory);
        for (File host : hosts == null ? new File[0] : hosts) {
            lines.add("127.0.0.1 " + host.getName());
        }
        File hostsPath = new File(hostsFile).getAbsoluteFile();
        hostsPath.getParentFile().mkdirs();
        Files.write(hostsPath.toPath(), lines);
        // The child's classpath is only the folder or jar holding this class, so
        // /testutil/server.p12 has to be found there too.
        String classes = new File(ResponseServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // Merging stderr into stdout lets the one reader thread below echo everything the child
        // prints.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", classes, ResponseServer.class.getName(), root.getPath())
                .redirectErrorStream(true).start();
        // Destroying the child at exit frees ports 80 and 443 for the next run.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        Thread log = new Thread(() -> new java.io.BufferedReader(new java.io.InputStreamReader(server.getInputStream()))
                .lines().forEach(System.out::println));
        // As a daemon, the echo thread never keeps the test JVM alive.
        log.setDaemon(true);
        log.start();
        // Polls up to 100 times, 100 ms apart (about 10 s), and goes on regardless once the tries
        // are used up.
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket ignored = new java.net.Socket("127.0.0.1", 443)) {
                break;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        // subList(1, …) skips the localhost line, so only the served host names are printed.
        System.out.println("[responses] serving " + root + " for " + lines.subList(1, lines.size()));
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args[0]);
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", exchange -> answer(root, exchange, "http"));
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", exchange -> answer(root, exchange, "https"));
        https.start();
    }

    private static void answer(File root, HttpExchange exchange, String scheme) throws java.io.IOException {
        // Strips a trailing port, so "foo:8443" becomes "foo". A request with no Host header looks
        // in the folder "null".
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        // Tries three files in turn. For /v1/list these are root/host/v1/list, then
        // root/host/v1/list.json, then root/host/v1/list/index.json.
        File file = new File(new File(root, host), path);
        if (!file.isFile()) {
            file = new File(file.getPath() + ".json");
        }
        if (!file.isFile()) {
            file = new File(new File(new File(root, host), path), "index.json");
        }
        // The request body is read and discarded before replying.
        exchange.getRequestBody().readAllBytes();
        // A file is served only if its canonical path starts with the root's canonical path. A
        // path that climbs out of the root with ".." gets 404.
        byte[] body = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())
                ? Files.readAllBytes(file.toPath()) : null;
        System.out.println("[responses] " + exchange.getRequestMethod() + " " + scheme + "://" + host
                + exchange.getRequestURI() + " -> " + (body == null ? "404" : file.getPath()));
        // The content type follows the last name tried, so a 404 also carries the JSON type.
        exchange.getResponseHeaders().add("Content-Type", file.getName().endsWith(".json")
                ? "application/json; charset=utf-8" : "application/octet-stream");
        // A length of -1 tells HttpExchange that no body follows.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The certificate of the app's hosts that the test JVM trusts (testutil/, see AppServer). */
    private static SSLContext tls() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = ResponseServer.class.getResourceAsStream("/testutil/server.p12")) {
            keyStore.load(in, "testonly".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "testonly".toCharArray());
        // Only key managers are given, so the server presents the certificate and asks the client
        // for none. The null trust managers and random source take the JDK defaults.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
