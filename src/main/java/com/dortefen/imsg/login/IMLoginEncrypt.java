package com.dortefen.imsg.login;

import com.dortefen.commons.security.Md5Util;

/**
 * Signs the path and parameters of an IM login request; the signature is sent as "key".
 */
public class IMLoginEncrypt {
    public static String encrypt(String content) {
        return Md5Util.MD532(content);
    }
}
