/*
 * Installs one APK plugin and then loads its libraries. run() reads mark.json in the plugin
 * directory; if it records the same name, version and abi, installation is skipped and loading
 * starts at once. Otherwise the directory is cleared, the registry is prepared, and an
 * ApkDownloader is enqueued with this object as its DownloadCallback. downloadSuccess checks the
 * file and its md5, copies it to the storage APK path, extracts native libs for the abi, deletes
 * the download and writes the mark file, then runs a LibLoadTask whose result comes back through
 * onLoadOK or onLoadFailed. Every InstallCallback call is posted to `handler`, and markFile is
 * only set by run(), so run() must be called first.
 */
package com.dortefen.certify.pluginloader.install;

import android.content.Context;
import android.os.Handler;

import com.dortefen.certify.pluginloader.storage.PluginStorage;
import com.dortefen.certify.pluginloader.utils.FileUtils2;
import com.dortefen.certify.pluginloader.utils.PluginLogger;
import com.dortefen.certify.pluginloader.bean.ApkPlugin;
import com.dortefen.certify.pluginloader.bean.PluginInfo;
import com.dortefen.certify.pluginloader.downloader.ApkDownloader;
import com.dortefen.certify.pluginloader.downloader.DownloadCallback;
import com.dortefen.certify.pluginloader.loader.LibLoadTask;
import com.dortefen.certify.pluginloader.loader.LoadCallback;
import com.dortefen.certify.pluginloader.loader.LoadError;
import com.dortefen.certify.pluginloader.loader.PluginRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

public final class ApkInstaller implements DownloadCallback, LoadCallback, Runnable {
    private final PluginStorage pluginStorage = PluginStorage.Holder.get();
    private final PluginRegistry registry = PluginRegistry.Holder.get();
    private final Context context;
    private final ApkPlugin plugin;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this installer, so
     * InstallCallback always runs on that thread.
     */
    private final Handler handler = new Handler();
    private final InstallCallback installCallback;
    private final int cpuCount = Runtime.getRuntime().availableProcessors();
    private final TimeUnit timeUnit = TimeUnit.SECONDS;

    /**
     * Assigned in run(). createMarkFile relies on it having been set.
     */
    private File markFile;

    public ApkInstaller(Context context, ApkPlugin plugin, InstallCallback callback) {
        this.context = context;
        this.plugin = plugin;
        this.installCallback = callback;
    }

    @Override public final void run() {
        File installDir = pluginStorage.getPluginDir(plugin);
        markFile = new File(installDir, "mark.json");
        if (markFile.exists()) {
            String markText = FileUtils2.readFile(markFile);
            PluginInfo info = PluginInfo.Codec.fromJson(markText);
            // Any mismatch in name, version or abi, or a mark that cannot be parsed, falls through
            // to a fresh download.
            if (info != null && plugin != null && info.name.equals(plugin.getName())
                    && info.version.equals(plugin.getVersion()) && info.abi.equals(plugin.getAbi())) {
                // onInstallOK is posted before loading starts. The load result arrives later
                // through onLoadOK or onLoadFailed.
                handler.post(installCallback::onInstallOK);
                loadLibs();
                return;
            }
        }

        // Clears the plugin directory before downloading, so files from a mismatched install are
        // not reused.
        FileUtils2.clearDir(pluginStorage.getPluginDir(plugin), false);
        registry.prepare(plugin);
        ApkDownloader downloader = new ApkDownloader(context, plugin, this);
        downloader.call = downloader.client.newCall(new Request.Builder().url(downloader.plugin.getUrl()).build());
        // Asynchronous: OkHttp calls the downloader's onFailure or onResponse on its own thread,
        // and those call back into downloadError, onDownloading and downloadSuccess here.
        downloader.call.enqueue(downloader);
    }

