/*
 * A key maps to the file dir/key for its content and to dir/.info/key for a JSON object of string
 * facts. put streams the content into a temporary file, writes the facts, and then renames the
 * temporary file into place. get opens the content, and getHeaders and readFileInfo parse the
 * facts back into a map. Reads return null instead of throwing when a file is missing or
 * unreadable.
 */
package com.dortefen.android.hybrid.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Files kept under one directory by key, each with a small map of facts (version, url, expiry)
 * stored beside it in the ".info" subdirectory.
 */
public class DiskCache {

    private static final String INFO_DIR = ".info";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }

    public InputStream get(String key) {
        File file = new File(dir, key);
        // A missing key, or a key that names a directory, yields null; the caller must close the
        // returned stream.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (Exception e) {
            return null;
        }
    }

    public Map<String, String> getHeaders(String key) {
        return readFileInfo(new File(dir, key).getAbsolutePath());
    }

    /**
     * Writes the stream (and closes it) and the facts; the old entry stays until both are written.
     */
    public boolean put(String key, Map<String, String> headers, InputStream in) {
        File target = new File(dir, key);
        // Content goes to key.tmp first, so a failed copy leaves the existing content file as it
        // was.
        File temp = new File(dir, key + ".tmp");
        OutputStream out = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closed here so all bytes are written before the facts; clearing out keeps the
            // finally block from closing it a second time.
            out.close();
            out = null;
            File infoDir = new File(dir, INFO_DIR);
            if (!infoDir.exists()) {
                infoDir.mkdirs();
            }
            JSONObject info = new JSONObject();
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    info.put(entry.getKey(), entry.getValue());
                }
            }
            OutputStream infoOut = new FileOutputStream(new File(infoDir, key));
            try {
                infoOut.write(info.toString().getBytes(UTF8));
            } finally {
                infoOut.close();
            }
            if (target.exists()) {
                // Deleted first so the rename meets no existing file.
                target.delete();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            // On any failure the partial temporary file is removed and false is returned; the
            // finally block still closes both streams, including the caller's input.
            temp.delete();
            return false;
        } finally {
            close(out);
            close(in);
        }
    }

    /**
     * @return the facts stored for the cache file at this path, or null
     */
    public Map<String, String> readFileInfo(String absolutePath) {
        File file = new File(absolutePath);
        // For /c/abc the facts live in /c/.info/abc, the same place put writes them.
        File info = new File(new File(file.getParentFile(), INFO_DIR), file.getName());
        if (!info.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(info);
            // The whole file is read into one array sized from its length; the loop repeats
            // because a read may return fewer bytes than asked.
            byte[] data = new byte[(int) info.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Text that isn't a valid JSON object throws here and ends in the catch, giving null.
            JSONObject json = new JSONObject(new String(data, 0, read, UTF8));
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, json.optString(name));
            }
            return map;
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
