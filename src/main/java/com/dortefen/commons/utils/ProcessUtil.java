/*
 * Finds the current process name by reading `/proc/<pid>/cmdline`, caches it in a static field,
 * and compares it with the package name or fixed names to classify the process. All the
 * classification methods go through `getProcessName`.
 */
package com.dortefen.commons.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.log.CommonSDKLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcessUtil {
    private static final String TAG = "ProcessUtil";
    /**
     * An empty value counts as not yet known, so a failed read is tried again on the next call.
     */
    private static String processName;

    public static String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            // Set before reading so that a failure leaves an empty string instead of null.
            processName = "";
            BufferedReader bis = null;
            try {
                // ISO-8859-1 maps each byte to exactly one char, so reading one char at a time
                // copies the bytes unchanged.
                bis = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
                int ch;
                StringBuilder nameSb = new StringBuilder();
                // Arguments in `cmdline` are separated by NUL bytes, and `read` returns 0 for NUL
                // or -1 at end of file, so only the first argument is kept. For example,
                // "com.app:remote\0..." gives "com.app:remote".
                while ((ch = bis.read()) > 0) {
                    nameSb.append((char) ch);
                }
                nameSb.trimToSize();
                processName = nameSb.toString();
                CommonSDKLog.d(TAG, "current process name is: " + processName);
            } catch (Exception e) {
                CommonSDKLog.e(TAG, "read process name error", e);
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        CommonSDKLog.e(TAG, "close stream error", e);
                    }
                }
            }
        }
        return processName;
    }

    public static boolean isMainProcess(Context context) {
        // The main process is named exactly after the package, while secondary processes add a
        // ":suffix".
        return context.getPackageName().equals(getProcessName());
    }

    public static boolean isPluginProcess() {
        return "com.dortefen.plugin.dawn.process".equals(getProcessName());
    }

    public static boolean isBackgroundProcess(Context context) {
        return (context.getPackageName() + ":downloadapkservice").equals(getProcessName());
    }
}
