package com.dortefen.certify.pluginloader.install;

import com.dortefen.certify.pluginloader.downloader.DownloadCallback;
import com.dortefen.certify.pluginloader.loader.LoadCallback;

/**
 * Follows a plugin from download through install to load.
 */
public interface InstallCallback extends DownloadCallback, LoadCallback {
    void onInstallOK();

    void onInstallFailed(InstallError installError);
}
