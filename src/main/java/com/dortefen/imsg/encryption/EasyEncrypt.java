package com.dortefen.imsg.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a request payload with a fresh AES key. The key and the encoded content travel together
 * as the "key" and "data" parameters, so they must come from the same EncryptItem.
 */
public class EasyEncrypt {

    private static final int KEY_LENGTH = 16;

    public static EncryptItem encode(String content) {
        byte[] key = new byte[KEY_LENGTH];
        new SecureRandom().nextBytes(key);
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] encoded = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return new EncryptItem(Base64.encodeToString(key, Base64.NO_WRAP),
                    Base64.encodeToString(encoded, Base64.NO_WRAP));
        } catch (Exception e) {
            // Thrown on into the Observable chain, which delivers it to onError.
            throw new IllegalStateException("encode failed", e);
        }
    }

    public static class EncryptItem {
        private final String aesKey;
        private final String encodeContent;

        EncryptItem(String aesKey, String encodeContent) {
            this.aesKey = aesKey;
            this.encodeContent = encodeContent;
        }

        public String getAESKey() {
            return aesKey;
        }

        public String getEncodeContent() {
            return encodeContent;
        }
    }
}
