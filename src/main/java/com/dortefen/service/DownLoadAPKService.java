package com.dortefen.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dortefen.commons.Constant;
import com.dortefen.commons.log.CommonSDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the APK named by the "apk_down_path" extra (a page's install_app action starts it)
 * and hands it to the system installer. The file lands where the hybrid installer looks for a
 * downloaded APK (files/hybrid/apkfile/<name of the url>); while a url downloads, the
 * "install_app" preferences hold true under it.
 */
public class DownLoadAPKService extends BaseIntentService {

    private static final String TAG = "DownLoadAPKService";

    public DownLoadAPKService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        String url = intent == null ? null : intent.getStringExtra(Constant.Update.APK_DOWN_PATH);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SharedPreferences downloading = getSharedPreferences("install_app", Context.MODE_PRIVATE);
        downloading.edit().putBoolean(url, true).apply();
        File file = new File(new File(getFilesDir(), getString(com.dortefen.android.hybrid.R.string.hybrid_MP3_DIRPATH) + "/apkfile"), fileName(url));
        try {
            download(url, file);
            Uri data = FileProvider.getUriForFile(this, getPackageName() + ".web.fileprovider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(data, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        } catch (Exception e) {
            CommonSDKLog.e(TAG, "download failed: " + url, e);
            file.delete();
        } finally {
            downloading.edit().putBoolean(url, false).apply();
        }
    }

    private static void download(String url, File file) throws Exception {
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new java.io.IOException("no folder " + dir);
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }

    /**
     * The last path segment of the url without its query, encoded, as the hybrid installer names it.
     */
    private static String fileName(String url) {
        int cut = url.indexOf('?');
        String name = cut != -1 ? url.substring(0, cut) : url;
        cut = name.lastIndexOf('/');
        if (cut > 0 && cut < name.length() - 1) {
            name = name.substring(cut + 1);
        }
        return Uri.encode(name);
    }
}
