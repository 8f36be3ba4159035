package com.dortefen.commoncode.network.toolbox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Request text helpers.
 */
public class VolleyUtils {
    /**
     * URL-encodes the text in the given charset.
     */
    public static String encode(String value, String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, charset);
    }
}
