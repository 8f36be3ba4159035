/*
 * Parses a url once into its scheme, authority, path, query and fragment in encoded form, lets the
 * path and query be read and changed, and rebuilds the text with composeUrl. Query parameters are
 * found by splitting the query on "&" and decoding each key and value, and removing or appending a
 * parameter rewrites the query string. A url that Android does not parse as hierarchical, such as
 * "mailto:a", keeps only its scheme, and both toString methods return its raw text.
 */
package com.dortefen.android.web.webview.internal;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A url whose path and query can be changed in place. Parts are kept in their encoded form, so
 * toString gives back the url as it was written, with the changes applied.
 */
public class WubaUri {

    private final String raw;
    private final boolean hierarchical;
    private String scheme;
    private String authority;
    private String path;
    private String query;
    private String fragment;

    public WubaUri(String url) {
        this.raw = url == null ? "" : url;
        Uri uri = Uri.parse(this.raw);
        this.hierarchical = uri.isHierarchical() && !uri.isOpaque();
        if (hierarchical) {
            scheme = uri.getScheme();
            authority = uri.getEncodedAuthority();
            path = uri.getEncodedPath();
            query = uri.getEncodedQuery();
            fragment = uri.getEncodedFragment();
        } else {
            scheme = uri.getScheme();
        }
    }

    public String getScheme() {
        return scheme;
    }

    public String getAuthority() {
        return authority;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQuery() {
        return query;
    }

    public String getFragment() {
        return fragment;
    }

    public String getQueryParameter(String name) {
        if (TextUtils.isEmpty(query) || name == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            if (name.equals(key)) {
                // A key with no "=" counts as present with an empty value, so "a&b=2" gives "" for
                // a. The first match wins.
                return eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    public boolean containQueryParamer(String name) {
        return getQueryParameter(name) != null;
    }

    /**
     * Removes every occurrence of the parameter.
     *
     * @return the value of its first occurrence, or null
     */
    public String removeQueryParameter(String name) {
        String value = getQueryParameter(name);
        if (value == null) {
            return null;
        }
        StringBuilder kept = new StringBuilder();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            // Empty pieces from "&&" are dropped too, so query "a=1&&b=2&a=3" without a becomes
            // "b=2" and "1" is returned.
            if (name.equals(key) || pair.isEmpty()) {
                continue;
            }
            if (kept.length() > 0) {
                kept.append('&');
            }
            kept.append(pair);
        }
        query = kept.toString();
        return value;
    }

    public void appendQueryParameter(String name, String value) {
        // Nothing is appended to a non-hierarchical url, whose toString returns the raw text and
        // ignores the query.
        if (!hierarchical || name == null) {
            return;
        }
        // Name and value are percent-encoded, and a null value gives "name=". For example, q and
        // "a b" append "q=a%20b", placed after "&" when a query already exists.
        String pair = Uri.encode(name) + "=" + Uri.encode(value == null ? "" : value);
        query = TextUtils.isEmpty(query) ? pair : query + "&" + pair;
    }

    public boolean isImageUrl() {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only the path is checked, without regard to case, so "/p/A.JPG?w=1" counts as an image
        // while a query ending in .jpg does not.
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }

    public String toStringNoQueryAndFragment() {
        if (!hierarchical) {
            return raw;
        }
        return composeUrl(scheme, authority, path, null, null);
    }

    @Override
    public String toString() {
        if (!hierarchical) {
            return raw;
        }
        return composeUrl(scheme, authority, path, query, fragment);
    }

    public static String composeUrl(String scheme, String authority, String path, String query, String fragment) {
        StringBuilder url = new StringBuilder();
        if (!TextUtils.isEmpty(scheme)) {
            url.append(scheme).append(':');
        }
        // A non-null authority gets "//" even when it is empty, while an empty path, query or
        // fragment is left out along with its separator.
        if (authority != null) {
            url.append("//").append(authority);
        }
        if (!TextUtils.isEmpty(path)) {
            url.append(path);
        }
        if (!TextUtils.isEmpty(query)) {
            url.append('?').append(query);
        }
        if (!TextUtils.isEmpty(fragment)) {
            url.append('#').append(fragment);
        }
        return url.toString();
    }
}
