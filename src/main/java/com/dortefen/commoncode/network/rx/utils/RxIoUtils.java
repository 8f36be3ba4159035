/*
 * Header-aware helpers over the raw response: lookups in the header multimap that OkHttpHandler
 * builds, gzip and deflate unwrapping, cookie extraction, and charset-aware text reading. The
 * parsers call getInputStream and then readString.
 */
package com.dortefen.commoncode.network.rx.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Body stream helpers that look at the response headers.
 */
public class RxIoUtils {

    /**
     * The first value of a header, matched without case; null when absent.
     */
    public static String getHeader(Map<String, List<String>> headers, String name) {
        if (headers == null) {
            return null;
        }
        // Entries with a null key or an empty value list are passed over, and the first matching
        // key wins.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)
                    && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    /**
     * The body stream, unpacked when the server sent it gzip or deflate encoded.
     */
    public static InputStream getInputStream(InputStream in, Map<String, List<String>> headers) throws IOException {
        String encoding = getHeader(headers, "Content-Encoding");
        if (in == null || encoding == null) {
            return in;
        }
        encoding = encoding.toLowerCase(Locale.US);
        // gzip is checked before deflate, so a header such as "gzip, deflate" is unpacked as gzip
        // only. Any other encoding passes through untouched.
        if (encoding.contains("gzip")) {
            return new GZIPInputStream(in);
        }
        if (encoding.contains("deflate")) {
            return new InflaterInputStream(in);
        }
        return in;
    }

    /**
     * The cookies the server set, joined as one Cookie header value; "" when none.
     */
    public static String getCookie(Map<String, List<String>> headers) {
        StringBuilder builder = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() == null || !entry.getKey().equalsIgnoreCase("Set-Cookie") || entry.getValue() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    // Keeps only the name=value before the first ';'. Set-Cookie values "a=1;
                    // Path=/" and "b=2" give "a=1; b=2".
                    String cookie = value.split(";", 2)[0].trim();
                    if (cookie.isEmpty()) {
                        continue;
                    }
                    if (builder.length() > 0) {
                        builder.append("; ");
                    }
                    builder.append(cookie);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Reads the whole stream as text in the charset of the Content-Type, UTF-8 by default.
     */
    public static String readString(InputStream in, Map<String, List<String>> headers) throws IOException {
        if (in == null) {
            return "";
        }
        // Stays UTF-8 when Content-Type has no charset or names one the platform does not know,
        // because that lookup error is swallowed.
        Charset charset = Charset.forName("UTF-8");
        String contentType = getHeader(headers, "Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase(Locale.US).startsWith("charset=")) {
                    try {
                        // 8 is the length of "charset=", and quotes are removed, so charset="GBK"
                        // gives GBK. If several charset parts appear, the last valid one wins.
                        charset = Charset.forName(part.substring(8).replace("\"", ""));
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        // The whole body is held in memory before decoding, so a multi-byte character split across
        // two reads still decodes correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The stream is closed here, so callers must not read from it afterwards.
            in.close();
        }
        return new String(out.toByteArray(), charset);
    }
}
