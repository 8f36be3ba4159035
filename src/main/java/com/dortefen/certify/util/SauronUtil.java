package com.dortefen.certify.util;

import com.dortefen.sdk.privacy.PrivacyAccessApi;

/**
 * The device fingerprint id that the authcenter expects in the xxzlbbid header.
 */
public final class SauronUtil {

    private SauronUtil() {
    }

    public static String getSauronBBID() {
        try {
            return PrivacyAccessApi.getBbid();
        } catch (Throwable e) {
            return "";
        }
    }
}
