package com.dortefen.newcar.base.utils.picture.fresco;

import android.net.Uri;

/**
 * Uri helpers for drawee views; hands on to the shared Fresco UriUtil.
 */
public final class UriUtil {

    public static Uri parseUri(String uriAsString) {
        return com.dortefen.commons.picture.fresco.utils.UriUtil.parseUri(uriAsString);
    }

    public static Uri parseUriFromResId(int resId) {
        return com.dortefen.commons.picture.fresco.utils.UriUtil.parseUriFromResId(resId);
    }
}
