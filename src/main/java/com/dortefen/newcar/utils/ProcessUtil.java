package com.dortefen.newcar.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.newcar.base.logger.LOGGER;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 获取当前进程名称
 */
public class ProcessUtil {

    private static final String TAG = ProcessUtil.class.getSimpleName();
    private static String processName;

    /**
     * Get current process name
     *
     * @return current process name
     */
    public static String getProcessName() {
        // Only a non-empty name is cached. After a failed read it stays empty, and the next call
        // reads the file again.
        if (TextUtils.isEmpty(processName)) {
            processName = "";
            BufferedReader reader = null;
            try {
                // cmdline holds the process arguments separated by NUL bytes; ISO-8859-1 maps each
                // byte to exactly one char.
                reader = new BufferedReader(new InputStreamReader(new
                        FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));

                int c;
                StringBuilder builder = new StringBuilder();
                // Stops at the first NUL or at end of stream (-1), so only the first argument, the
                // process name, is kept.
                while ((c = reader.read()) > 0) {
                    builder.append((char) c);
                }
                builder.trimToSize();
                processName = builder.toString();
                LOGGER.d(TAG, "current process name is: " + processName);
            } catch (Exception e) {
                LOGGER.e(TAG, "read process name error", e);
                // where /proc holds no entry for this process, the system gives the name
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    processName = android.app.Application.getProcessName();
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        LOGGER.e(TAG, "close stream error", e);
                    }
                }
            }
        }
        return processName;
    }

    /**
     * Whether current process is main process
     *
     * @return is main process
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        // The main process is named after the package. An empty name after a read failure makes
        // this false.
        return packageName.equals(getProcessName());
    }

    /**
     * Whether current process is plugin process
     *
     * @return is plugin process
     */
    public static boolean isPluginProcess() {
        String pluginProcessName = "com.dortefen.plugin.dawn.process";
        return pluginProcessName.equals(getProcessName());
    }


    /**
     * Whether current process is background process
     *
     * @return is background process
     */
    public static boolean isBackgroundProcess(Context context) {
        // A process declared with a leading colon is named package:name.
        String backgroundProcessName =
                context.getPackageName() + ":downloadapkservice";
        return backgroundProcessName.equals(getProcessName());
    }
}