    @Override public final void downloadSuccess(File apk) {
        // The caller hears of the download success before validation, so onInstallFailed may
        // follow it.
        handler.post(() -> installCallback.downloadSuccess(apk));
        // The file must exist, be a readable regular file and be non-empty. Otherwise install
        // fails with code -11.
        if (!(apk != null && apk.exists() && apk.canRead() && apk.isFile() && apk.length() > 0L)) {
            handler.post(() -> installCallback.onInstallFailed(new InstallError(-11,
                    String.format("Plugin apk %s is illegal!", apk.getAbsolutePath()))));
            return;
        }
        String md5 = FileUtils2.getFileMd5(apk);
        // A mismatch deletes the download and fails with -13, giving the expected and actual md5
        // in the message.
        if (!plugin.getMd5().equals(md5)) {
            FileUtils2.delete(apk);
            handler.post(() -> installCallback.onInstallFailed(new InstallError(-13,
                    String.format("Failed to check plugin apk md5, expect %s but %s", plugin.getMd5(), md5))));
            return;
        }

        File localApk = pluginStorage.getApkFile(plugin);
        try {
            // Any earlier copy at the storage APK path is removed first. A copy failure reports
            // -12.
            if (localApk.exists()) {
                FileUtils2.delete(localApk);
            }
            FileUtils2.copy(new FileInputStream(apk), new FileOutputStream(localApk));
        } catch (IOException e) {
            handler.post(() -> installCallback.onInstallFailed(new InstallError(-12, e.getMessage())));
            return;
        }

        // Libraries are extracted from the downloaded file, not from the copy, which is why the
        // download is deleted only afterwards.
        InstallError extractError = extractLibs(apk, pluginStorage.getNativeLibDir(plugin, plugin.getAbi()), plugin.getAbi());
        if (extractError != null) {
            handler.post(() -> installCallback.onInstallFailed(extractError));
            return;
        }
        FileUtils2.delete(apk);
        // Writes the name, version and abi that run() compares on the next start. A failure
        // reports -15.
        if (!createMarkFile()) {
            handler.post(() -> installCallback.onInstallFailed(new InstallError(-15, "Create mark file error")));
            return;
        }
        handler.post(installCallback::onInstallOK);

        List<String> libs = pluginStorage.getLibPaths(plugin);
        File workDir = pluginStorage.getLibDir(plugin);
        File nativeLibDir = pluginStorage.getNativeLibDir(plugin, plugin.getAbi());
        // With, say, 8 cores, the core size is 8 and the maximum is 16. Only one task is
        // submitted, and shutdown() lets it finish before the threads end.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(cpuCount, cpuCount * 2, 1,
                timeUnit, new LinkedBlockingQueue<>());
        executor.execute(new LibLoadTask(libs, workDir, nativeLibDir, this));
        executor.shutdown();
    }

    /**
     * Same loading step as the end of downloadSuccess, used when the mark file shows the plugin is
     * already installed.
     */
    private void loadLibs() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(cpuCount, cpuCount * 2, 1,
                timeUnit, new LinkedBlockingQueue<>());
        executor.execute(new LibLoadTask(pluginStorage.getLibPaths(plugin), pluginStorage.getLibDir(plugin),
                pluginStorage.getNativeLibDir(plugin, plugin.getAbi()), this));
        executor.shutdown();
    }

    @Override public final void downloadError(String cause) {
        handler.post(() -> installCallback.downloadError(cause));
    }

    @Override public final void onDownloading(long progress, long max) {
        handler.post(() -> installCallback.onDownloading(progress, max));
    }

    @Override public final void onLoadOK() {
        handler.post(() -> {
            // The registry is updated on the handler thread before the caller is told, so the
            // caller sees the plugin in loadedPlugins.
            if (registry.loadedPlugins != null) {
                registry.loadedPlugins.add(plugin);
            }
            installCallback.onLoadOK();
        });
    }

    @Override public final void onLoadFailed(LoadError error) {
        handler.post(() -> installCallback.onLoadFailed(error));
    }

    private boolean createMarkFile() {
        // Returns false if a mark already exists, so an existing mark is never overwritten.
        if (markFile.exists()) {
            return false;
        }

        try {
            if (!markFile.exists()) {
                boolean succeed = false;
                Exception ex = null;
                int retry;
                // Up to 3 attempts. A false result from createNewFile still counts as success and
                // is only logged as a warning.
                for (retry = 0; retry < 3 && !succeed; ++retry) {
                    try {
                        if (!markFile.createNewFile()) {
                            PluginLogger.warn("Plugin.FileUtil", "File %s already exists", markFile.getAbsolutePath());
                        }
                        succeed = true;
                    } catch (Exception e) {
                        ex = e;
                    }
                }
                if (!succeed) {
                    throw new IOException("Failed to create file " + markFile.getAbsolutePath(), ex);
                }
                PluginLogger.debug("Plugin.FileUtil", "Succeed to create file " + markFile.getAbsolutePath());
            }
            PluginInfo pluginInfo = new PluginInfo(plugin.getName(), plugin.getVersion(), plugin.getAbi());
            String markInfo = PluginInfo.Codec.toJson(pluginInfo).toString();
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(markFile);
                // Replaces the file's contents with the JSON of name, version and abi. Any write
                // error makes the method return false.
                outputStream.write(markInfo.getBytes());
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                FileUtils2.closeQuietly(outputStream);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    //解压插件lib到插件加载目录
    private static InstallError extractLibs(File apkFile, File workDir, String abi) {
        // Returns null on success, or an InstallError with code -14 if the extractor cannot be
        // opened or extraction throws an IOException. The extractor is closed in every case. If
        // the extractor's lock is not valid, an IllegalStateException is thrown and is not caught
        // here.
        try {
            LibExtractor extractor = new LibExtractor(apkFile, workDir, abi);
            try {
                if (!extractor.lock.isValid()) {
                    throw new IllegalStateException("PluginLibExtractor was closed");
                }
                extractor.extract();
                PluginLogger.info("Plugin:LibExtractor", "load lib files: " + true);
                PluginLogger.info("PluginInstaller", "Succeed to extract libs");
            } catch (IOException e) {
                PluginLogger.error("PluginInstaller", "Failed to load or extract lib files", e);
                return new InstallError(-14, e.getMessage());
            } finally {
                FileUtils2.closeQuietly(extractor);
            }

            return null;
        } catch (IOException e) {
            return new InstallError(-14, e.getMessage());
        }
    }
}
