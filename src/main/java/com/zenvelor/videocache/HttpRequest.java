package com.zenvelor.videocache;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A player's request to the proxy: the source url it asks for (taken from the proxy url's path),
 * whether it is a live stream, and the start of the asked range.
 */
class HttpRequest {

    static final String LIVE_PREFIX = "live/";
    private static final Pattern RANGE_HEADER = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    private static final Pattern REQUEST_LINE = Pattern.compile("GET /(.*) HTTP");

    /** The source url. */
    public final String url;
    public final boolean live;
    /** First byte asked for; 0 without a Range header. */
    public long offset;
    /** Whether the player sent a Range header, so the answer is 206 with a Content-Range. */
    public boolean partial;

    HttpRequest(String url, boolean live, long offset, boolean partial) {
        this.url = url;
        this.live = live;
        this.offset = offset;
        this.partial = partial;
    }

    /** The id under which this playback is counted: the source url. */
    public String getPlayId() {
        return url;
    }

    static HttpRequest read(InputStream in) throws IOException, ProxyCacheException {
        String headers = readHeaders(in);
        Matcher line = REQUEST_LINE.matcher(headers);
        if (!line.find()) {
            throw new ProxyCacheException("not a GET request: " + headers);
        }
        String path = line.group(1);
        boolean live = path.startsWith(LIVE_PREFIX);
        if (live) {
            path = path.substring(LIVE_PREFIX.length());
        }
        String url = decode(path);
        long offset = 0;
        boolean partial = false;
        Matcher range = RANGE_HEADER.matcher(headers);
        if (range.find()) {
            String start = range.group(1);
            offset = TextUtils.isEmpty(start) ? 0 : Long.parseLong(start);
            partial = true;
        }
        return new HttpRequest(url, live, offset, partial);
    }

    private static String readHeaders(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int state = 0;
        int b;
        // Reads up to the blank line ending the headers ("\r\n\r\n" or "\n\n").
        while ((b = in.read()) != -1) {
            out.write(b);
            if (b == '\n') {
                state++;
                if (state == 2) {
                    break;
                }
            } else if (b != '\r') {
                state = 0;
            }
        }
        return out.toString("UTF-8");
    }

    static String encode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String path) throws ProxyCacheException {
        try {
            return URLDecoder.decode(path, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new ProxyCacheException("bad proxy path " + path, e);
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "HttpRequest{url=%s, live=%b, offset=%d, partial=%b}", url, live, offset, partial);
    }
}
