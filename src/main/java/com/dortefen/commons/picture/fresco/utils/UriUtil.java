package com.dortefen.commons.picture.fresco.utils;

import android.net.Uri;

import com.dortefen.share.api.ShareLogger;

public final class UriUtil {

    private static final String TAG = "UriUtil";

    /**
     * Builds a "res" scheme Uri for the given resource id.
     *
     * @param resId  The resource identifier.
     * @return The resource Uri.
     */
    public static Uri parseUriFromResId(int resId) {
        return new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(resId))
                .build();
    }

    /**
     * Returns null both for null input and when Uri.parse throws. The failure is only logged, so
     * callers must check the result.
     */
    public static Uri parseUri(String uriAsString){
        if(uriAsString == null){
            ShareLogger.error(TAG,"UriUtil:parseUri,uriAsString is null");
            return null;
        }

        Uri uri = null;
        try {
            uri = Uri.parse(uriAsString);
        }catch(Exception e){
            ShareLogger.error(TAG,"UriUtil:parseUri",e);
        }

        return uri;

    }
}
