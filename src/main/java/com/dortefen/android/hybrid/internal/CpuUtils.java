/*
 * Static helpers used by the web caches: the app version, a processor name read from
 * /proc/cpuinfo, a header-safe copy of a string, and a MIME type chosen from a file's extension.
 * Each falls back to a default value on missing or unreadable input.
 */
package com.dortefen.android.hybrid.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * Device and file facts used in the headers and responses of the web caches.
 */
public final class CpuUtils {

    private CpuUtils() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, such as the package not being found, gives an empty string.
            return "";
        }
    }

    /**
     * The processor name from /proc/cpuinfo, or the hardware name when it can't be read.
     */
    public static String getCpuInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Lines without a colon, or starting with one, have no key and are skipped.
                if (colon > 0) {
                    String key = line.substring(0, colon).trim();
                    // The first of these keys to appear wins; the line "Processor : ARMv7" returns
                    // "ARMv7".
                    if ("Hardware".equals(key) || "model name".equals(key) || "Processor".equals(key)) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Reached when the file can't be read or has none of the three keys.
        return Build.HARDWARE;
    }

    /**
     * Keeps only printable ASCII, which is all a header value may hold.
     */
    public static String filterHeaderValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Keeps space through tilde; tabs, newlines and non-ASCII characters are dropped, so
            // "a\tb" becomes "ab".
            if (c >= 0x20 && c < 0x7f) {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "text/html";
        }
        int dot = path.lastIndexOf('.');
        // The extension is the text after the last dot, lower-cased, so "a/B.PNG" maps through
        // "png"; a path with no dot gets an empty extension.
        String ext = dot >= 0 ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "js":
                return "application/javascript";
            case "css":
                return "text/css";
            case "json":
                return "application/json";
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "gif":
                return "image/gif";
            case "webp":
                return "image/webp";
            case "svg":
                return "image/svg+xml";
            case "":
            case "htm":
            case "html":
                return "text/html";
            default:
                // Other extensions go to Android's MimeTypeMap, and unknown ones fall back to
                // text/html, as the empty case does.
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return type == null ? "text/html" : type;
        }
    }
}
