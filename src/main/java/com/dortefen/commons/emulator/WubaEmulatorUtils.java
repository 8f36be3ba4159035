package com.dortefen.commons.emulator;

import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Probes for the traces emulators leave: system properties and files. Each answers 1 when the
 * trace is there and 0 otherwise.
 */
public class WubaEmulatorUtils {

    private static String getProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 1 when the system property has a value.
     */
    public static int antiProperty(String key) {
        return TextUtils.isEmpty(getProperty(key)) ? 0 : 1;
    }

    /**
     * 1 when the system property's value contains the text, ignoring case.
     */
    public static int antiPropertyValueContains(String key, String value) {
        String property = getProperty(key);
        if (TextUtils.isEmpty(property) || TextUtils.isEmpty(value)) {
            return 0;
        }
        return property.toLowerCase().contains(value.toLowerCase()) ? 1 : 0;
    }

    /**
     * 1 when the file exists.
     */
    public static int antiFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists() ? 1 : 0;
    }

    /**
     * 1 when a file in the folder has a name containing the text.
     */
    public static int isdirFileContains(String dirPath, String name) {
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(name)) {
            return 0;
        }
        String[] files = new File(dirPath).list();
        if (files == null) {
            return 0;
        }
        for (String file : files) {
            if (file.contains(name)) {
                return 1;
            }
        }
        return 0;
    }
}
