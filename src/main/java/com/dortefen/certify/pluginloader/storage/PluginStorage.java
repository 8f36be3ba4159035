/*
 * Maps each plugin to its own directory under the app's files/plugins and lists the native
 * libraries extracted there. Every directory getter creates its directory when absent, so callers
 * can write into the result straight away; getApkFile only makes sure the parent exists. The ABI
 * subdirectory used when listing comes from the plugin's getAbi().
 */
package com.dortefen.certify.pluginloader.storage;

import com.dortefen.certify.CertifyApp;
import com.dortefen.certify.pluginloader.bean.ApkPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where plugins live: files/plugins/&lt;name&gt;/ holds the apk, the mark file and lib/&lt;abi&gt;/.
 */
public class PluginStorage {

    public static final class Holder {
        private static final PluginStorage INSTANCE = new PluginStorage();

        private Holder() {
        }

        public static PluginStorage get() {
            return INSTANCE;
        }
    }

    private File root() {
        return new File(CertifyApp.getInstance().getContext().getFilesDir(), "plugins");
    }

    public File getPluginDir(ApkPlugin plugin) {
        return ensure(new File(root(), plugin.getName()));
    }

    public File getApkFile(ApkPlugin plugin) {
        return new File(getPluginDir(plugin), plugin.getName() + ".apk");
    }

    public File getLibDir(ApkPlugin plugin) {
        return ensure(new File(getPluginDir(plugin), "lib"));
    }

    public File getNativeLibDir(ApkPlugin plugin, String abi) {
        return ensure(new File(getLibDir(plugin), abi));
    }

    /**
     * The extracted libraries, by name.
     */
    public List<String> getLibPaths(ApkPlugin plugin) {
        List<String> paths = new ArrayList<>();
        // A directory that cannot be listed gives null here, and the method then returns an empty
        // list.
        File[] files = getNativeLibDir(plugin, plugin.getAbi()).listFiles();
        if (files != null) {
            // Sorting by path keeps the order stable, e.g. libb.so, liba.so and readme.txt give
            // liba.so then libb.so, with the non-.so file skipped.
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".so")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
