package com.dortefen.newcar.base.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of request payloads (browse logs, positions) with a caller-given key: the key's
 * MD5 digest is the 128-bit AES key, the result is Base64 without line breaks.
 */
public class EncryptUtil {

    private static volatile EncryptUtil sInstance;

    private EncryptUtil() {
    }

    public static EncryptUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (EncryptUtil.class) {
                if (sInstance == null) {
                    sInstance = new EncryptUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns "" when the text is null or encryption fails.
     */
    public String encryptWithKey(String key, String text) {
        if (text == null || key == null) {
            return "";
        }
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
