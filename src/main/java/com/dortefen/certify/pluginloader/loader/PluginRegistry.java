/*
 * Keeps one process-wide list of loaded plugins, reached through Holder.get(). Entries are matched
 * only by getName(), so prepare clears older entries of a name before a reload and isLoaded
 * answers by name alone.
 */
package com.dortefen.certify.pluginloader.loader;

import com.dortefen.certify.pluginloader.bean.ApkPlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plugins loaded in this process.
 */
public class PluginRegistry {

    public static final class Holder {
        private static final PluginRegistry INSTANCE = new PluginRegistry();

        private Holder() {
        }

        public static PluginRegistry get() {
            return INSTANCE;
        }
    }

    /**
     * Callers add to this list directly; copy-on-write lets other threads iterate it while it
     * changes.
     */
    public final List<ApkPlugin> loadedPlugins = new CopyOnWriteArrayList<>();

    /**
     * Forgets an older load of the same plugin before it is installed again.
     */
    public void prepare(ApkPlugin plugin) {
        // The loop walks a snapshot, so removing inside it is allowed, and every entry with the
        // name goes, not only the first.
        for (ApkPlugin loaded : loadedPlugins) {
            if (loaded.getName().equals(plugin.getName())) {
                loadedPlugins.remove(loaded);
            }
        }
    }

    public boolean isLoaded(String name) {
        for (ApkPlugin loaded : loadedPlugins) {
            if (loaded.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
