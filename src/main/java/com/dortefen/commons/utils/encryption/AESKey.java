package com.dortefen.commons.utils.encryption;

import javax.crypto.SecretKey;

/**
 * An AES key together with its RSA-encrypted form that is sent to the server.
 */
public class AESKey {
    private final SecretKey aesKey;
    private final String encryptedAesKey;

    public AESKey(SecretKey aesKey, String encryptedAesKey) {
        this.aesKey = aesKey;
        this.encryptedAesKey = encryptedAesKey;
    }

    public SecretKey getAesKey() {
        return aesKey;
    }

    public String getEncryptedAesKey() {
        return encryptedAesKey;
    }
}
