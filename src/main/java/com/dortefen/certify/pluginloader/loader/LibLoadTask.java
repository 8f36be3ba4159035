/*
 * Loads each listed library with System.load in list order, resolving relative names against
 * nativeLibDir. It reports onLoadOK after all of them, or onLoadFailed with code -21 at the first
 * failure, skipping the rest.
 */
package com.dortefen.certify.pluginloader.loader;

import java.io.File;
import java.util.List;

/**
 * Loads a plugin's native libraries, in order.
 */
public class LibLoadTask implements Runnable {

    private final List<String> libs;
    private final File workDir;
    private final File nativeLibDir;
    private final LoadCallback callback;

    public LibLoadTask(List<String> libs, File workDir, File nativeLibDir, LoadCallback callback) {
        this.libs = libs;
        this.workDir = workDir;
        this.nativeLibDir = nativeLibDir;
        this.callback = callback;
    }

    @Override
    public void run() {
        for (String lib : libs) {
            File file = new File(lib);
            if (!file.isAbsolute()) {
                // "libfoo.so" becomes nativeLibDir/libfoo.so, while an absolute path is used as
                // is.
                file = new File(nativeLibDir, lib);
            }
            try {
                System.load(file.getAbsolutePath());
            } catch (Throwable e) {
                callback.onLoadFailed(new LoadError(-21, "Failed to load " + file.getName() + ": " + e.getMessage()));
                return;
            }
        }
        callback.onLoadOK();
    }
}
