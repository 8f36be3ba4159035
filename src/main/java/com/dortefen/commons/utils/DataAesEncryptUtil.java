/*
 * Encrypts and decrypts strings with AES-CBC under one 128-bit key that key() loads from private
 * preferences or, on first use, generates and stores as Base64, then caches in sKey. encode writes
 * a fresh 16-byte IV followed by the ciphertext and Base64s the whole; decode splits the same
 * layout back. Both return "" for empty input and for any failure, so callers cannot tell the two
 * apart.
 */
package com.dortefen.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.dortefen.commons.AppEnv;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values the app keeps on the device (AES-CBC with a random IV) under a key made once
 * per installation.
 */
public class DataAesEncryptUtil {
    private static final String PREF_NAME = "data_aes_encrypt";
    private static final String PREF_KEY = "key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static SecretKey sKey;

    /**
     * Synchronized so two threads on first use cannot each make a different key and store one over
     * the other. It needs AppEnv.mAppContext set; otherwise the exception is caught by the
     * callers, which return "".
     */
    private static synchronized SecretKey key() throws Exception {
        if (sKey != null) {
            return sKey;
        }
        SharedPreferences preferences = AppEnv.mAppContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String stored = preferences.getString(PREF_KEY, null);
        if (stored != null) {
            sKey = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        } else {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            sKey = generator.generateKey();
            // apply writes in the background; sKey is used in the meantime.
            preferences.edit().putString(PREF_KEY, Base64.encodeToString(sKey.getEncoded(), Base64.NO_WRAP)).apply();
        }
        return sKey;
    }

    /**
     * The encrypted text, Base64; "" for empty input or when encryption fails.
     */
    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // A new random IV each call means the same text encrypts to different output every
            // time.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Layout: 16 IV bytes, then the ciphertext. Example: "abc" is 3 bytes, PKCS5 pads it
            // to 16, so 32 bytes in all and 44 Base64 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The text encode made; "" for empty or unreadable input.
     */
    public static String decode(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
            // 16 bytes or fewer hold only an IV and no ciphertext.
            if (data.length <= 16) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, 16));
            // A wrong key or altered data usually fails the padding check and throws, which ends
            // in "".
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
