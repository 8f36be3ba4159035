/*
 * Static file helpers for the plugin loader: reading a whole file as text, recursive deletion, the
 * MD5 of a file and stream copying. Each reader opens its own stream and releases it through
 * closeQuietly in a finally block. Read failures come back as a null or empty result rather than
 * an exception; only copy lets an IOException reach the caller.
 */
package com.dortefen.certify.pluginloader.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class FileUtils2 {

    private FileUtils2() {
    }

    /**
     * The file as UTF-8 text, or null when it can't be read.
     */
    public static String readFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the length at open time; if the file is shorter by then,
            // the loop stops at end of stream and only the bytes read become text.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, Charset.forName("UTF-8"));
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Deletes what the directory holds, and the directory itself when deleteSelf.
     */
    public static void clearDir(File dir, boolean deleteSelf) {
        // Children are removed before the directory itself, since a directory must be empty to be
        // deleted.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearDir(file, true);
                } else {
                    file.delete();
                }
            }
        }
        if (deleteSelf && dir != null) {
            dir.delete();
        }
    }

    /**
     * Lower-case hex md5, 32 characters, or "" when the file can't be read.
     */
    public static String getFileMd5(File file) {
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // BigInteger drops leading zero bytes, so the format pads back to 32 digits; a digest
            // starting with byte 0x0a gives "0a…" rather than "a…".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDir(file, true);
            // A directory reports true once clearDir has run, whether or not every entry went.
            return true;
        }
        return file.delete();
    }

    /**
     * Copies and closes both streams.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            // Both streams are closed even when reading or writing throws; the exception still
            // reaches the caller.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
