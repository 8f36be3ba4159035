package com.dortefen.xxzl.llen;

import com.dortefen.commons.utils.encryption.AESKey;
import com.dortefen.commons.utils.encryption.EncryptItem;
import com.dortefen.commons.utils.encryption.PrivacyEncryptApi;
import com.dortefen.commons.utils.encryption.PrivacyEncryptUtil;

/**
 * Encrypts device and location data on the device before it is sent: AES under the app's session
 * key, whose RSA-encrypted form travels with the data ("key$content").
 */
public class XZLocalEncryption {
    public static final String SDK_VERSION = "1.0";
    private static final XZLocalEncryption INSTANCE = new XZLocalEncryption();

    public static XZLocalEncryption getInstance() {
        return INSTANCE;
    }

    /**
     * The outcome of one encryption: code 0 with the encrypted value, or an error code and message.
     */
    public static class Result {
        public final int code;
        public final String message;
        public final String versionNumberSDK;
        public final String encryptionConformityValue;

        Result(int code, String message, String encryptionConformityValue) {
            this.code = code;
            this.message = message;
            this.versionNumberSDK = SDK_VERSION;
            this.encryptionConformityValue = encryptionConformityValue;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getVersionNumberSDK() {
            return versionNumberSDK;
        }

        public String getEncryptionConformityValue() {
            return encryptionConformityValue;
        }
    }

    public Result jsonEncryption(String json) throws Exception {
        if (json == null || json.isEmpty()) {
            return new Result(100, "empty data", "");
        }
        AESKey key = PrivacyEncryptApi.getInstance().getCachedOrGenerateAesKey();
        EncryptItem item = PrivacyEncryptUtil.encode(json, key.getAesKey(), key.getEncryptedAesKey());
        if (item == null) {
            return new Result(101, "encrypt failed", "");
        }
        return new Result(0, "success", item.key + "$" + item.content);
    }
}
