/*
 * Helpers for file handling: sha1 streams a file through a SHA-1 digest and returns lowercase hex,
 * and getExtension returns the lowercased suffix after the last dot.
 */
package com.dortefen.zenvelor.wos;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

public class Utils {

    /**
     * Reads in 16 KB chunks so a large file is hashed without being loaded whole; the result is 40
     * hex characters, or null after any failure, which is only logged.
     */
    public static String sha1(File file) {
        BufferedSource source = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[16 * 1024];

            source = Okio.buffer(Okio.source(file));
            //read byte
            int bytesRead = source.read(buffer);
            while (bytesRead != -1) {
                messageDigest.update(buffer, 0, bytesRead);
                bytesRead = source.read(buffer);
            }

            source.close();

            return ByteString.of(messageDigest.digest()).hex();
        } catch (Throwable throwable) {
            LOGGER.d("Wos", "calc sha1", throwable);
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException ignore) {
                }
            }
        }

        return null;
    }

    /**
     * Falls back to defaultExtension when the name is empty, has no dot, or ends with a dot; for
     * example "photo.JPG" gives "jpg", "archive." and "readme" give the default, and ".bashrc"
     * gives "bashrc".
     */
    public static String getExtension(String fileName, String defaultExtension) {
        if (TextUtils.isEmpty(fileName)) {
            return defaultExtension;
        }

        String ext = defaultExtension;
        int index = fileName.lastIndexOf('.');
        if (index >= 0 && index + 1 < fileName.length()) {
            String suffix = fileName.substring(index + 1);

            if (!TextUtils.isEmpty(suffix)) {
                ext = suffix.toLowerCase();
            }
        }

        return ext;
    }
}
