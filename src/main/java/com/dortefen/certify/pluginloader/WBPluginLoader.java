package com.dortefen.certify.pluginloader;

import android.content.Context;

import com.dortefen.certify.pluginloader.bean.ApkPlugin;
import com.dortefen.certify.pluginloader.install.ApkInstaller;
import com.dortefen.certify.pluginloader.install.InstallCallback;

/**
 * Installs and loads a plugin apk in the background. Setting sInterruptSign stops a download
 * under way.
 */
public final class WBPluginLoader {

    public static volatile boolean sInterruptSign;

    private WBPluginLoader() {
    }

    /**
     * Call on the main thread; the callback is called there too.
     */
    public static void install(Context context, ApkPlugin plugin, InstallCallback callback) {
        sInterruptSign = false;
        new Thread(new ApkInstaller(context, plugin, callback), "plugin-installer").start();
    }
}
