/*
 * Tells whether a URL's host exactly matches one of a fixed list of hosts; subdomains or partial
 * matches do not count.
 */
package com.dortefen.android.hybrid;

import android.net.Uri;
import android.text.TextUtils;

public final class MiaozhenHostFilter {

    private static final String[] MIAOZHEN_HOSTS = new String[]{
            "e.cn.miaozhen.com",
    };

    public static boolean isMiaozhenHost(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return containsHost(MIAOZHEN_HOSTS, host);
    }

    private static boolean containsHost(String[] hosts, String host) {
        if (hosts.length == 0) {
            return false;
        }

        // A URL that parses without a host, such as a relative path, never matches.
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        // Only the parsed host is lowercased, so list entries match only if they are written in
        // lowercase.
        String lowerHost = host.toLowerCase();
        for (String checkHost : hosts) {
            if (TextUtils.isEmpty(checkHost)) {
                continue;
            }
            if (lowerHost.equals(checkHost)) {
                return true;
            }
        }

        return false;
    }

}
