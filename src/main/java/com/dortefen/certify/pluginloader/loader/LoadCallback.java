/*
 * Receives the outcome of a plugin load: success, or failure with a LoadError.
 */
package com.dortefen.certify.pluginloader.loader;

public interface LoadCallback {
    void onLoadOK();

    void onLoadFailed(LoadError error);
}
