/*
 * Static helpers for the web cache. They parse stored metadata leniently, compute a hex MD5 of a
 * downloaded file for comparison with the expected digest, and wrap a cached stream in a 200
 * response carrying permissive CORS headers.
 */
package com.dortefen.android.hybrid.cache;

import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class CacheUtils {

    /**
     * Parses value.toString(), so any object works. Null or unparsable input gives defaultValue:
     * "abc" gives defaultValue and "1700" gives 1700.
     */
    static long parseLongOrDefault(Object value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.toString());
        } catch (Exception ignored) {

        }
        return defaultValue;
    }

    /**
     * Returns an empty string instead of null on any failure, so callers can compare the result
     * without a null check.
     */
    static String computeFileMd5(File file) {
        String result;
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            byte[] byteArray = md.digest();
            BigInteger bigInt = new BigInteger(1, byteArray);
            // BigInteger drops leading zero bytes, so %032x pads the digest back to 32 lowercase
            // hex characters; a digest starting with 0x00 still yields 32 characters.
            result = String.format("%032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {

                }
            }
        }
        return result;
    }

    public static WebResourceResponse buildResponse(String mimeType, InputStream inputStream) {
        // The response always reports status 200 with reason "ok" and declares UTF-8, even for
        // binary content such as images.
        return new WebResourceResponse(mimeType, "UTF-8", 200, "ok", corsHeaders(), inputStream);
    }

    private static Map<String, String> corsHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The wildcard origin lets a page on any origin read the cached response.
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS");
        return headers;
    }
}
