package com.dortefen.commons.security;

/**
 * MD5 digests as lowercase hex.
 */
public class Md5Util {

    /**
     * The 32-character digest.
     */
    public static String MD532(String str) {
        return com.dortefen.newcar.base.utils.Md5Util.MD532(str);
    }

    /**
     * The middle 16 characters of the 32-character digest.
     */
    public static String md5_16(String str) {
        String md5 = MD532(str);
        return md5.length() < 24 ? md5 : md5.substring(8, 24);
    }
}
