/*
 * Provides the primitives that PrivacyEncryptApi uses: a random 128-bit AES key, RSA encryption
 * under a Base64 X.509 public key, AES encryption of content, and encode, which combines them into
 * an EncryptItem. The AES and RSA helpers log any failure and return null instead of throwing,
 * while encode lets exceptions such as an unsupported charset propagate to its caller.
 */
package com.dortefen.commons.utils.encryption;

import android.text.TextUtils;
import android.util.Base64;

import com.dortefen.commons.log.CommonSDKLog;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class PrivacyEncryptUtil {
    private static final String TAG = "PrivacyEncryptUtil";
    /**
     * The prefix of the item's key header, joined to the wrapped key with '$'.
     */
    private static final String EncryptVersion = "2";

    /**
     * The key header is the version, '$', then the wrapped AES key, so "2$" is followed by its
     * Base64 text; the content is the AES ciphertext in URL-safe, unwrapped Base64. Returns null
     * when the key or the wrapped key is missing.
     */
    public static EncryptItem encode(String content, SecretKey aesKey, String encryptedAesKey) throws Exception {
        if (aesKey == null || TextUtils.isEmpty(encryptedAesKey)) {
            return null;
        }

        byte[] aesContent = content.getBytes("UTF-8");
        // Passes the raw key bytes, which encryptByAES rebuilds into a SecretKeySpec.
        byte[] encryptedContent = encryptByAES(aesContent, aesKey.getEncoded());
        return new EncryptItem(EncryptVersion + "$" + encryptedAesKey, new String(Base64.encode(encryptedContent, Base64.NO_WRAP | Base64.URL_SAFE)));
    }

    public static byte[] encryptByAES(byte[] content, byte[] key) {
        byte[] result = null;

        try {
            SecretKey secretKey = new SecretKeySpec(key, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            result = cipher.doFinal(content);
        } catch (Throwable ex) {
            CommonSDKLog.e(TAG, "AES encrypt failed", ex);
        }

        return result;
    }

    public static byte[] encryptByRSA(byte[] content, String publicKeyString) {
        byte[] result = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key text is decoded with Base64.DEFAULT, unlike the URL-safe encoding used for
            // outputs.
            PublicKey rsaPublicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyString, Base64.DEFAULT)));

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);

            result = cipher.doFinal(content);
        } catch (Throwable ex) {
            CommonSDKLog.e(TAG, "RSA encrypt failed", ex);
        }

        return result;
    }

    public static SecretKey randomAESKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // A 128-bit size makes getEncoded return 16 bytes, which both encryption helpers receive.
        keyGenerator.init(128);

        return keyGenerator.generateKey();
    }
}
